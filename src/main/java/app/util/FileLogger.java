/*
 * Sends log messages to Logcat, to a single file, or to both, according to static settings set by
 * configure(). Each of the six level methods works the same way: it writes to Logcat at its level
 * when showing is on, then calls writeToFile when saving is on and the path is non-empty. File
 * entries carry a timestamp but no tag or level. Until configure() runs, both flags are false and
 * nothing is logged.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FileLogger {

    /**
     * 1024 * 1024 * 2 = 2,097,152 bytes.
     */
    public static final int MAX_FILE_SIZE = 1024 * 1024 * 2;
    private static boolean sShowLog;
    private static boolean sSaveToFile;
    private static String sLogFilePath;

    public static void configure(boolean showLog, boolean saveToFile, String path) {
        sShowLog = showLog;
        sSaveToFile = saveToFile;
        sLogFilePath = path;
    }

    public static void verbose(String tag, String content) {
        if (sShowLog) {
            Log.v(tag, content);
        }
        if (sSaveToFile && !TextUtils.isEmpty(sLogFilePath)) {
            writeToFile(content);
        }
    }

    public static void info(String tag, String content) {
        if (sShowLog) {
            Log.i(tag, content);
        }
        if (sSaveToFile && !TextUtils.isEmpty(sLogFilePath)) {
            writeToFile(content);
        }
    }

    public static void debug(String tag, String content) {
        if (sShowLog) {
            Log.d(tag, content);
        }
        if (sSaveToFile && !TextUtils.isEmpty(sLogFilePath)) {
            writeToFile(content);
        }
    }

    public static void warn(String tag, String content) {
        if (sShowLog) {
            Log.w(tag, content);
        }
        if (sSaveToFile && !TextUtils.isEmpty(sLogFilePath)) {
            writeToFile(content);
        }
    }

    public static void error(String tag, String content) {
        if (sShowLog) {
            Log.e(tag, content);
        }
        if (sSaveToFile && !TextUtils.isEmpty(sLogFilePath)) {
            writeToFile(content);
        }
    }

    public static void logWtf(String tag, String content) {
        if (sShowLog) {
            Log.wtf(tag, content);
        }
        if (sSaveToFile && !TextUtils.isEmpty(sLogFilePath)) {
            writeToFile(content);
        }
    }

    /**
     * Opens, writes and closes the file on every call. A null or empty message writes nothing.
     */
    private static void writeToFile(String content) {
        if (content == null || "".equals(content)) {
            return;
        }

        try {
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between threads. Timestamps have millisecond precision.
            SimpleDateFormat dformat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss SSS");
            String str = dformat.format(Calendar.getInstance().getTimeInMillis())
                    + " " + content;
            FileOutputStream fout;
            OutputStreamWriter out = null;
            // A null File from FileUtils.getFile skips writing without an error.
            File file = FileUtils.getFile(sLogFilePath);
            if (file != null) {
                try {
                    boolean ifAppend = false;
                    // For example, a file of 2,097,153 bytes is truncated and restarts with this
                    // entry, while one of exactly 2,097,152 bytes is still appended to.
                    if (file.length() > MAX_FILE_SIZE) {// past the size limit the file is overwritten instead of appended
                        ifAppend = false;
                    } else {
                        ifAppend = true;
                    }
                    fout = new FileOutputStream(file, ifAppend);
                    out = new OutputStreamWriter(fout, "utf-8");
                    if (out != null) {
                        // The extra newline leaves a blank line between entries.
                        out.write(str + "\n\n");
                    }
                } catch (IOException e) {
                    ErrorLogger.log(e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            ErrorLogger.log(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }
}
