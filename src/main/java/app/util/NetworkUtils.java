/*
 * Answers two yes-or-no connectivity questions through ConnectivityManager: is any network usable,
 * and is WiFi connected. Both return false instead of failing when given a null context.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Networking helpers.
 */
public class NetworkUtils {

    /**
     * Check network availability.
     */
    public static boolean isNetworkAvailable(Context context) {
        // The result stays false unless the context, the ConnectivityManager and an active network
        // all exist and that network is both available and connected.
        boolean avail = false;
        if (null != context) {
            ConnectivityManager conManger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != conManger) {
                NetworkInfo netInfo = conManger.getActiveNetworkInfo();
                if (null != netInfo && netInfo.isAvailable()
                        && netInfo.isConnected()) {
                    avail = true;
                }
            }
        }
        return avail;
    }

    /**
     * Check if WiFi is connected.
     *
     * @param context context
     * @return true/false
     */
    public static final boolean isWifiConnected(Context context) {
        if (null != context) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the WiFi network type is asked about, so this returns false while mobile data
            // is connected, even though isNetworkAvailable would return true.
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                if (mWiFiNetworkInfo.isAvailable() && mWiFiNetworkInfo.isConnected()) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

}
