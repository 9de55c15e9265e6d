/*
 * Requests runtime permissions through RxPermissions and reports the outcome to a
 * PermissionCallback. Below API 23 (Build.VERSION_CODES.M), runtime permission requests don't
 * exist, so the callback methods report granted without asking. The two callback methods differ in
 * what they report. requestPermissions passes a null name with one Boolean.
 * requestPermissionsDetailed casts each result to Permission and passes its name.
 * requestDefaultPermissions asks for a fixed list and takes no callback.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionUtils {

    /**
     * RxPermissions.request emits one Boolean that is true only when every listed permission is
     * granted, so the callback gets a null name and that combined result.
     */
    public static void requestPermissions(Activity activity, final PermissionCallback callback, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                // The permission name is null here, as it is for combined results.
                callback.onResult(null, true);
            }
        } else {
            RxPermissions rxPermissions = new RxPermissions(activity);
            rxPermissions.request(permissions).i(new ResultConsumer() {
                @Override
                public void accept(Object o) throws Exception {
                    handleResult((Boolean) o);
                }

                public void handleResult(Boolean aBoolean) throws Exception {
                    if (callback != null) {
                        callback.onResult(null, aBoolean);
                    }
                }
            });
        }
    }

    public static void requestPermissionsDetailed(Activity activity, final PermissionCallback callback, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onResult(null, true);
            }
        } else {
            RxPermissions rxPermissions = new RxPermissions(activity);
            // Each result reaching the consumer is cast to Permission, and its name is passed to
            // the callback, so one request can call the callback for each permission it reports.
            rxPermissions.e(permissions)
                    .i(new ResultConsumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handlePermission((Permission) o);
                        }

                        public void handlePermission(Permission permission) throws Exception {
                            if (callback != null) {
                                callback.onResult(permission.name, permission.b);
                            }
                        }
                    });
        }
    }

    /**
     * Does nothing below API 23. The handler body is empty, so the caller learns nothing of the
     * outcome from this method.
     */
    public static void requestDefaultPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(activity);
            rxPermissions.request(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.KILL_BACKGROUND_PROCESSES,
                    Manifest.permission.SET_WALLPAPER,
                    Manifest.permission.REQUEST_INSTALL_PACKAGES,
                    "com.android.launcher.permission.INSTALL_SHORTCUT")
                    .i(new ResultConsumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleResult((Boolean) o);
                        }

                        public void handleResult(Boolean aBoolean) throws Exception {

                        }
                    });
        }
    }


    /**
     * permission is null when the result covers the whole request or the device is below API 23.
     */
    public interface PermissionCallback {
        void onResult(String permission, boolean granted);
    }
}
