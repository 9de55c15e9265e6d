package app.util;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import org.json.JSONException;

/**
 * 上报设备指纹接口
 */
public interface DeviceReporter
{
  // 上报设备指纹信息.
  public DeviceDataReportResult reportDeviceData(
      DeviceDataReportRequest request) 
          throws InterruptedException;
      
  // 检查本地日志上报结果
  public boolean reportSuccess(String jsonString) 
      throws JSONException;
}
