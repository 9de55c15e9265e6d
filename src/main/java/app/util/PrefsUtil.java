/*
 * Reads single strings from a private SharedPreferences file named by the caller, and can replace
 * that file's whole content.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public final class PrefsUtil
{
  public static String getString(Context context, String preferenceName, String key, String defValue)
  {
    return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString(key, defValue);
  }
  
  public static void putAll(Context context, String preferenceName, Map<String, String> map)
  {
    SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    android.content.SharedPreferences.Editor editor = preferences.edit();
    if (editor != null)
    {
      // clear runs first, so keys absent from the map are removed and the file ends up with
      // exactly the map's entries. commit writes synchronously.
      editor.clear();
      Iterator<String> iterator = map.keySet().iterator();
      while (iterator.hasNext())
      {
        String key = iterator.next();
        editor.putString(key, map.get(key));
      }
      editor.commit();
    }
  }
}
