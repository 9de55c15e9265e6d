package io.virtualapp.home.models;

import android.graphics.drawable.Drawable;

/**
 * A row of the app picker: d 0 an app, 1 the hot header, 2 the other header (e = rows under it).
 */
public class AppInfo {
    public int d;
    public int e;
    /** package name */
    public String f;
    /** APK path */
    public String g;
    public Drawable h;
    /** runs from the APK in place (not copied) */
    public boolean i;
    public CharSequence j;
    /** clones already made of this package */
    public int k;
}
