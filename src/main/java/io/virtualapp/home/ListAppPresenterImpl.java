/*
 * Builds the picker list. start() shows loading, collects rows in the first lambda given to
 * b.a().a(...), and hands the finished list to loadFinish in the .b(...) lambda. Each row is a
 * type-0 app, read from the device PackageManager, that carries the number of clones the engine
 * already holds for it.
 */
package io.virtualapp.home;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elrozo.virtual.client.core.e;

import io.virtualapp.abs.ui.b;
import io.virtualapp.home.models.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's own (non-system) apps that can be cloned, with how many clones each has.
 */
public class ListAppPresenterImpl implements ListAppContract.ListAppPresenter {

    private final Activity mActivity;
    private final ListAppContract.ListAppView mView;

    /**
     * @param from source folder of APKs; the picker lists the installed apps, so its caller passes null
     */
    public ListAppPresenterImpl(Activity activity, ListAppContract.ListAppView view, File from) {
        // The from folder is not stored, so rows always come from the installed packages.
        mActivity = activity;
        mView = view;
    }

    public void start() {
        mView.startLoading();
        List<AppInfo> list = new ArrayList<>();
        b.a().a(() -> list.addAll(loadInstalled())).b(res -> mView.loadFinish(list));
    }

    private List<AppInfo> loadInstalled() {
        PackageManager pm = mActivity.getPackageManager();
        List<AppInfo> list = new ArrayList<>();
        for (PackageInfo pkg : pm.getInstalledPackages(0)) {
            ApplicationInfo ai = pkg.applicationInfo;
            // Skips entries without ApplicationInfo, system apps and this app itself.
            if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || pkg.packageName.equals(mActivity.getPackageName())) {
                continue;
            }
            AppInfo info = new AppInfo();
            info.type = 0;
            info.packageName = pkg.packageName;
            info.path = ai.sourceDir;
            info.icon = ai.loadIcon(pm);
            // Installed apps are always offered in the not-copied mode, which AppInfoLite then
            // carries on to addApp.
            info.notCopyApk = true;
            info.name = ai.loadLabel(pm);
            e.InstalledApp cloned = e.b().getInstalledAppInfo(pkg.packageName);
            // The clone count is the length of the engine's installed-user list: 0 when the
            // package has no clone, and 2 for users [0, 1].
            info.cloneCount = cloned == null ? 0 : cloned.getInstalledUsers().length;
            list.add(info);
        }
        return list;
    }
}
