/*
 * Reports one dated log file as an error JSON through a DeviceDataClient, then deletes older files
 * from the log directory. start runs cleanOldLogs on a new thread through CleanTask. The method is
 * synchronized, so overlapping runs on one cleaner take turns.
 */
package app.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志清理者实现类
 */
public final class LogCleaner
{
  private File logDir = null;
  private DeviceDataClient client = null;
  
  public LogCleaner(String logDirPath, DeviceDataClient client)
  {
    logDir = new File(logDirPath);
    this.client = client;
  }
  
  /**
   * Builds {"type":"id","error":text} and returns an empty string if building the object throws.
   */
  private static String buildErrorJson(String errorMsg)
  {
    JSONObject object = new JSONObject();
    String json = "";
    try
    {
      object.put("type", "id");
      object.put("error", errorMsg);
    }
    catch (Exception e)
    {
      return json;
    }
    json = object.toString();
    return json;
  }
  
  final synchronized void cleanOldLogs()
    throws JSONException
  {
    // A missing path, a path that is not a directory, or an empty directory does nothing.
    if (
            logDir != null && 
            logDir.exists() &&
            logDir.isDirectory() &&
            logDir.list().length != 0)
    {	               
      List<String> dirs = new ArrayList<>();//建立一个列表.
      String[] list = logDir.list();// 获取文件名称.
      for (String dir : list) {
        dirs.add(dir);
      }
      // Names of the yyyyMMdd.log form sort by date, so the last entry is the newest.
      Collections.sort(dirs);
      
      String latestFilePath = dirs.get(dirs.size() - 1);
      int index = dirs.size();
      
      // 当天的日志文件不上报也不删除
      Date timeNow = Calendar.getInstance().getTime();
      String latestFileName =
          new SimpleDateFormat("yyyyMMdd").format(timeNow) + ".log";
      // Today's file is neither reported nor deleted. The file before it is reported instead, and
      // index stops deletion short of today's file; if today's file is the only one, the method
      // returns.
      if (latestFilePath.equals(latestFileName))
      {
        if (dirs.size() < 2) {
          return;
        }
        latestFilePath = dirs.get(dirs.size() - 2);
        index = dirs.size() - 1;
      }
      String logText =
          FileNameUtil.readFile(logDir.getAbsolutePath(), latestFilePath);
      String errorJson = buildErrorJson(logText);
      // 上报失败时保留最新的文件
      if (!this.client.reportSuccess(errorJson)) {
        index--;
      }
      for (int i = 0; i < index; i++)
      {
        latestFilePath = dirs.get(i);
        File oldFile = new File(logDir, latestFilePath);
        
        oldFile.delete();
      }
    }
  }
  
  // 在后台线程中清理日志
  public final void start()
  {
    new Thread(new CleanTask(this)).start();
  }
}
