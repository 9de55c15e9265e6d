/*
 * Carries one row of the app picker, built by ListAppPresenterImpl and turned into an AppInfoLite
 * when an app is picked.
 */
package io.virtualapp.home.models;

import android.graphics.drawable.Drawable;

/**
 * A row of the app picker: type 0 an app, 1 the hot header, 2 the other header (count = rows
 * under it).
 */
public class AppInfo {
    public int type;
    /**
     * Set only for header rows; app rows leave it at 0.
     */
    public int count;
    public String packageName;
    /** APK path */
    public String path;
    public Drawable icon;
    /** runs from the APK in place (not copied) */
    public boolean notCopyApk;
    /**
     * CharSequence because that is what loadLabel returns.
     */
    public CharSequence name;
    /** clones already made of this package */
    public int cloneCount;
}
