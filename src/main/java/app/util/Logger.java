/*
 * Appends text lines to one log file whose directory, name and line prefix are static settings
 * shared by all callers. setConfig must run before anything is written. log and logError build a
 * list of items, and writeLog turns it into the prefix followed by ", item" for each item and a
 * newline. Every method locks on the class, so lines from different threads are not mixed.
 */
package app.util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志处理类
 */
public final class Logger
{
  private static String logDirPath = "";
  private static String logFileName = "";
  private static String logPrefix = ""; 
  
  public static synchronized void log(String item1)
  {
    List<String> items = new ArrayList<>();
    items.add(item1);
    writeLog(items);
  }
  
  public static synchronized void setConfig(String logDirPath, String logFileName, String loggerPrefix)
  {
    Logger.logDirPath = logDirPath;
    Logger.logFileName = logFileName;
    Logger.logPrefix = loggerPrefix;
  }
  
  public static synchronized void logError(Throwable throwable)
  {
    List<String> items = new ArrayList<>();
    String message = "";
    // A null throwable still writes a line, with an empty message.
    if (throwable != null)
    {
      StringWriter stringWriter = new StringWriter();
      PrintWriter printWriter = new PrintWriter(stringWriter);
      
      ErrorLogger.printStackTrace(throwable, printWriter);
      message = stringWriter.toString();
    }
    items.add(message);
    writeLog(items);
  }
  
  private static synchronized void writeLog(List<String> items)
  {
    // Until setConfig supplies a non-empty file name and prefix, every entry is silently dropped.
    if ((StringUtil.isEmpty(logFileName)) || (StringUtil.isEmpty(logPrefix))) {
      return;
    }
    StringBuffer stringBuffer = new StringBuffer();
    
    stringBuffer.append(logPrefix);
    
    for (String item : items) {
      stringBuffer.append(", " + item);
    }
    stringBuffer.append("\n");
    
    FileWriter fileWriter = null;
    // Failures while creating the directory or file, or while writing, are caught and ignored, so
    // the entry is lost but the caller never sees an exception.
    try
    {
      File dirFile = new File(logDirPath);
      if (!dirFile.exists()) {
        dirFile.mkdirs();
      }
      File logFile = new File(logDirPath, logFileName);
      if (!logFile.exists()) {
        logFile.createNewFile();
      }
      // 超过50KB时覆盖原文件
      long fileLength = logFile.length();
      // 51200 is 50 KB. While the current file length plus the new line fits within it, the line
      // is appended; otherwise the file is opened without append, which truncates it to hold only
      // this line.
      if (fileLength + stringBuffer.length() <= 51200L) {
        fileWriter = new FileWriter(logFile, true);
      } else {
        fileWriter = new FileWriter(logFile);
      }
      fileWriter.write(stringBuffer.toString());
      fileWriter.flush();
      fileWriter.close();
    }
    catch (Exception e) {}
    finally
    {
      if (fileWriter != null) {
        try
        {
          fileWriter.close();
        }
        catch (Exception e) {}
      }
    }
  }
}
