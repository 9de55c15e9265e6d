/*
 * Mutable holder for the fields a device data report sends. Setters store values unchanged, and
 * each string getter passes its field through StringUtil.toSafeString before returning it.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public final class ReportParams
{
  /**
   * Extra key-value data that DeviceDataClientImpl copies into the request's dataMap.
   */
  private Map<String, String> dataMap;
  
  private String apdid;
  
  private String lastTime;
  
  private String os;
  
  private String priApdid;
  
  private String pubApdid;
  
  private String token;
  
  private String umidToken;
  
  private String version;
  
  public final String getOs()
  {
    return StringUtil.toSafeString(this.os);
  }
  
  public final void setOs(String osType)
  {
    this.os = osType;
  }
  
  public final void setDataMap(Map<String, String> dataMap)
  {
    this.dataMap = dataMap;
  }
  
  public final void setApdid(String apdid)
  {
    this.apdid = apdid;
  }
  
  public final String getApdid()
  {
    return StringUtil.toSafeString(this.apdid);
  }
  
  public final void setPubApdid(String pubApdid)
  {
    this.pubApdid = pubApdid;
  }
  
  public final String getPubApdid()
  {
    return StringUtil.toSafeString(this.pubApdid);
  }
  
  public final void setPriApdid(String priApdid)
  {
    this.priApdid = priApdid;
  }
  
  public final String getPriApdid()
  {
    return StringUtil.toSafeString(this.priApdid);
  }
  
  public final void setToken(String token)
  {
    this.token = token;
  }
  
  public final String getToken()
  {
    return StringUtil.toSafeString(this.token);
  }
  
  public final void setUmidToken(String umidToken)
  {
    this.umidToken = umidToken;
  }
  
  public final String getUmidToken()
  {
    return StringUtil.toSafeString(this.umidToken);
  }
  
  public final void setVersion(String version)
  {
    this.version = version;
  }
  
  public final String getVersion()
  {
    return StringUtil.toSafeString(this.version);
  }
  
  public final void setLastTime(String lastTime)
  {
    this.lastTime = lastTime;
  }
  
  public final String getLastTime()
  {
    return StringUtil.toSafeString(this.lastTime);
  }
  
  /**
   * A null map yields a new empty HashMap on each call, so callers never get null. A map that has
   * been set is returned itself, not copied, so changes made by the caller change the stored map.
   */
  public final Map<String, String> getDataMap()
  {
    if (this.dataMap == null) {
      return new HashMap<>();
    }
    return this.dataMap;
  }
}
