/*
 * Converts ReportParams into a device data report request, and converts the reply back into a
 * ReportResult. The transport is delegated to a DeviceReporter kept in a static field. create must
 * run first, because it builds the single client and the RpcDeviceReporter behind it.
 * reportDeviceData and reportSuccess both go through that same reporter.
 */
package app.util;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import org.json.JSONException;

/**
 *上报设备指纹客户端实现类
 */
public final class DeviceDataClientImpl implements DeviceDataClient
{
  private static DeviceDataClient client = null;
  private static DeviceReporter reporter = null;
  
  public static DeviceDataClient create(Context context, String appId)
  {
    if (context == null) {
      return null;
    }
    // Only the first call with a non-null context builds the client and reporter, so later calls
    // get the same instance and their appId is ignored.
    if (client == null)
    {
      reporter = null;
      if (context != null) {
        reporter = RpcDeviceReporter.getInstance(context, appId);//设置上报的主体.
      }
      client = new DeviceDataClientImpl();
    }
    return client;
  }
  
  /**
   * 上报设备指纹
   */
  @Override
  public final ReportResult reportDeviceData(ReportParams params)
    throws InterruptedException
  {
	//创建请求
    DeviceDataReportRequest request = new DeviceDataReportRequest();
    request.os = params.getOs();
    request.apdid = params.getApdid();
    request.pubApdid = params.getPubApdid();
    request.priApdid = params.getPriApdid();
    request.token = params.getToken();
    request.umidToken = params.getUmidToken();
    request.version = params.getVersion();
    request.lastTime = params.getLastTime();
    request.dataMap = params.getDataMap();
    
    // This blocks until the reporter returns, and a null reply makes this method return null as
    // well; RpcDeviceReporter returns null when its wait runs out.
    DeviceDataReportResult report = reporter.reportDeviceData(request); //上报设备数据.
    ReportResult packet = new ReportResult();
    if (report == null)
    {
      packet = null;
    }
    else
    {
      packet.success = report.success;
      packet.resultCode = report.resultCode;
      packet.apdid = report.apdid;
      packet.token = report.token;
      packet.currentTime = report.currentTime;
      packet.version = report.version;
      packet.vkeySwitch = report.vkeySwitch;
      packet.appListVer = report.appListVer;
      String bugTrackSwitch = report.bugTrackSwitch;
      
      //取上报回的数据
      packet.bugTrackSwitch = "0";
      packet.otherSwitch = "0";
      if ((StringUtil.isNotEmpty(bugTrackSwitch)) && (bugTrackSwitch.length() > 0)) {
        packet.bugTrackSwitch = bugTrackSwitch.charAt(0) + "";
      }
    }
    return packet;
  }
  
  @Override
  public final boolean reportSuccess(String jsonString)
    throws JSONException
  {
    return reporter.reportSuccess(jsonString);
  }
}
