/*
 * Declares one RPC call that sends a device data report request and returns its result.
 */
package app.util;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

/**
 * 设备数据上报RPC服务
 */
public interface UploadRpcService
{
  public DeviceDataReportResult upload(DeviceDataReportRequest request);
}
