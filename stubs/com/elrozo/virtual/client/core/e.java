/*
 * Stand-in for the virtual-app engine core (com.elrozo.virtual.client.core, a host program, not
 * served): keeps the installed clones and the users each is installed for in memory, records
 * launches as running clones, and emits launcher shortcuts through the host.
 */
package com.elrozo.virtual.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class e {

    private static final e sCore = new e();

    private volatile boolean booted;
    private Context context;
    private final Map<String, InstalledApp> apps = new LinkedHashMap<>();
    private final Set<String> running = new TreeSet<>();

    /** Lets the app change a shortcut's icon and name; null keeps the original. */
    public static abstract class c_2 {
        public abstract Bitmap a(Bitmap originIcon);

        public abstract String a(String originName);
    }

    /** One cloned package: its APK, install mode and the users it is installed for. */
    public static class InstalledApp {
        public final String packageName;
        public String apkPath;
        public boolean notCopyApk;
        final Set<Integer> users = new TreeSet<>();

        InstalledApp(String packageName) {
            this.packageName = packageName;
        }

        public synchronized int[] getInstalledUsers() {
            int[] ids = new int[users.size()];
            int i = 0;
            for (Integer id : users) {
                ids[i++] = id;
            }
            return ids;
        }
    }

    public static e b() {
        return sCore;
    }

    public synchronized void startup(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public Context getContext() {
        return context;
    }

    /** Engine booted. */
    public boolean t() {
        return booted;
    }

    /** Boot the engine. */
    public void s() {
        booted = true;
    }

    /** Installs (or reinstalls in another mode) a package for user 0; users it had stay. */
    public synchronized boolean installPackage(String packageName, String apkPath, boolean notCopyApk) {
        if (packageName == null || apkPath == null) {
            return false;
        }
        InstalledApp app = apps.get(packageName);
        if (app == null) {
            app = new InstalledApp(packageName);
            apps.put(packageName, app);
        }
        app.apkPath = apkPath;
        app.notCopyApk = notCopyApk;
        synchronized (app) {
            app.users.add(0);
        }
        return true;
    }

    public synchronized boolean installPackageAsUser(int userId, String packageName) {
        InstalledApp app = apps.get(packageName);
        if (app == null) {
            return false;
        }
        synchronized (app) {
            return app.users.add(userId);
        }
    }

    public synchronized boolean isAppInstalled(String packageName) {
        return apps.containsKey(packageName);
    }

    public synchronized InstalledApp getInstalledAppInfo(String packageName) {
        return apps.get(packageName);
    }

    public synchronized List<InstalledApp> getInstalledApps() {
        return new ArrayList<>(apps.values());
    }

    /** Removes the package for one user, and the package itself with its last user. */
    public synchronized boolean uninstallPackageAsUser(String packageName, int userId) {
        InstalledApp app = apps.get(packageName);
        if (app == null) {
            return false;
        }
        boolean removed;
        synchronized (app) {
            removed = app.users.remove(userId);
            if (app.users.isEmpty()) {
                apps.remove(packageName);
            }
        }
        running.remove(userId + ":" + packageName);
        return removed;
    }

    /** Starts the clone; false when it is not installed for that user. */
    public synchronized boolean launchApp(String packageName, int userId) {
        InstalledApp app = apps.get(packageName);
        if (app == null || !app.users.contains(userId)) {
            return false;
        }
        running.add(userId + ":" + packageName);
        return true;
    }

    public synchronized void killAllApps() {
        running.clear();
    }

    /** Clears the data of a clone: it is stopped; false when there is no such clone. */
    public synchronized boolean e(String packageName, int userId) {
        InstalledApp app = apps.get(packageName);
        if (app == null || !app.users.contains(userId)) {
            return false;
        }
        running.remove(userId + ":" + packageName);
        return true;
    }

    /** Asks the launcher for a shortcut that opens the clone. */
    public boolean createShortcut(int userId, String packageName, c_2 listener) {
        InstalledApp app = getInstalledAppInfo(packageName);
        if (app == null || context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        String name = packageName;
        Bitmap icon = null;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            name = String.valueOf(ai.loadLabel(pm));
            icon = toBitmap(ai.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (listener != null) {
            String newName = listener.a(name);
            if (newName != null) {
                name = newName;
            }
            Bitmap newIcon = listener.a(icon);
            if (newIcon != null) {
                icon = newIcon;
            }
        }
        Intent target = new Intent(Intent.ACTION_MAIN);
        target.addCategory(Intent.CATEGORY_LAUNCHER);
        target.setPackage(context.getPackageName());
        target.putExtra("packageName", packageName);
        target.putExtra("userId", userId);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        if (icon != null) {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        }
        context.sendBroadcast(shortcut);
        return true;
    }

    private static Bitmap toBitmap(Drawable d) {
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bmp));
        return bmp;
    }
}
