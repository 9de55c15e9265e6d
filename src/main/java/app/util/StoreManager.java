/*
 * Process-wide singleton that writes maps of string values into preferences files, one file per
 * store type.
 */
package app.util;

import android.content.Context;

import java.util.Map;

/**
 * Keeps the collected device values, one preferences file per store type (PrefsUtil does the writing).
 */
public class StoreManager
{
  private static StoreManager instance;
  private final Context context;

  private StoreManager(Context context)
  {
    // Keeps only the application context, so an activity passed in is not retained by the
    // singleton.
    this.context = context.getApplicationContext();
  }

  public static synchronized StoreManager getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new StoreManager(context);
    }
    return instance;
  }

  /** Replaces the values of store {@code type}; {@code callback} is not used by any caller (null). */
  public void update(int type, Map<String, String> values, Object callback)
  {
    // For example, type 2 writes into the file "device_store_2".
    PrefsUtil.putAll(context, "device_store_" + type, values);
  }
}
