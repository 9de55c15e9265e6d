/*
 * Opens the system installer for an APK file by firing an ACTION_VIEW intent from the application
 * context. After Android 6.0 the file is shared as a FileProvider content URI with a read grant;
 * on older releases it is shared as a plain file URI.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import cn.com.dk.lib.DKLibModuleInit;

import java.io.File;

/**
 * 安装app
 */
public class ApkInstaller {

    public static void installApk(String installApkPath){

        File apkFile = new File(installApkPath);

        Context context = DKLibModuleInit.getAppContext();
        Intent installApkIntent = new Intent();
        installApkIntent.setAction(Intent.ACTION_VIEW);
        installApkIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The intent is started from the application context rather than an Activity, so it needs
        // a new task.
        installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // 通过FileProvider授予读取apk文件的权限
            String packageName = context.getPackageName();
            // The authority is the package name plus ".installapk" and must match a FileProvider
            // declared for this app, or this call throws IllegalArgumentException.
            Uri apkUri = FileProvider.getUriForFile(context, packageName + ".installapk", apkFile);
            installApkIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            installApkIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }

        // Matching activities are counted first; with zero, the path and count are only logged and
        // no installer is launched.
        int size = context.getPackageManager().queryIntentActivities(installApkIntent, 0).size();
        FileLogger.info("dk_http","installApk : "+installApkPath + " size : "+size);
        if (size > 0) {
            context.startActivity(installApkIntent);
        }
    }
}
