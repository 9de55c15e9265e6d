/*
 * Singleton that fetches the latest version info from the server, caches it and opens the upgrade
 * dialog for it, and also reads the installed app's version name and code. showUpgradeDialog reads
 * the cached VersionInfo, so a successful requestVersionUpdate must come first.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.com.dk.lib.DKLibModuleInit;
import cn.com.dk.network.JsonCallback;
import cn.com.dk.sapp.update.bean.VersionInfo;
import cn.com.dk.vapp.protocol.bean.RspVersionUpdateBean;

import java.io.File;

public class VersionManager {
    private VersionInfo versionInfo;
    public static VersionManager instance;

    private VersionManager() {
    }

    public static VersionManager getInstance() {
        if (instance == null) {
            synchronized (VersionManager.class) {
                if (instance == null) {
                    instance = new VersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls destory on the cached info and forgets it; a new successful request is needed before
     * showUpgradeDialog.
     */
    public void release() {
        if (versionInfo != null) {
            versionInfo.destory();
            versionInfo = null;
        }
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void requestVersionUpdate(final JsonCallback<RspVersionUpdateBean> cb) {
        AppApi.checkVersion(DKLibModuleInit.getAppContext(), new JsonCallback<RspVersionUpdateBean>() {
            @Override
            public void onSuccess(int statusCode, RspVersionUpdateBean rspVersionUpdateBean) {
                // The cache is replaced before the caller's callback runs, so cb can read
                // getVersionInfo() inside onSuccess; on error the previous cache is kept.
                versionInfo = rspVersionUpdateBean.getInfo();
                if (cb != null) {
                    cb.onSuccess(statusCode, rspVersionUpdateBean);
                }
            }

            @Override
            public void onError(int httpCode, int statusCode, String msg) {
                if (cb != null) {
                    cb.onError(httpCode, statusCode, msg);
                }
            }
        });
    }


    public UpgradeDialog showUpgradeDialog(Activity activity) {
        //设置保存的apk文件路径
        String filePath = activity.getExternalCacheDir() + "/vapp.apk";
        // Every dialog started here downloads to this one fixed path in the app's external cache
        // directory.
        versionInfo.setApkFilePath(filePath);
        //当出现多次下载的情况下，删除之前的apk文件
        File deleteFile = new File(filePath);
        // Removing the old file also makes UpgradeDialog open in download state, because it picks
        // install only when the file exists.
        if(deleteFile.exists()){
            FileUtils.deleteFile(deleteFile);
        }
        //弹出升级窗口
        UpgradeDialog dialog = new UpgradeDialog(activity, versionInfo);
        dialog.show();
        return dialog;
    }

    /**
     * 获取当前程序的版本名
     */
    public String getVersionName(Context context) {
        // Stays empty if the package lookup fails.
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        return versionName;
    }

    /**
     * 获取当前程序的版本号
     */
    public int getVersionCode(Context context) {
        // Stays 0 if the package lookup fails.
        int versioncode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versioncode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        return versioncode;
    }
}
