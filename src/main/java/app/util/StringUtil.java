/*
 * String helpers that tolerate null: emptiness tests, null to empty, map lookup with a default,
 * stack trace to text, and Base64 of UTF-8.
 */
package app.util;

import android.util.Base64;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class StringUtil
{
  public static boolean isEmpty(String s)
  {
    return s == null || s.length() == 0;
  }

  public static boolean isNotEmpty(String s)
  {
    return !isEmpty(s);
  }

  public static String toSafeString(String s)
  {
    return s == null ? "" : s;
  }

  public static String getString(Map<String, String> map, String key, String defValue)
  {
    // A null map, a missing key and a key mapped to null all give defValue.
    if (map == null) {
      return defValue;
    }
    String value = map.get(key);
    return value == null ? defValue : value;
  }

  public static String throwableToString(Throwable throwable)
  {
    // Null gives an empty string rather than null, so the result can be appended directly.
    if (throwable == null) {
      return "";
    }
    StringWriter writer = new StringWriter();
    throwable.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }

  /**
   * Base64 (no line breaks) of the UTF-8 bytes; null stays null.
   */
  public static String encode(String s)
  {
    if (s == null) {
      return null;
    }
    // For example, "hi" becomes "aGk="; NO_WRAP keeps long results on one line.
    return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
  }
}
