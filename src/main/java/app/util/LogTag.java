/*
 * Holds one logcat tag string shared across the code.
 */
package app.util;

public class LogTag {
    public static final String TAG = "dk_log_skai";
}
