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
        this.packageName = info.f;
        this.path = info.g;
        this.notCopyApk = info.i;
        this.label = info.j == null ? null : info.j.toString();
    }
}
