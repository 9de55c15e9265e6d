/*
 * Runs one APK download on a background thread, trying a gateway address first and falling back to
 * a plain URL when that address is empty or its download fails. start() sets running and spawns a
 * thread whose run() reports onStart and then picks the source. Each source builds a downloader
 * task, attaches a DownloadAdapter that ignores callbacks from any other task, and forwards
 * progress and end events to the single DownloadListener. The running and finished flags are
 * shared between callers and the downloader callbacks; once finished is set, start() throws, so
 * each instance serves exactly one download.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import cn.com.dk.lib.DKLibModuleInit;

import com.dk.module.apkdownloader.ApkDownloadListener;
import com.dk.module.apkdownloader.ApkDownloader;

import java.util.concurrent.atomic.AtomicBoolean;

class ApkDownloadTask implements Runnable {
    private final String tag = ApkDownloadTask.class.getSimpleName();
    protected final String filePath;
    protected final String gatewayAddress;
    protected final String urlAddress;
    protected final DownloadListener listener;
    /**
     * Set only by a terminal callback (success on either source, or a URL failure) and never
     * cleared, so an instance cannot be restarted; UpgradeManager reads it to decide whether to
     * join this download or create a new task.
     */
    private AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Guards against a second worker thread; cleared together with finished, so it stays true
     * after a gateway failure while the URL attempt runs.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Handles of the downloader tasks; the attached listeners compare incoming tasks against these
     * by reference so callbacks from other tasks are dropped.
     */
    com.dk.module.apkdownloader.DownloadTask gwTask = null;
    com.dk.module.apkdownloader.DownloadTask urlTask = null;

    public ApkDownloadTask(String file, DownloadListener listener, String address, String urlAddress) {
        this.filePath = file;
        this.listener = listener;
        this.gatewayAddress = address;
        this.urlAddress = urlAddress;
    }

    /**
     * synchronized makes the check-and-set of running atomic, so two concurrent calls start one
     * thread. Because it throws once finished, callers must check isFinished() first, as
     * UpgradeManager.downloadVersionApk does.
     */
    public synchronized void start() {
        if (finished.get()) {
            Log.d(tag, "download is finish!");
            throw new RuntimeException("download is finish!");
        }

        if (running.get()) {
            Log.d(tag, "download is download!");
        } else {
            running.set(true);
            new Thread(this).start();
        }
    }

    public boolean isFinished() {
        return finished.get();
    }

    public boolean isRunning() {
        return running.get();
    }

    @Override
    public void run() {
        // The listener is optional; every callback in this class is null-checked before use.
        if (listener != null) {
            listener.onStart();
        }

        // 网关地址为空时改用URL下载
        if (!downloadFromGateway()) {
            downloadFromUrl();
        }
    }

    /**
     * Returns true once a gateway download has been started, not once it has succeeded; the
     * outcome arrives later through the attached adapter.
     */
    private boolean downloadFromGateway() {
        boolean dwGatewayAddr = false;

        if (TextUtils.isEmpty(gatewayAddress)) {
            Log.w(tag, "downloadGwAddress,update apk,gwAddress is null!");
        } else {
            dwGatewayAddr = true;
            if (listener != null) {
                listener.onGwStart();
            }
            // Auto open, delete and install are all turned off, so the file stays at filePath and
            // installing is left to the listener.
            gwTask = ApkDownloader.getInstance().createTask(gatewayAddress, DKLibModuleInit.getAppContext().getPackageName())
                    .setAutoOpen(false).setAutoDelete(false).setAutoInstall(false).setAddToTaskManager(true);
            gwTask.setFilePath(filePath);
            // The progressUpdate and progress overrides repeat the adapter's own casts; both raw
            // progress callbacks end in onGwProgress.
            gwTask.attachListener(new DownloadAdapter(gwTask) {
                @Override
                public void progressUpdate(Object o, int soFarBytes, int totalBytes) {
                    onProgressUpdate((com.dk.module.apkdownloader.DownloadTask) o, soFarBytes, totalBytes);
                }

                @Override
                public void progress(Object o, int soFarBytes, int totalBytes) {
                    onProgress((com.dk.module.apkdownloader.DownloadTask) o, soFarBytes, totalBytes);
                }

                @Override
                public void onProgress(com.dk.module.apkdownloader.DownloadTask task, int soFarBytes, int totalBytes) {
                    if (gwTask == task && listener != null) {
                        listener.onGwProgress(soFarBytes, totalBytes);
                    }
                }

                @Override
                public void onProgressUpdate(com.dk.module.apkdownloader.DownloadTask task, int soFarBytes, int totalBytes) {
                    if (gwTask == task && listener != null) {
                        listener.onGwProgress(soFarBytes, totalBytes);
                    }
                }

                @Override
                public void onCompleted(com.dk.module.apkdownloader.DownloadTask task) {
                    if (gwTask == task) {
                        if (listener != null) {
                            listener.onGwEnd(true, filePath);
                            listener.onEnd();
                        }
                        // The flags change only after the listener has received onGwEnd and onEnd.
                        running.set(false);
                        finished.set(true);
                    }
                }

                @Override
                public void onError(com.dk.module.apkdownloader.DownloadTask task, Throwable e) {
                    // A gateway error neither sets finished nor clears running, and sends no
                    // onEnd; the same listener then receives onUrlStart and the URL outcome, so it
                    // still gets a single onEnd for the whole download.
                    if (gwTask == task) {
                        if (listener != null) {
                            listener.onGwEnd(false, filePath);
                        }
                        downloadFromUrl();
                        Log.d(tag, "downloadGwAddress,error,e:" + e);
                    }
                }
            });
            gwTask.prepare();
            gwTask.start();
        }

        return dwGatewayAddr;
    }

    private void downloadFromUrl() {
        if (listener != null) {
            listener.onUrlStart();
        }

        urlTask = ApkDownloader.getInstance().createTask(urlAddress, "cn.com.dk.sapp")
                .setAutoOpen(false).setAutoDelete(false).setAutoInstall(false).setAddToTaskManager(true);
        urlTask.setFilePath(filePath);
        urlTask.attachListener(new DownloadAdapter(urlTask) {
            @Override
            public void progressUpdate(Object o, int soFarBytes, int totalBytes) {
                onProgressUpdate((com.dk.module.apkdownloader.DownloadTask) o, soFarBytes, totalBytes);
            }

            @Override
            public void progress(Object o, int soFarBytes, int totalBytes) {
                onProgress((com.dk.module.apkdownloader.DownloadTask) o, soFarBytes, totalBytes);
            }

            @Override
            public void onProgress(com.dk.module.apkdownloader.DownloadTask task, int soFarBytes, int totalBytes) {
                if (isCurrentTask(task)) {
                    if (listener != null) {
                        listener.onUrlProgress(soFarBytes, totalBytes);
                    }
                }
            }

            @Override
            public void onProgressUpdate(com.dk.module.apkdownloader.DownloadTask task, int soFarBytes, int totalBytes) {
                if (isCurrentTask(task)) {
                    if (listener != null) {
                        listener.onUrlProgress(soFarBytes, totalBytes);
                    }
                }
            }

            @Override
            public void onCompleted(com.dk.module.apkdownloader.DownloadTask task) {
                // isCurrentTask compares by identity against the urlTask captured by the adapter,
                // the same check the gateway listener makes directly against gwTask.
                if (isCurrentTask(task)) {

                    if (listener != null) {
                        listener.onUrlEnd(true, filePath);
                        listener.onEnd();
                    }
                    running.set(false);
                    finished.set(true);
                }
            }

            @Override
            public void onError(com.dk.module.apkdownloader.DownloadTask task, Throwable e) {
                // A URL error is terminal because there is no further fallback: finished is set
                // and start() on this instance throws from then on.
                if (isCurrentTask(task)) {
                    if (listener != null) {
                        listener.onUrlEnd(false, filePath);
                        Log.d(tag, "downloadUrlAddress,error,e:" + e);
                        listener.onEnd();
                    }
                    running.set(false);
                    finished.set(true);
                }

            }
        });
        urlTask.prepare();
        urlTask.start();
    }

    /**
     * onStart runs on the worker thread started by start(); the other callbacks come from the
     * downloader's listeners on whatever thread it uses. For one download the order is onStart,
     * optionally the three gateway callbacks, optionally the three URL callbacks, then onEnd.
     */
    public static interface DownloadListener {
        void onStart();

        void onGwStart();

        void onGwProgress(int soFarBytes, int totalBytes);

        void onGwEnd(boolean success, String apkFile);

        void onUrlStart();

        void onUrlProgress(int soFarBytes, int totalBytes);

        void onUrlEnd(boolean success, String apkFile);

        void onEnd();
    }

    /**
     * Bridges the downloader's untyped callbacks to typed ones by casting the Object argument to
     * DownloadTask, and remembers one task so subclasses can filter with isCurrentTask; every
     * typed hook defaults to a no-op.
     */
    public static class DownloadAdapter extends ApkDownloadListener {
        protected com.dk.module.apkdownloader.DownloadTask task;

        @Override
        public void progressUpdate(Object o, int soFarBytes, int totalBytes) {
            // The cast throws ClassCastException if the downloader passes anything other than a
            // DownloadTask.
            onProgressUpdate((com.dk.module.apkdownloader.DownloadTask) o, soFarBytes, totalBytes);
        }

        @Override
        public void taskFinished(Object o) {
            onTaskFinished((com.dk.module.apkdownloader.DownloadTask) o);
        }

        @Override
        public void progress(Object o, int soFarBytes, int totalBytes) {
            onProgress((com.dk.module.apkdownloader.DownloadTask) o, soFarBytes, totalBytes);
        }

        public DownloadAdapter(com.dk.module.apkdownloader.DownloadTask task) {
            this.task = task;
        }

        /**
         * Identity comparison: a different DownloadTask object for the same address does not count
         * as current.
         */
        protected boolean isCurrentTask(com.dk.module.apkdownloader.DownloadTask task) {
            return (this.task == task);
        }

        @Override
        public void onTaskUpdated(com.dk.module.apkdownloader.DownloadTask task) {
        }

        public void onProgress(com.dk.module.apkdownloader.DownloadTask task, int soFarBytes, int totalBytes) {
        }
        public void onProgressUpdate(com.dk.module.apkdownloader.DownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public void onCompleted(com.dk.module.apkdownloader.DownloadTask task) {

        }

        @Override
        public void installComplete(com.dk.module.apkdownloader.DownloadTask baseDownloadTask, boolean isInstalSuccess) {
        }

        @Override
        public void onPaused(com.dk.module.apkdownloader.DownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        public void onError(com.dk.module.apkdownloader.DownloadTask task, Throwable e) {

        }

        public void onTaskFinished(com.dk.module.apkdownloader.DownloadTask task) {
        }
    }

}
