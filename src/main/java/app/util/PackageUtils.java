/*
 * Static helpers over PackageManager and ActivityManager, covering this app's own package, other
 * installed packages and APK files on disk. Most lookups that can fail log through ErrorLogger and
 * return null, -1 or false instead of throwing. Process helpers resolve the current process name
 * from the running-process list, falling back to the application's default process name. They
 * compare that name with the default to detect the main process.
 */
package app.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import java.util.List;

public class PackageUtils {

    /**
     * 获取当前主Activity
     */
    public static ComponentName getTopActivity(Context context) {
        ActivityManager systemService = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // From Lollipop, getAppTasks lists only this app's own tasks; the first task's original
        // activity is preferred, then the component of its base intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = systemService.getAppTasks();
            if (appTasks.isEmpty() == false) {
                ActivityManager.RecentTaskInfo taskInfo = appTasks.get(0).getTaskInfo();
                if (taskInfo != null) {
                    if (taskInfo.origActivity != null) {
                        return taskInfo.origActivity;
                    } else if (taskInfo.baseIntent != null) {
                        return taskInfo.baseIntent.getComponent();
                    }
                }
            }
        } else {
            // Before Lollipop, the single most recent running task is read, and its base activity
            // is returned if the task holds any activities.
            ActivityManager.RunningTaskInfo runningTaskInfo = systemService.getRunningTasks(1).get(0);
            if (runningTaskInfo.numActivities > 0) {
                return runningTaskInfo.baseActivity;
            }
        }

        // Reached when no task or component information was found.
        return null;
    }

    /**
     * 获取apk名字
     */
    public static String getAppLabel(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // labelRes is 0 when the label is not a string resource, and getString then throws
            // Resources.NotFoundException, which is caught and yields null.
            return context.getResources().getString(ai.labelRes);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        // Stays -1 if the package lookup fails.
        int currentVersion = -1;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            currentVersion = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        return currentVersion;
    }

    public static String getVersionName(Context context) {
        String currentVersionName = null;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            currentVersionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        return currentVersionName;
    }

    public static boolean isMainProcess(Context context) {
        String processName = getCurrentProcessName(context);
        // The main process is the one whose name equals the application's declared process name,
        // which by default is the package name.
        return isMainProcessName(context, processName);

    }

    public static boolean isMainProcessName(Context context, String processName) {
        String packageName = context.getApplicationInfo().processName;
        return packageName.equals(processName);
    }

    //获取当前pid
    public static int getCurrentPid() {
        return android.os.Process.myPid();
    }

    // 获取当前进程名称
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = PackageUtils.getProcessNameByPid(context, pid);
        if (processName == null) {
            // When the running-process list is unavailable or has no entry for this pid, the
            // default process name is assumed, so isMainProcess then reports true.
            processName = context.getApplicationInfo().processName;
        }
        return processName;
    }

    // 根据pid获取进程名称
    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A linear scan of running app processes for a matching pid; the result is null when the
        // list is null or no entry matches.
        List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (pid == procInfo.pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static Object getMetaData(Context context, String metaKey) {
        Object value = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai.metaData) {
                // Returns whatever type the manifest meta-data holds, such as Integer or String,
                // or null when the app has no meta-data or the key is absent.
                value = ai.metaData.get(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        return value;

    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        // Uses GET_CONFIGURATIONS like getVersionCode; a null result means the package was not
        // found.
        return getPackageInfoWithFlags(context, packageName, PackageManager.GET_CONFIGURATIONS);
    }

    public static PackageInfo getPackageInfoWithFlags(Context context, String packageName, int flags) {
        PackageInfo packageInfo = null;
        try{
            packageInfo = context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        return packageInfo;
    }


    public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        return appInfo;
    }



    public static boolean isApkFileValid(Context context, String filePath) {
        try {
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package, so
            // only a parsable APK counts as valid; any exception also yields false.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            return info != null;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // A missing package throws NameNotFoundException, which the generic catch turns into
            // false after logging.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return info != null;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = null;
        try {
            // Null when the package has no launchable activity or when the lookup throws.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return intent;
    }

}
