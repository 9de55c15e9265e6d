/*
 * Holds one grid cell; the presenters fill the public fields, and the getters read them back.
 */
package io.virtualapp.home.models;

import android.graphics.drawable.Drawable;

/**
 * One cell of the home grid: a clone (package in a user space) of the virtual engine.
 */
public class AppData {
    /**
     * Together with userId this identifies a clone; the same package can appear in several cells.
     */
    public String packageName;
    public String path;
    public String name;
    public Drawable icon;
    public boolean notCopyApk;
    public int userId;
    /**
     * Set to true while an engine call for this cell runs, and reset in its completion lambda.
     */
    public boolean isLoading;
    public int msgCount;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public Drawable getIcon() {
        return icon;
    }
}
