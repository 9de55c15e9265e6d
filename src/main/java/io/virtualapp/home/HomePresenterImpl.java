/*
 * Drives the home grid over the engine reached through e.b(). start() lists every clone, and
 * addApp, deleteApp and switchInstallMode each change one cell. Each of these first marks the cell
 * or shows loading, then runs the engine call in the first lambda given to b.a().a(...). The view
 * update follows in the lambda passed to .b(...). A clone is identified by its package name
 * together with its userId, so one package can fill several cells.
 */
package io.virtualapp.home;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.elrozo.virtual.c_2;
import com.elrozo.virtual.client.core.e;

import io.virtualapp.abs.ui.b;
import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.AppInfoLite;

import java.util.ArrayList;
import java.util.List;

import kl.dk.com.cn.skaimodule.activity.SKLaunchAppActivity;

/**
 * Home logic over the virtual engine: engine work runs off the main thread, view callbacks on it.
 */
public class HomePresenterImpl implements HomeNavigator.HomePresenter, HomeContract.HomePresenter {

    private final HomeNavigator.HomeView mView;

    /**
     * Registering here lets the view call back into this presenter, so the view must accept
     * setPresenter while it is being constructed.
     */
    public HomePresenterImpl(HomeNavigator.HomeView view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void init() {
        mView.askInstallGms();
    }

    @Override
    public void start() {
        mView.showLoading();
        Context context = mView.getActivity();
        List<AppData> loaded = new ArrayList<>();
        // Lambdas can capture only effectively final locals, so the list and the one-element array
        // carry the result and the error from the work lambda to the completion lambda.
        Throwable[] error = new Throwable[1];
        b.a().a(() -> {
            try {
                loaded.addAll(loadClones(context));
            } catch (Throwable err) {
                error[0] = err;
            }
        }).b(res -> {
            // Loading is hidden first, and then exactly one of loadError or loadFinish runs; an
            // error is reported even if some rows were already loaded.
            mView.hideLoading();
            if (error[0] != null) {
                mView.loadError(error[0]);
            } else {
                mView.loadFinish(loaded);
            }
        });
    }

    /**
     * Makes one cell for each package-and-user pair; for example, a package installed for users 0
     * and 2 gives two cells.
     */
    private static List<AppData> loadClones(Context context) {
        List<AppData> list = new ArrayList<>();
        for (e.InstalledApp app : e.b().getInstalledApps()) {
            for (int userId : app.getInstalledUsers()) {
                AppData data = newData(context, app.packageName, app.apkPath, null);
                data.notCopyApk = app.notCopyApk;
                data.userId = userId;
                list.add(data);
            }
        }
        return list;
    }

    private static AppData newData(Context context, String packageName, String path, String label) {
        AppData data = new AppData();
        data.packageName = packageName;
        data.path = path;
        // Without a label, the device's label is used when the device has the package; otherwise
        // the package name stays.
        data.name = label != null ? label : packageName;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            if (label == null) {
                data.name = String.valueOf(ai.loadLabel(pm));
            }
            data.icon = ai.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException ex) {
            // The package is absent from the device, so the name stays as set above and the icon
            // falls back to the default activity icon.
            data.icon = pm.getDefaultActivityIcon();
        }
        return data;
    }

    @Override
    public void installGms() {
        // Once c_2.a() has run, start() reloads the whole grid.
        b.a().a(() -> c_2.a()).b(res -> start());
    }

    /**
     * The first clone of a package goes to user 0; each further one to the next free user.
     */
    @Override
    public void addApp(AppInfoLite info) {
        e core = e.b();
        AppData data = newData(mView.getActivity(), info.packageName, info.path, info.label);
        data.notCopyApk = info.notCopyApk;
        e.InstalledApp installed = core.getInstalledAppInfo(info.packageName);
        // Another clone of a package the engine already holds keeps that install's copy mode,
        // whatever the picked app says.
        if (installed != null) {
            data.notCopyApk = installed.notCopyApk;
            int userId = 0;
            // The ids are scanned once, so the result is the lowest free id when they come in
            // ascending order: for users [0, 1, 3] the candidate goes 0 to 1 to 2, and 3 does not
            // match.
            for (int id : installed.getInstalledUsers()) {
                if (id == userId) {
                    userId++;
                }
            }
            data.userId = userId;
        }
        // The cell shows in its loading state before the install starts; a failed install removes
        // it again.
        data.isLoading = true;
        mView.addAppToLauncher(data);
        boolean[] ok = new boolean[1];
        // A package that is already present is only installed for the new user; a new package is
        // installed from its APK path in the chosen mode.
        b.a().a(() -> ok[0] = installed != null
                ? core.installPackageAsUser(data.userId, data.packageName)
                : core.installPackage(data.packageName, data.path, data.notCopyApk)).b(res -> {
            data.isLoading = false;
            if (ok[0]) {
                mView.refreshLauncherItem(data);
            } else {
                mView.removeAppToLauncher(data);
            }
        });
    }

    @Override
    public void deleteApp(AppData data) {
        // The cell is removed once the call returns; the result of the call is not checked.
        b.a().a(() -> e.b().uninstallPackageAsUser(data.getPackageName(), data.getUserId()))
                .b(res -> mView.removeAppToLauncher(data));
    }

    @Override
    public void launchApp(AppData data) {
        // Passes this presenter along with the data to the launch screen.
        SKLaunchAppActivity.start(mView.getActivity(), this, data);
    }

    @Override
    public void launchInEngine(AppData data) {
        b.a().a(() -> e.b().launchApp(data.getPackageName(), data.getUserId()))
                .b(res -> SKLaunchAppActivity.finishLaunch());
    }

    /**
     * data.notCopyApk already holds the mode to switch to; the package is reinstalled in it.
     */
    @Override
    public void switchInstallMode(AppData data) {
        data.isLoading = true;
        b.a().a(() -> e.b().installPackage(data.getPackageName(), data.path, data.notCopyApk)).b(res -> {
            data.isLoading = false;
            mView.refreshLauncherItem(data);
        });
    }

    @Override
    public void createShortcut(int userId, String packageName, e.c_2 listener) {
        // Runs on the calling thread, unlike the other engine calls here.
        e.b().createShortcut(userId, packageName, listener);
    }
}
