/*
 * Joins a directory and a file name, then reads that file as text through FileUtil.read.
 */
package app.util;

import java.io.File;

public class FileNameUtil
{
  /**
   * Text of the file name inside dir; null if it cannot be read.
   */
  public static String readFile(String dir, String name)
  {
    return FileUtil.read(new File(dir, name).getAbsolutePath());
  }
}
