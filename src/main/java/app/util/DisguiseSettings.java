/*
 * Stores one boolean, whether the user is present, in a multi-process preferences file, and offers
 * a helper that reports the current time from a new thread.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DisguiseSettings {
    private static final String PREF_NAME = "DisguiseSettings";
    private static final String KEY_USER_PRESENT = "userPresent";

    /**
     * Multi-process mode, so every process reads what the main process last wrote.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static boolean isUserPresent(Context context) {
        return getPreferences(context).getBoolean(KEY_USER_PRESENT, false);
    }

    public static void setUserPresent(Context context, boolean present) {
        // commit writes synchronously, and its success result is dropped; readers get false until
        // something has been written.
        getPreferences(context).edit().putBoolean(KEY_USER_PRESENT, present).commit();
    }

    /**
     * Reads the time on a worker thread and reports it there.
     */
    public static void syncTimeWithCallback(final DateUtils.TimeSyncListener listener) {
        // The listener runs on this new thread, not on the caller's, so it must move any UI work
        // to the main thread itself.
        new Thread() {
            @Override
            public void run() {
                listener.onTimeSynced(System.currentTimeMillis());
            }
        }.start();
    }
}
