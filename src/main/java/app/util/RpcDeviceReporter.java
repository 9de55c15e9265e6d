/*
 * Process-wide DeviceReporter that sends device data and log text through two RPC service proxies
 * created once in its constructor. reportDeviceData runs the upload on a separate UploadTask
 * thread and polls the shared static lastResult until that thread fills it or time runs out.
 * reportSuccess calls the report service directly and reads the success flag from its JSON reply.
 */
package app.util;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备指纹信息上报服务类实现.
 */
public final class RpcDeviceReporter implements DeviceReporter
{
  // instance单例
  private static RpcDeviceReporter instance = null;
  
  // Rpc客户端
  private com.alipay.android.phone.mrpc.core.aa rpcClient = null;
  
  // 设备指纹信息上报RPC服务
  private ReportRpcService reportService = null;
  
  // UploadRpcService通过它，可以调用远程的对等方法
  UploadRpcService uploadService = null;
  
  // 上报结果
  static volatile DeviceDataReportResult lastResult = null;
  
  // 单例只通过getInstance才能产生一个示例化对象
  public static synchronized RpcDeviceReporter getInstance(Context context, String appId)
  {
    // Only the first call builds the instance, so the context and appId passed on later calls have
    // no effect.
    if (instance == null) {
      instance = new RpcDeviceReporter(context, appId);
    }
    return instance;
  }
  
  private RpcDeviceReporter(Context context, String appId)
  {
    com.alipay.android.phone.mrpc.core.b option = new com.alipay.android.phone.mrpc.core.b();
    option.a(appId);
    this.rpcClient = new com.alipay.android.phone.mrpc.core.l(context);//初始化RPC客户端.
    this.reportService = this.rpcClient.a(ReportRpcService.class, option);
    this.uploadService = this.rpcClient.a(UploadRpcService.class, option);
  }
  
  @Override
  public final synchronized DeviceDataReportResult reportDeviceData(DeviceDataReportRequest request)
    throws InterruptedException
  {
    if (this.uploadService != null)
    {
      // The field is cleared first so that the loop waits for this upload's result rather than an
      // earlier one.
      lastResult = null;
      new Thread(new UploadTask(this, request)).start(); //初始化数据上报的线程.
      
      // The wait budget is 300000 ms, polled every 50 ms, which is about five minutes. If it runs
      // out, lastResult is still null and null is returned.
      int i = 300000;
      while (lastResult == null) {
        if (i < 0) {
          break;
        }
        Thread.sleep(50L);
        i -= 50;
      }
    }
    return lastResult;
  }
  
  @Override
  public final boolean reportSuccess(String logString)
    throws JSONException
  {
    boolean success = false;
    String s = null;
    if (!StringUtil.isEmpty(logString))
    {
      if (this.reportService != null)
      {
        try
        {
          s = this.reportService.report(StringUtil.encode(logString));
        }
        catch (Exception e) {}
        // A thrown call or an empty reply counts as not successful. A reply whose success field is
        // missing throws JSONException to the caller.
        if (!StringUtil.isEmpty(s))
        {
          JSONObject obj = new JSONObject(s);
          success = ((Boolean)obj.get("success")).booleanValue();
        }
      }
    }
    else {
      success = false;
    }
    return success;
  }
}
