/*
 * Runs one upload through the reporter's upload service and stores the reply in
 * RpcDeviceReporter.lastResult, which the reporter's polling loop is waiting on.
 */
package app.util;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

final class UploadTask
  implements Runnable
{

  UploadTask(RpcDeviceReporter reporter, DeviceDataReportRequest request)
  {
    this.reporter = reporter;
    this.request = request;
  }
  
  @Override
  public final void run()
  {
    try
    {
      this.reporter.lastResult = this.reporter.uploadService.upload(this.request);
    }
    catch (Throwable e)
    {
      this.reporter.lastResult = new DeviceDataReportResult();
      this.reporter.lastResult.success = false;
      this.reporter.lastResult.resultCode = ("static data rpc upload error, " + StringUtil.throwableToString(e));
    }
  }
  
  final DeviceDataReportRequest request;
  final RpcDeviceReporter reporter;
}
