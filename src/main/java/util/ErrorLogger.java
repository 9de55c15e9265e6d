/*
 * Logs a caught throwable's full stack trace at warning level under one fixed tag.
 */
package util;

import android.util.Log;

/**
 * Writes a caught exception to logcat.
 */
public class ErrorLogger
{
  private static final String TAG = "ErrorLogger";

  public static void log(Throwable throwable)
  {
    Log.w(TAG, Log.getStackTraceString(throwable));
  }
}
