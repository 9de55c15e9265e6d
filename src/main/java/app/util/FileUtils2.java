package app.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils2 {

    /**
     * 删除文件或目录(含子文件)
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
