/*
 * Callers set the file path and listener, call prepare, then call start. run streams the HTTP body
 * to disk and posts only changes in percent. It ends with onCompleted plus taskFinished, or it
 * deletes the partial file and ends with onError.
 */
package com.dk.module.apkdownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个apk的HTTP下载任务：在工作线程下载到filePath，回调投递到主线程
 */
public class DownloadTask implements Runnable {
    private final String url;
    /**
     * Bound to the main looper when the task is built, so callbacks land on the main thread
     * whatever thread creates or runs the task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Must be set before prepare or start; a null path makes new File throw.
     */
    private String filePath;
    private ApkDownloadListener listener;
    private boolean autoOpen;
    private boolean autoDelete;
    private boolean autoInstall;
    private boolean addToTaskManager;

    DownloadTask(String url) {
        this.url = url;
    }

    public DownloadTask setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
        return this;
    }

    public DownloadTask setAutoDelete(boolean autoDelete) {
        this.autoDelete = autoDelete;
        return this;
    }

    public DownloadTask setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    public DownloadTask setAddToTaskManager(boolean addToTaskManager) {
        this.addToTaskManager = addToTaskManager;
        return this;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void attachListener(ApkDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 准备目标文件：建好目录，删掉旧文件
     */
    public void prepare() {
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
    }

    public void start() {
        new Thread(this, "apk-download").start();
    }

    @Override
    public void run() {
        File file = new File(filePath);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + code);
            }
            // getContentLength gives -1 when the length is unknown or larger than an int can hold.
            int total = conn.getContentLength();
            int soFar = 0;
            int lastPercent = -1;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    soFar += n;
                    // With a known length the percentage uses long math: 30,000,000 bytes times
                    // 100 overflows an int, but as a long it gives 100. With an unknown length the
                    // raw byte count is used instead, so every read posts.
                    int percent = total > 0 ? (int) (soFar * 100L / total) : soFar;
                    // Only changes are posted: with 1,000,000 bytes and full 8192-byte reads,
                    // posts happen at 8192 (0%) and at 16384 (1%), about 101 posts in all.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postProgress(soFar, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A server that closes early still ends the loop normally; this check turns a short
            // body into an error so the partial file is deleted.
            if (total > 0 && soFar != total) {
                throw new IOException("incomplete " + soFar + "/" + total);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCompleted(DownloadTask.this);
                        listener.taskFinished(DownloadTask.this);
                    }
                }
            });
        } catch (final Exception e) {
            // Any failure, including a non-200 code or a timeout, removes the partial file;
            // taskFinished is not called on this path.
            file.delete();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(DownloadTask.this, e);
                    }
                }
            });
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postProgress(final int soFar, final int total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.progress(DownloadTask.this, soFar, total);
                }
            }
        });
    }
}
