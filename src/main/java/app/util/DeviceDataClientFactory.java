/*
 * Returns null for a null context; otherwise passes the context and app id to
 * DeviceDataClientImpl.create and returns the shared client it yields.
 */
package app.util;

import android.content.Context;

/**
 * 上报设备指纹客户端工厂类
 */
public final class DeviceDataClientFactory
{
  public static DeviceDataClient createClient(Context context, String appId)
  {
    if (context == null) {
      return null;
    }
    DeviceDataClient client = DeviceDataClientImpl.create(context,appId);//初始化数据上报客户端实例
    return client;
  }
}
