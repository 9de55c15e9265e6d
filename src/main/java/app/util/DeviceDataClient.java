/*
 * Contract for reporting device data and for checking whether a log JSON report succeeded.
 */
package app.util;

import org.json.JSONException;

/**
 * 上报设备指纹接口
 *
 */
public interface DeviceDataClient
{
  public ReportResult reportDeviceData(ReportParams params)
    throws InterruptedException;
  
  public boolean reportSuccess(String jsonString)
    throws JSONException;
}
