/*
 * Path helpers over external storage: the storage root, get-or-create of a file together with its
 * parent folders, and deletion.
 */
package app.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * 外部存储根目录
     */
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Returns the file, creating its parent folders and the file itself when missing; null when it
     * cannot be created.
     */
    public static File getFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is not checked; if it fails, createNewFile below throws and
                // the method returns null.
                parent.mkdirs();
            }
            try {
                // false means the file appeared between the exists check and this call; that case
                // is also treated as a failure.
                if (!file.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                ErrorLogger.log(e);
                return null;
            }
        }
        return file;
    }

    public static void deleteFile(File file) {
        // The result of delete is ignored, so callers cannot tell whether it worked.
        file.delete();
    }
}
