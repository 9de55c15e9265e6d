/*
 * Process-wide coordinator for app upgrades: it decides whether a reported version triggers a
 * silent background download or an upgrade dialog, and keeps at most one unfinished
 * ApkDownloadTask at a time. Download callbacks go through a DownloadDispatcher that fans them out
 * to every interested listener, so a silent download and a dialog opened later share one download.
 * A second dispatcher does the same for version-check events. Listeners are held through
 * WeakReference, so callers must keep their own strong reference for as long as they want events.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dk.sapp.update.bean.VersionInfo;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class UpgradeManager {
    private static final String TAG = UpgradeManager.class.getSimpleName();

    /**
     * Allows the dialog for non-forced versions; cleared after a dialog is shown, so later
     * non-forced versions stay silent until it is set to true again.
     */
    public boolean autoUpdateEnabled = true;

    private static final boolean DEBUG = false;

    private static UpgradeManager instance = null;

    protected UpgradeDialog dialog = null;
    private ApkDownloadTask downloadTask = null;
    private ApkDownloadTask.DownloadListener downloadListener;
    private DownloadDispatcher downloadDispatcher;
    /**
     * True from the start of a silent download until its onEnd; while true, autoDownloadApk
     * reports true without starting anything.
     */
    private AtomicBoolean autoDownloading = new AtomicBoolean(false);


    /**
     * Receives check events and passes them to every listener added through addCheckListener.
     */
    private UpgradeCheckDispatcher checkDispatcher = new UpgradeCheckDispatcher();
    private UpgradeCheckHolder checkHolder = new UpgradeCheckHolder(checkDispatcher);

    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }

        return instance;
    }

    private UpgradeManager() {
        autoUpdateEnabled = true;

        Log.i(TAG, "UpgradeMgr init!");
    }

    /**
     * Drops only the static reference: the next getInstance builds a manager with empty state,
     * while code already holding the old one keeps using it.
     */
    public void resetInstance() {
        instance = null;
    }

    public void addCheckListener(UpgradeCheckListener checkUpgrade) {
        checkDispatcher.addListener(checkUpgrade);
    }

    public void handleVersion(final Activity act, final VersionInfo verNode) {
        if (verNode == null) {
            Log.d(TAG, "handlerVer,verNode is null!");
            return;
        }

        // 如果升级对话框已经显示，则不需要继续
        if (dialog != null && dialog.isShowing()) {
            Log.d(TAG, "handlerVer,UpgradeDialog is showing!");
            return;
        }

        // Only getLatest() == 1 leads anywhere. A silent download takes priority; the dialog path
        // runs only when autoDownloadApk returns false, meaning this version was already
        // auto-downloaded once.
        if (1 == verNode.getLatest()) {
            if (!autoDownloadApk(act, verNode)) {
                // 强制更新||非强制升级(autoUpdateEnabled=true)
                if (verNode.needForce() || autoUpdateEnabled) {
                    showVersionDialog(act, verNode);
                } else {
                    Log.d(TAG, "handlerVer,verNode is not force and mNoForgeTipAble is false!");
                }
            }
        }
    }

    /**
     * Returns true when a silent download starts now or is already running, false when the saved
     * version equals this one. Example: saved "2.1.0" and reported "2.1.0" gives false so
     * handleVersion may show the dialog; reported "2.2.0" saves "2.2.0" and starts a download.
     */
    public boolean autoDownloadApk(Context context, VersionInfo verNode) {
        boolean isDownload = true;
        if (!autoDownloading.get()) {
            String versionFromD = PrefsUtils.getString("autoToUpdate");
            String version = verNode.getVersion();

            if (!TextUtils.isEmpty(versionFromD) && (version.compareTo(versionFromD) == 0)) {
                Log.d(TAG, "autoDownloadApk,not auto download!");
                isDownload = false;
            } else {
                Log.d(TAG, "autoDownloadApk,auto download!");
                autoDownloading.set(true);
                // Saved before the download runs, so a failed or interrupted silent download is
                // not retried for the same version; the next call goes to the dialog path.
                PrefsUtils.setString("autoToUpdate", version);

                // Every callback but onEnd is empty; this listener exists to clear autoDownloading
                // when the task ends, and the downloadListener field keeps it reachable until
                // then.
                downloadListener = new ApkDownloadTask.DownloadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onGwStart() {

                    }

                    @Override
                    public void onGwProgress(int soFarBytes, int totalBytes) {

                    }

                    @Override
                    public void onGwEnd(boolean success, String apkFile) {

                    }

                    @Override
                    public void onUrlStart() {

                    }

                    @Override
                    public void onUrlProgress(int soFarBytes, int totalBytes) {

                    }

                    @Override
                    public void onUrlEnd(boolean success, String apkFile) {

                    }

                    @Override
                    public void onEnd() {
                        autoDownloading.set(false);
                        downloadListener = null;
                    }
                };

                downloadVersionApk(context, verNode, downloadListener);
            }
        }

        return isDownload;
    }


    /**
     * Replaces any earlier dialog. If the constructor throws, dialog stays null; if show() throws,
     * it holds the unshown instance. Either way autoUpdateEnabled is left unchanged and the
     * exception is only logged.
     */
    public void showVersionDialog(Activity context, VersionInfo verNode) {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }

        try {
            dialog = new UpgradeDialog(context, verNode);
            dialog.show();
            autoUpdateEnabled = false;
        } catch (Exception ex) {
            Log.d(TAG, "showVerDialog,ex:" + ex + ",info:" + ex);
        }
    }

    /**
     * Joins an unfinished download by adding the listener to its dispatcher, otherwise builds a
     * new dispatcher and task. The gateway address is always null here, so ApkDownloadTask goes
     * straight to the URL.
     */
    public void downloadVersionApk(Context context, VersionInfo verNode, ApkDownloadTask.DownloadListener listener) {
        if ((downloadTask != null) && !downloadTask.isFinished()) {
            downloadDispatcher.addListener(listener);
            Log.d(TAG, "downloadVerApkFile,is downloading!");
        } else {
            Log.d(TAG, "downloadVerApkFile,start download!");
            // A new dispatcher per task means listeners of a finished download are not carried
            // over to the next one.
            downloadDispatcher = new DownloadDispatcher(listener);
            downloadTask = new ApkDownloadTask(verNode.getApkFilePath(), downloadDispatcher, null, verNode.getUrl());
            downloadTask.start();
        }
    }

    /**
     * Each callback is synchronized on the dispatcher and forwards to every listener still
     * reachable; collected listeners are skipped, not removed, by these loops.
     */
    private class DownloadDispatcher extends ListenerList<ApkDownloadTask.DownloadListener> implements
            ApkDownloadTask.DownloadListener {
        public DownloadDispatcher(ApkDownloadTask.DownloadListener listener) {
            addListener(listener);
        }

        @Override
        public synchronized void onStart() {
            Log.d(TAG, "downloadStart");

            for (WeakReference<ApkDownloadTask.DownloadListener> ref : getListeners()) {
                ApkDownloadTask.DownloadListener listener = ref.get();
                if (listener != null) {
                    listener.onStart();
                }
            }
        }

        @Override
        public synchronized void onGwStart() {
            Log.d(TAG, "downloadGwStart");

            for (WeakReference<ApkDownloadTask.DownloadListener> ref : getListeners()) {
                ApkDownloadTask.DownloadListener listener = ref.get();
                if (listener != null) {
                    listener.onGwStart();
                }
            }
        }

        @Override
        public synchronized void onGwProgress(int soFarBytes, int totalBytes) {
            Log.d(TAG, "downloadGwProgress,soFarBytes=" + soFarBytes + ",totalBytes=" + totalBytes);

            for (WeakReference<ApkDownloadTask.DownloadListener> ref : getListeners()) {
                ApkDownloadTask.DownloadListener listener = ref.get();
                if (listener != null) {
                    listener.onGwProgress(soFarBytes, totalBytes);
                }
            }
        }

        @Override
        public synchronized void onGwEnd(boolean success, String apkFile) {
            Log.d(TAG, "downloadGwEnd,success=" + success + ",apkFile=" + apkFile);

            for (WeakReference<ApkDownloadTask.DownloadListener> ref : getListeners()) {
                ApkDownloadTask.DownloadListener listener = ref.get();
                if (listener != null) {
                    listener.onGwEnd(success, apkFile);
                }
            }
        }

        @Override
        public synchronized void onUrlStart() {
            Log.d(TAG, "downloadUrlStart");

            for (WeakReference<ApkDownloadTask.DownloadListener> ref : getListeners()) {
                ApkDownloadTask.DownloadListener listener = ref.get();
                if (listener != null) {
                    listener.onUrlStart();
                }
            }
        }

        @Override
        public synchronized void onUrlProgress(int soFarBytes, int totalBytes) {
            Log.d(TAG, "downloadUrlProgress,soFarBytes=" + soFarBytes + ",totalBytes=" + totalBytes);

            for (WeakReference<ApkDownloadTask.DownloadListener> ref : getListeners()) {
                ApkDownloadTask.DownloadListener listener = ref.get();
                if (listener != null) {
                    listener.onUrlProgress(soFarBytes, totalBytes);
                }
            }
        }

        @Override
        public synchronized void onUrlEnd(boolean success, String apkFile) {
            Log.d(TAG, "downloadUrlEnd,success=" + success + ",apkFile=" + apkFile);

            for (WeakReference<ApkDownloadTask.DownloadListener> ref : getListeners()) {
                ApkDownloadTask.DownloadListener listener = ref.get();
                if (listener != null) {
                    listener.onUrlEnd(success, apkFile);
                }
            }
        }

        @Override
        public synchronized void onEnd() {
            Log.d(TAG, "downloadEnd");

            for (WeakReference<ApkDownloadTask.DownloadListener> ref : getListeners()) {
                ApkDownloadTask.DownloadListener listener = ref.get();
                if (listener != null) {
                    listener.onEnd();
                }
            }
        }
    }


    public static interface UpgradeCheckListener {
        public void onCheckStart();

        public void onVersionFound(VersionInfo verNode);

        public void onCheckResult(int retCode);
    }

    /**
     * Stores the listener it is given; the manager builds one with checkDispatcher, so that
     * listener stands for every registered check listener.
     */
    public static class UpgradeCheckHolder {
        private final String TAG = UpgradeCheckHolder.class.getSimpleName();
        private VersionInfo versionInfo = null;
        private UpgradeCheckListener listener;
        private AtomicBoolean isRunning = new AtomicBoolean(false);

        public UpgradeCheckHolder(UpgradeCheckListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Same weak-reference skipping as DownloadDispatcher, but these callbacks are not
     * synchronized.
     */
    private class UpgradeCheckDispatcher extends ListenerList<UpgradeCheckListener> implements UpgradeCheckListener {
        @Override
        public void onCheckStart() {

            Iterator<WeakReference<UpgradeCheckListener>> iterator = getListeners().iterator();
            while (iterator.hasNext()) {
                WeakReference<UpgradeCheckListener> ref = iterator.next();
                UpgradeCheckListener listener = ref.get();
                if (listener != null) {
                    listener.onCheckStart();
                }
            }
        }

        @Override
        public void onVersionFound(VersionInfo verNode) {
            Iterator<WeakReference<UpgradeCheckListener>> iterator = getListeners().iterator();
            while (iterator.hasNext()) {
                WeakReference<UpgradeCheckListener> ref = iterator.next();
                UpgradeCheckListener listener = ref.get();
                if (listener != null) {
                    listener.onVersionFound(verNode);
                }
            }
        }

        @Override
        public void onCheckResult(int retCode) {
            Iterator<WeakReference<UpgradeCheckListener>> iterator = getListeners().iterator();
            while (iterator.hasNext()) {
                WeakReference<UpgradeCheckListener> ref = iterator.next();
                UpgradeCheckListener listener = ref.get();
                if (listener != null) {
                    listener.onCheckResult(retCode);
                }
            }
        }
    }

}
