/*
 * Wraps one private SharedPreferences file with typed getters and setters that write synchronously
 * through commit. Null or empty keys are ignored on write and yield the type's default on read (0,
 * null or false). initVersionCheck should run early: it compares a stored version against the
 * app's version code and wipes the whole file when they differ, so stale data does not survive an
 * upgrade.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.dk.lib.DKLibModuleInit;

/**
 * Handles version-based clearing of data and offers common operations on SharedPreferences.
 */
public class PrefsUtils {
    /**
     * Every method shares this one file name, so clearAll wipes the values of every caller, not
     * just one feature.
     */
    private static String PREF_NAME = "DKPreference";
    // sp的数据库版本, 版本变更自动清空数据
    public static final String KEY_DB_VERSION = "perDbVersion";

    private PrefsUtils() {
    }

    /**
     * Created lazily on first use from the library's app context and then kept for reuse, so that
     * context must be set before any method here runs.
     */
    private static SharedPreferences prefs;

    public static void initVersionCheck() {
        checkDbVersion();
    }

    /**
     * Checks the stored version in SharedPreferences and clears the data if it differs from the app version.
     */
    private static void checkDbVersion() {
        int versionCode = PackageUtils.getVersionCode(DKLibModuleInit.getAppContext());
        // A missing key reads as 0. For example, a stored version 12 with app version 13 differs,
        // so the file is cleared and 13 is stored; a fresh install also differs unless the version
        // code is 0.
        int saveCode = getInt(KEY_DB_VERSION);
        if (saveCode != versionCode) {
            // clearAll also removes KEY_DB_VERSION itself, which is why the new version is written
            // only after the clear; the reverse order would lose it.
            clearAll();
            setInt(KEY_DB_VERSION, versionCode);
        }

    }

    private static SharedPreferences getPreferences() {
        if (prefs == null) {
            prefs = DKLibModuleInit.getAppContext().getSharedPreferences(PREF_NAME,
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /** Clears all entries of this preference file. */
    public static void clearAll() {
        SharedPreferences preferences = getPreferences();
        // commit writes synchronously and blocks the calling thread until the data is on disk,
        // unlike apply.
        preferences.edit().clear().commit();
    }

    public static void remove(String key) {
        if (key != null && !key.equals("")) {
            SharedPreferences preferences = getPreferences();
            preferences.edit().remove(key).commit();
        }
    }

    public static void setInt(String key, int value) {
        if (key != null && !key.equals("")) {
            SharedPreferences preferences = getPreferences();
            preferences.edit().putInt(key, value).commit();
        }
    }

    public static int getInt(String key) {
        // Null and empty keys never reach SharedPreferences; this method returns 0, the same as
        // for a key that was never stored.
        if (key == null || key.equals("")) {
            return 0;
        }
        SharedPreferences preferences = getPreferences();
        return preferences.getInt(key, 0);
    }

    public static void setString(String key, String value) {
        if (key != null && !key.equals("")) {
            SharedPreferences preferences = getPreferences();
            preferences.edit().putString(key, value).commit();
        }
    }

    public static String getString(String key) {
        if (key == null || key.equals("")) {
            return null;
        }
        SharedPreferences preferences = getPreferences();
        return preferences.getString(key, null);
    }

    public static void setBoolean(String key, boolean value) {
        if (key != null && !key.equals("")) {
            SharedPreferences preferences = getPreferences();
            preferences.edit().putBoolean(key, value).commit();
        }
    }

    public static boolean getBoolean(String key) {
        if (key == null || key.equals("")) {
            return false;
        }
        SharedPreferences preferences = getPreferences();
        return preferences.getBoolean(key, false);
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultVal) {
        if (key == null || key.equals("")) {
            return defaultVal;
        }
        SharedPreferences preferences = getPreferences();
        return preferences.getBoolean(key, defaultVal);
    }

    public static void setLong(String key, long value) {
        if (key != null && !key.equals("")) {
            SharedPreferences preferences = getPreferences();
            preferences.edit().putLong(key, value).commit();
        }
    }

    public static long getLong(String key) {
        if (key == null || key.equals("")) {
            return 0;
        }
        SharedPreferences preferences = getPreferences();
        return preferences.getLong(key, 0);
    }

}
