/*
 * Fields of one report answer; success starts false and every other field stays null until filled.
 */
package app.util;

/**
 * 设备指纹上报结果
 */
public final class ReportResult
{
  public boolean success = false;
  public String resultCode;
  public String apdid;
  public String token;
  public String currentTime;
  public String version;
  public String vkeySwitch;
  public String appListVer;
  public String bugTrackSwitch;
  public String otherSwitch;
}
