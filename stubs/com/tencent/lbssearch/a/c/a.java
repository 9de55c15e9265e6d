/*
 * Stand-in for the location-search SDK's logger (not served): writes to logcat.
 */
package com.tencent.lbssearch.a.c;

import android.util.Log;

public final class a {
    private static final String TAG = "lbssearch";

    /** Error line. */
    public static void a(String msg) {
        Log.e(TAG, msg);
    }

    /** Debug line. */
    public static void b(String msg) {
        Log.d(TAG, msg);
    }
}
