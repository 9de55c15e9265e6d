package app.util;

import java.io.File;

public final class SystemProps
{
  public static String getProperty(String name)
  {
    String osVer = "";
    try
    {
      osVer = System.getProperty(name);
    }
    catch (Throwable localThrowable) {}
    // A missing, empty or unreadable property falls back to the file .SystemConfig/<name>, a
    // relative path.
    if (StringUtil.isEmpty(osVer)) {
      osVer = FileUtil.read(".SystemConfig" + File.separator + name);
    }
    return osVer;
  }
}
