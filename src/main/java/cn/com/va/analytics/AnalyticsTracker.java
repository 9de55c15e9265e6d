/*
 * Singleton wrapper that reports custom key-value events through StatService. init stores the
 * Application, and every track method passes that Application as the context, so init has to be
 * called before any tracking. Each track method first writes the event to FileLogger under
 * EventNames.LOG_TAG and then builds the Properties to send. Empty or null values are replaced
 * with a fixed placeholder. The two track methods that take an old and a new name pack both into a
 * single "content" property.
 */
package cn.com.va.analytics;

import android.app.Application;
import android.text.TextUtils;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Properties;

import app.util.FileLogger;

public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    private Application application;

    private AnalyticsTracker() {
    }

    /**
     * Double-checked locking on the class creates the single instance on first use; later calls
     * return the same object.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the Application used as the context by all the track methods, sets the stat debug
     * flag, and registers the application's activity lifecycle callbacks with StatService.
     */
    public void init(Application application, boolean debugEnable) {
        this.application = application;
        StatConfig.setDebugEnable(debugEnable);
        StatService.registerActivityLifecycleCallbacks(application);
    }

    /**
     * event_id：自定义事件id
     */
    public void trackEvent(String event) {
        FileLogger.info(EventNames.LOG_TAG, "submitEventVapp >eventId:" + event);
        // Passing null properties sends the event id with no key-value pairs.
        StatService.trackCustomKVEvent(application, event, null);
    }

    /**
     * event_id：自定义事件id  pagName:页面名称 appName:应用名称
     */
    public void trackPageAppEvent(String event, String pagname, String appname) {
        FileLogger.info(EventNames.LOG_TAG, "submitEventVapp > eventId:" + event + " /pagname:" + pagname + " /appname:" + appname);
        Properties properties = new Properties();
        // TextUtils.isEmpty is true for both null and "", so either one is sent as the literal
        // placeholder "unkonw" under the same key.
        if (TextUtils.isEmpty(pagname)) {
            properties.setProperty("PagName", "unkonw");
        } else {
            properties.setProperty("PagName", pagname);
        }
        if (TextUtils.isEmpty(appname)) {
            properties.setProperty("AppName", "unkonw");
        } else {
            properties.setProperty("AppName", appname);
        }
        StatService.trackCustomKVEvent(application, event, properties);
    }

    /**
     * The amount is sent as the string it arrives in, unchanged, under PayMoney. Only an empty or
     * null value is replaced with the placeholder.
     */
    public void trackMoneyEvent(String event, String money) {
        FileLogger.info(EventNames.LOG_TAG, "submitEventVapp > eventId:" + event + " /money:" + money);
        Properties properties = new Properties();
        if (TextUtils.isEmpty(money)) {
            properties.setProperty("PayMoney", "unkonw");
        } else {
            properties.setProperty("PayMoney", money);
        }
        StatService.trackCustomKVEvent(application, event, properties);
    }

    public void trackMarketVipEvent(String event, String channelName) {
        FileLogger.info(EventNames.LOG_TAG, "submitEventMarketVip > eventId:" + event + " /channelName:" + channelName);
        Properties properties = new Properties();
        if (TextUtils.isEmpty(channelName)) {
            properties.setProperty("channelName", "unkonw");
        } else {
            properties.setProperty("channelName", channelName);
        }
        StatService.trackCustomKVEvent(application, event, properties);
    }

    /**
     * Both names go into one "content" value. For example, "A" and "B" become "oName:A,nName:B". A
     * null name is appended as the text "null", not replaced.
     */
    public void trackRename(String oName, String rName) {
        FileLogger.info(EventNames.LOG_TAG, "submitEventVappRename > eventId:" + EventNames.RENAME_EVENT + " /oName:" + oName + " /rName:" + rName);
        Properties properties = new Properties();
        StringBuffer eventBuffer = new StringBuffer();
        eventBuffer.append("oName:").append(oName).append(",").append("nName:").append(rName);
        properties.setProperty("content", eventBuffer.toString());
        StatService.trackCustomKVEvent(application, EventNames.RENAME_EVENT, properties);
    }

    /**
     * Uses the same oName and nName labels as trackRename, so "X" and "Y" become
     * "oName:X,nName:Y", sent under CREATE_SHORTCUT_EVENT.
     */
    public void trackCreateShortcut(String orAppName, String sAppName) {
        FileLogger.info(EventNames.LOG_TAG, "submitEventVappCreateShortcut > eventId:" + EventNames.CREATE_SHORTCUT_EVENT + " /orAppName:" + orAppName + " /sAppName:" + sAppName);
        Properties properties = new Properties();
        StringBuffer eventBuffer = new StringBuffer();
        eventBuffer.append("oName:").append(orAppName).append(",").append("nName:").append(sAppName);
        properties.setProperty("content", eventBuffer.toString());
        StatService.trackCustomKVEvent(application, EventNames.CREATE_SHORTCUT_EVENT, properties);
    }
}
