/*
 * Lazily created singleton that reports the device's Wi-Fi MAC address as a string, with "unknow"
 * as the fallback when it cannot be read. Below Android 6.0 it asks WifiManager's connection info.
 * From 6.0 on it scans network interfaces for one named like wlan0 and formats its hardware bytes
 * as colon-separated hex.
 */
package app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import cn.com.dk.lib.DKLibModuleInit;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MacAddressHelper {
    private static MacAddressHelper instance;

    public static MacAddressHelper getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (MacAddressHelper.class) {
                if (instance == null) {
                    instance = new MacAddressHelper();
                }
            }
        }
        return instance;
    }

    private MacAddressHelper() {
    }

    /**
     * Android 6.0 之前（不包括6.0）
     * 必须的权限 <uses-permission android:name="android.permission.ACCESS_WIFI_STATE"/>
     */
    public String getMacAddress() {
        String macAddress = "unknow";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                // getWifiInfo returns null on failure, so this can throw NullPointerException; the
                // catch below logs it and keeps "unknow".
                String wifiMac = getWifiInfo().getMacAddress();
                if (wifiMac != null) {
                    macAddress = wifiMac;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } else {
            //往上只能通过编码获取
            macAddress = getWlanMacAddress();
        }
        return macAddress;
    }

    //针对6.0以上版本
    private String getWlanMacAddress() {
        String hardWareAddress = "unknow";
        Enumeration<NetworkInterface> networkInterfaceEnumeration;
        try {
            networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface nif = networkInterfaceEnumeration.nextElement();
                if (nif == null) {
                    continue;
                }
                String interfaceName = nif.getName();
                // Matching uses contains, so any interface whose name includes wlan0 passes; if
                // several match, the last one enumerated wins.
                if (!interfaceName.contains("wlan0")) {
                    continue;
                }
                byte[] address = nif.getHardwareAddress();
                // A matching interface without a readable address yields null here, which the
                // empty check below turns into "unknow".
                hardWareAddress = formatMacAddress(address);
            }
        } catch (SocketException e) {
            ErrorLogger.log(e);
            return "unknow";
        }
        if (TextUtils.isEmpty(hardWareAddress)) {
            hardWareAddress = "unknow";
        } else {
            FileLogger.info("dk_mac", "getDefaultWifiMac -> hardWareAddress:" + hardWareAddress);
        }
        return hardWareAddress;
    }

    private String formatMacAddress(byte[] address) {
        String hardWareAddress = null;
        StringBuilder buf;
        if (address != null && address.length != 0) {
            buf = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two lowercase hex digits plus a colon, so {0x0a, (byte) 0xff}
                // builds "0a:ff:" before the last colon is removed to give "0a:ff".
                buf.append(String.format("%02x:", b));
            }

            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }

            hardWareAddress = buf.toString();
        }

        return hardWareAddress;
    }

    public WifiInfo getWifiInfo() {
        WifiInfo wifiInfo = null;
        try {
            // Any failure fetching the service or the connection info is swallowed and null is
            // returned, so callers must handle a null result.
            WifiManager mWifiManager = (WifiManager) DKLibModuleInit.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (mWifiManager != null) {
                wifiInfo = mWifiManager.getConnectionInfo();
            }
        } catch (Exception e) {
            // 获取失败时返回null
        }
        return wifiInfo;
    }
}
