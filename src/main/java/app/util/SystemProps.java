/*
 * Returns a JVM system property. When that value is empty or reading it throws, it returns what
 * FileUtil reads from .SystemConfig/<name> instead.
 */
package app.util;

import java.io.File;

public final class SystemProps
{
  public static String getProperty(String name)
  {
    String value = "";
    try
    {
      value = System.getProperty(name);
    }
    catch (Throwable ignored) {}
    if (StringUtil.isEmpty(value)) {
      value = FileUtil.read(".SystemConfig" + File.separator + name);
    }
    return value;
  }
}
