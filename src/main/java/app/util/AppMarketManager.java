/*
 * Keeps process-wide static state for the app market review reward, the per-account VIP flags and
 * the login mode, and runs the two network calls that fill it. fetchMarketConfig stores the market
 * fields and sets enabled once a listed market is installed; until then the getters return null or
 * zero. postVipInfo asks for the VIP time and always broadcasts a VAVipInfoEvent on the event bus,
 * on success or error. Only the VIP maps are guarded by the class lock. The last account is read
 * and written through PrefsUtils rather than held in memory.
 */
package app.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.com.dk.lib.even.EventBusManager;
import cn.com.dk.network.JsonCallback;
import cn.com.dk.network.RequestUtils;
import cn.com.dk.vapp.bean.VAVipInfoEvent;
import cn.com.dk.vapp.protocol.bean.RspAppMarketCfgBean;
import cn.com.dk.vapp.protocol.bean.RspVipTimeBean;

/**
 * 应用市场、VIP 状态与登录方式的全局记录
 */
public class AppMarketManager {
    /**
     * setLastAccount stores the account under this preference key, and getLastAccount reads it
     * back from the same key.
     */
    private static final String KEY_LAST_ACCOUNT = "lastAccount";

    private static String appName;
    private static int iconId;
    /**
     * 应用市场好评领取待提交
     */
    private static boolean enabled;
    private static String marketChannelName;
    private static String marketPkgName;
    private static long marketGiveTimes;
    private static String marketApps;
    private static int lastLoginType;
    /**
     * Stays 3 until setVipGiveDays replaces it.
     */
    private static int vipGiveDays = 3;
    private static int displayLocation;
    /**
     * Keyed by account id. An id that was never set reads as false in isVip and isVipTry.
     */
    private static Map<Integer, Boolean> vipMap = new HashMap<>();
    private static Map<Integer, Boolean> vipTryMap = new HashMap<>();

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public static void setIconId(int id) {
        iconId = id;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static String getMarketChannelName() {
        return marketChannelName;
    }

    public static String getMarketPkgName() {
        return marketPkgName;
    }

    public static long getMarketGiveTimes() {
        return marketGiveTimes;
    }

    public static String getMarketApps() {
        return marketApps;
    }

    public static int getLastLoginType() {
        return lastLoginType;
    }

    public static void setLastLoginType(int type) {
        lastLoginType = type;
    }

    public static String getLastAccount() {
        return PrefsUtils.getString(KEY_LAST_ACCOUNT);
    }

    public static void setLastAccount(String account) {
        PrefsUtils.setString(KEY_LAST_ACCOUNT, account);
    }

    public static String getInstallChannel(Context context) {
        return RequestUtils.getChannel(context);
    }

    public static int getVipGiveDays() {
        return vipGiveDays;
    }

    public static void setVipGiveDays(int days) {
        vipGiveDays = days;
    }

    public static int getDisplayLocation() {
        return displayLocation;
    }

    public static void setDisplayLocation(int location) {
        displayLocation = location;
    }

    /**
     * 使用登录方式选择页（账号或微信），未登录时直接打开它
     */
    public static boolean isLegacyMode() {
        // Returns a constant, so every caller takes the same path whatever the other fields hold.
        return true;
    }

    /**
     * Synchronized together with setVip so reads and writes of the shared HashMap from different
     * threads don't interleave. A missing or false entry gives false.
     */
    public static synchronized boolean isVip(int accountId) {
        Boolean vip = vipMap.get(accountId);
        return vip != null && vip;
    }

    public static synchronized void setVip(int accountId, boolean vip) {
        vipMap.put(accountId, vip);
    }

    public static synchronized boolean isVipTry(int accountId) {
        Boolean vipTry = vipTryMap.get(accountId);
        return vipTry != null && vipTry;
    }

    public static synchronized void setVipTry(int accountId, boolean vipTry) {
        vipTryMap.put(accountId, vipTry);
    }

    /**
     * 查询VIP时长，更新VIP状态后广播 VAVipInfoEvent；receivedTime 为 1 表示已领取试用
     */
    public static void postVipInfo(Context context, int vip, int accountId, final int receivedTime) {
        // The callback captures receivedTime, so useTry reflects the argument passed in, not
        // anything in the reply.
        AppApi.checkVipTime(context, accountId, receivedTime, new JsonCallback<RspVipTimeBean>() {
            @Override
            public void onSuccess(int statusCode, RspVipTimeBean rspVipTimeBean) {
                VAVipInfoEvent event = new VAVipInfoEvent();
                // On a null reply the event is posted with its date fields left at their defaults,
                // the same as on the error path.
                if (rspVipTimeBean != null) {
                    event.dateAt = rspVipTimeBean.expireAt;
                    event.dateSys = rspVipTimeBean.currentTime;
                }
                event.useTry = 1 == receivedTime;
                EventBusManager.getInstance().post(event);
            }

            @Override
            public void onError(int httpCode, int statusCode, String message) {
                // Errors still post an event, so listeners hear back exactly once per call; only
                // useTry is set.
                VAVipInfoEvent event = new VAVipInfoEvent();
                event.useTry = 1 == receivedTime;
                EventBusManager.getInstance().post(event);
            }
        });
    }

    /**
     * 拉取应用市场配置：记下本机已安装的第一个支持的市场，没有安装任何一个时回调 -2
     */
    public static void fetchMarketConfig(final Context context, final MarketCallback callback) {
        AppApi.getChannelConfig(context, new JsonCallback<RspAppMarketCfgBean>() {
            @Override
            public void onSuccess(int statusCode, RspAppMarketCfgBean cfg) {
                // A null config or list is reported with the status code and a fixed message, and
                // no market field changes.
                if (cfg == null || cfg.list == null) {
                    callback.onError(statusCode, "暂无可领取VIP的应用市场");
                    return;
                }
                // giveTimes and the joined names are stored before the installed check, so they
                // are kept even when -2 is reported.
                marketGiveTimes = cfg.giveTimes;
                StringBuilder apps = new StringBuilder();
                String channel = null;
                String pkgName = null;
                // Every market name is joined with 、 in list order, but only the first installed
                // market is picked. For example, markets A (not installed), then B and C (both
                // installed) give the names "A、B、C" and channel B.
                for (RspAppMarketCfgBean.Market market : cfg.list) {
                    if (apps.length() > 0) {
                        apps.append("、");
                    }
                    apps.append(market.appName);
                    if (channel == null && PackageUtils.isPackageInstalled(context, market.pkgName)) {
                        channel = market.channelName;
                        pkgName = market.pkgName;
                    }
                }
                marketApps = apps.toString();
                // -2 goes to callback.onError with the joined names as the message.
                // marketChannelName, marketPkgName and enabled keep their earlier values.
                if (channel == null) {
                    callback.onError(-2, marketApps);
                    return;
                }
                marketChannelName = channel;
                marketPkgName = pkgName;
                // 从应用市场返回主界面时提交好评领取
                enabled = true;
                callback.onResult(cfg);
            }

            @Override
            public void onError(int httpCode, int statusCode, String message) {
                // Only the service status code and message are passed on; httpCode is dropped.
                callback.onError(statusCode, message);
            }
        });
    }
}
