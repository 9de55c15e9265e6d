/*
 * Callback set for a download task; because the class is abstract, every subclass must implement
 * all eight methods. DownloadTask calls only progress, then onCompleted followed by taskFinished
 * on success, or onError on failure.
 */
package com.dk.module.apkdownloader;

/**
 * 下载任务回调(在主线程回调)
 */
public abstract class ApkDownloadListener {

    public abstract void progressUpdate(Object task, int soFarBytes, int totalBytes);

    public abstract void taskFinished(Object task);

    public abstract void progress(Object task, int soFarBytes, int totalBytes);

    public abstract void onTaskUpdated(DownloadTask task);

    public abstract void onCompleted(DownloadTask task);

    public abstract void installComplete(DownloadTask task, boolean isInstallSuccess);

    public abstract void onPaused(DownloadTask task, int soFarBytes, int totalBytes);

    public abstract void onError(DownloadTask task, Throwable e);
}
