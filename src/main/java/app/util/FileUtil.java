/*
 * Reads a whole file into a UTF-8 string, returning null for paths that are not regular files or
 * that fail while being read.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil
{
  /**
   * Whole file as UTF-8 text; null if it cannot be read.
   */
  public static String read(String path)
  {
    File file = new File(path);
    if (!file.isFile()) {
      return null;
    }
    InputStream in = null;
    try
    {
      in = new FileInputStream(file);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // Reads in 4096-byte chunks and decodes only at the end, so a multi-byte character split
      // across two chunks still decodes correctly.
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
    catch (IOException e)
    {
      ErrorLogger.log(e);
      return null;
    }
    finally
    {
      if (in != null) {
        // A failure on close is ignored, so it never replaces the result already returned.
        try
        {
          in.close();
        }
        catch (IOException e) {}
      }
    }
  }
}
