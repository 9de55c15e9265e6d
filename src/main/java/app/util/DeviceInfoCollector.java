/*
 * Takes utdid, tid and userId from the given map, each read through StringUtil.getString with an
 * empty-string default, and hands them to StoreManager. It then returns the id from
 * DeviceIdProvider, and the class-level lock keeps concurrent calls from interleaving these steps.
 */
package app.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoCollector
{
  public static synchronized String collect(Context context, Map<String, String> map)
  {
    HashMap<String, String> values = new HashMap<String, String>();
    values.put("utdid", StringUtil.getString(map, "utdid", ""));
    values.put("tid", StringUtil.getString(map, "tid", ""));
    values.put("userId", StringUtil.getString(map, "userId", ""));// 添加到hashmap.
    

    StoreManager storeManager = StoreManager.getInstance(context);
    storeManager.update(0, values, null);// 设置存储参数.

    return DeviceIdProvider.getDeviceId(context);
  }
}
