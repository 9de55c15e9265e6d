/*
 * Copies the fields of a picked AppInfo that addApp needs, turning the label into a String.
 */
package io.virtualapp.home.models;

/**
 * What adding a clone needs of a picked app.
 */
public class AppInfoLite {
    public String packageName;
    public String path;
    public boolean notCopyApk;
    public String label;

    public AppInfoLite(AppInfo info) {
        this.packageName = info.packageName;
        this.path = info.path;
        this.notCopyApk = info.notCopyApk;
        // A null name stays null, so addApp falls back to the device's label or the package name.
        this.label = info.name == null ? null : info.name.toString();
    }
}
