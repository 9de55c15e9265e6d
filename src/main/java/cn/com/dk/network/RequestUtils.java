/*
 * Builds request query strings for the server. fillParams adds fixed app fields, device details, a
 * random sequenceId and a signature, and buildUrl appends the filled params to the URL. buildSign
 * hashes a key from DKJni together with the command, the sequenceId, the version and the current
 * hour, so the signature changes with each sequence id and each hour. Device lookups log their
 * errors and fall back to null or placeholder strings.
 */
package cn.com.dk.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.com.dk.jni.DKJni;
import com.loopj.android.http.RequestParams;

import java.util.Random;

import app.util.DateUtils;
import util.ErrorLogger;
import app.util.MacAddressHelper;
import app.util.TextFilter;

public class RequestUtils {

    public static String buildUrl(Context context, String url, RequestParams params, int command) {
        fillParams(context, params, command);

        StringBuilder urlAndParams = new StringBuilder();
        urlAndParams.append(url);
        if (!url.endsWith("?") && !url.endsWith("&")) {
            if (url.contains("?")) {
                urlAndParams.append("&");
            } else {
                urlAndParams.append("?");
            }
        }
        urlAndParams.append(params.toString());
        return urlAndParams.toString();
    }

    /**
     * Returns the generated sequenceId. With null params it returns null and adds nothing.
     */
    public static String fillParams(Context context, RequestParams params, int command) {
        String sequenceId = null;
        if(params == null){
            return null;
        }

        String v = "1.0";
        params.put("app", "nxfs");
        params.put("ver", getVersionName(context));
        params.put("os", "android" + Build.VERSION.RELEASE);
        params.put("pt", String.valueOf(100));
        // nextInt(9999999) yields 0 to 9999998 with no zero padding, and it is not guaranteed
        // unique across calls.
        sequenceId = String.valueOf(new Random().nextInt(9999999));
        params.put("sequenceId", sequenceId);

        // A command of 0 or less leaves out the command field, but buildSign still signs
        // String.valueOf(command), for example "0".
        if (command > 0) {
            params.put("command", String.valueOf(command));
        }
        params.put("v", v);
        params.put("oem", String.valueOf(2002));

        params.put("imei", getImei(context));
        String model = normalizeText(Build.MODEL);
        if (TextUtils.isEmpty(model)) {
            model = "unknown";
        }
        params.put("model", model);
        // Must use the same sequenceId and v that were put into params above.
        params.put("sv", buildSign(context, String.valueOf(command), sequenceId, v));
        String channel = getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = "unknown";
        }
        params.put("channel", channel);
        String terminalMac = MacAddressHelper.getInstance().getMacAddress() ;
        // Removes colons and lowercases, so "AA:BB:CC:00:11:22" becomes "aabbcc001122".
        terminalMac = terminalMac.replace(":", "").toLowerCase();
        if(TextUtils.isEmpty(terminalMac)){
            terminalMac = "";
        }
        params.put("terminalMac", terminalMac) ;
        return sequenceId;
    }

    /**
     * No separators are inserted between the parts. The hour comes from DateUtils.now() formatted
     * as yyyyMMddHH, so the same inputs sign differently in the next hour.
     */
    public static String buildSign(Context context, String command, String sequenceId, String v){
        //签名串：DKJni获取的密钥 + 命令(command) + 消息唯一ID(sequenceId) + 版本(v) + 当前小时

        StringBuffer svBuf = new StringBuffer(DKJni.getInstance().getMd5Key(context.getApplicationContext())) ;

        svBuf.append(command) ;
        svBuf.append(sequenceId) ;
        svBuf.append(v) ;

        svBuf.append(DateUtils.format(DateUtils.now(), "yyyyMMddHH")) ;

        return DKJni.getInstance().md5(context, svBuf.toString()) ;
    }

    /**
     * Returns the manifest versionName, or "excepUnknown" if the package lookup throws.
     */
    public static String getVersionName(Context context) {
        String versionName;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            ErrorLogger.log(e);
            versionName = "excepUnknown";
        }
        return versionName;
    }


    /**
     * Returns null when the lookup throws, for example a SecurityException without phone-state
     * permission; fillParams passes that null to params.put unchanged.
     */
    private static String getImei(Context context) {

        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return deviceId;
    }

    /**
     * Returns null for empty input. Otherwise it returns org unchanged when TextFilter.toUtf8
     * leaves any text, and the empty or null filter result when it does not.
     */
    private static String normalizeText(String org) {
        String utf8 = null;
        if (TextUtils.isEmpty(org)) {
            return null;
        } else {
            utf8 = TextFilter.toUtf8(org);
            if (!TextUtils.isEmpty(utf8)) {
                utf8 = org;
            }
        }
        return utf8;
    }

    /**
     * Reads INSTALL_CHANNEL from the application meta-data. Returns null when the package is not
     * found or the key is absent.
     */
    public static String getChannel(Context context) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
            return null;
        }

        return applicationInfo.metaData.getString("INSTALL_CHANNEL");

    }


}
