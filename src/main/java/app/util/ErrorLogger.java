/*
 * Sends caught exceptions to logcat at warning level with the full trace, and prints traces into
 * writers either whole or one throwable at a time.
 */
package app.util;

import android.util.Log;

import java.io.PrintWriter;

/**
 * Writes a caught exception to logcat, or its trace into a writer.
 */
public class ErrorLogger
{
  private static final String TAG = "ErrorLogger";

  public static void log(Throwable throwable)
  {
    Log.w(TAG, Log.getStackTraceString(throwable));
  }

  public static void logException(Exception e)
  {
    log(e);
  }

  public static void logError(Exception e)
  {
    log(e);
  }

  /**
   * The whole trace, causes included.
   */
  public static void printStackTrace(Throwable throwable, PrintWriter writer)
  {
    throwable.printStackTrace(writer);
  }

  /**
   * Only the throwable's own line and frames; callers walk the causes themselves.
   */
  public static void printThrowable(Throwable throwable, PrintWriter writer)
  {
    // Prints the toString line, then each frame, with no Caused by sections, and flushes so the
    // text reaches the writer's target at once.
    writer.println(throwable);
    for (StackTraceElement element : throwable.getStackTrace()) {
      writer.println("\tat " + element);
    }
    writer.flush();
  }
}
