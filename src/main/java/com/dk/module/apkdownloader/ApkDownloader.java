/*
 * Lazily built, synchronized singleton whose createTask returns a fresh, unstarted DownloadTask
 * for the given URL.
 */
package com.dk.module.apkdownloader;

/**
 * apk下载入口
 */
public class ApkDownloader {
    private static ApkDownloader instance;

    public static synchronized ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    public DownloadTask createTask(String url, String packageName) {
        return new DownloadTask(url);
    }
}
