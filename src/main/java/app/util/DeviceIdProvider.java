/*
 * Reads the system ANDROID_ID through the given context's content resolver and returns it
 * unchanged.
 */
package app.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id the report client sends: the system's ANDROID_ID.
 */
public class DeviceIdProvider
{
  public static String getDeviceId(Context context)
  {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }
}
