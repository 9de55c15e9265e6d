/*
 * Constant event ids passed as the event argument to the AnalyticsTracker methods, plus the log
 * tag those methods write under. Within AnalyticsTracker, only RENAME_EVENT and
 * CREATE_SHORTCUT_EVENT are used directly; the rest are given by callers.
 */
package cn.com.va.analytics;

import app.util.Constants;

public class EventNames {
    /**
     * Each value is the exact id sent to StatService. Code refers to the constant name, so
     * changing a string here changes the id that gets reported, while renaming a constant does
     * not.
     */
    public static final String RENAME_EVENT = "VAPP_RENAME";  //重命名事件
    public static final String CREATE_SHORTCUT_EVENT = "VAPP_CREATESHORTCUT";  //创建快捷方式事件
    public static final String AD_BANNER_CALL_EVENT = "ADS_BANNER_CALL"; //banner请求事件
    public static final String AD_BANNER_SHOW_EVENT = "ADS_BANNER_SHOW"; //banner展示事件
    public static final String AD_BANNER_CLICK_EVENT = "ADS_BANNER_CLICK"; //banner点击事件
    public static final String AD_SPLASH_CALL_EVENT = "ADS_SPALSH_CALL"; //开屏广告请求事件
    public static final String AD_SPLASH_CLICK_EVENT = "ADS_SPALSH_CLICK"; //开屏广告点击事件
    public static final String AD_SPLASH_SHOW_EVENT = "ADS_SPALSH_SHOW"; //开屏广告展示事件
    public static final String INSTALL_EVENT = "VAPP_INSTALL";
    public static final String INSTALL_NORMAL_EVENT = "VAPP_INSTALL_SW_NORMAL";
    public static final String INSTALL_CZ_EVENT = "VAPP_INSTALL_SW_CZ";
    public static final String LAUNCH_EVENT = "VAPP_LAUNCH";
    public static final String UNINSTALL_EVENT = "VAPP_UNINSTALL";
    public static final String LOCATION_USE_EVENT = "VAPP_LOCATION_USE"; //应用使用定位
    /**
     * ------------------------------------ VIP开通 ------------------------------
     */
    public static final String TRY_VIP_CALL_EVENT = "TRYVIP_CALL"; //试用VIP请求事件
    public static final String TRY_VIP_SUCCESS_EVENT = "TRYVIP_SUCESS"; //试用VIP成功事件
    public static final String VIP_PAY_CALL_EVENT = "VIPPAY_CALL"; //发起支付事件
    public static final String VIP_PAY_CANCEL_EVENT = "VIPPAY_CANCEL"; //取消支付事件
    public static final String VIP_PAY_ERROR_EVENT = "VIPPAY_ERROR"; //支付失败事件
    public static final String VIP_PAY_SUCCESS_EVENT = "VIPPAY_SUCCESS"; //支付成功事件
    /**
     * ------------------------------------ VIP推广 ------------------------------
     */
    public static final String MARKET_VIP_CALL_VIP_EVENT = "MARKETVIP_CALL_VIP";
    public static final String MARKET_VIP_CALL_MINE_EVENT = "MARKETVIP_CALL_MINE";
    public static final String MARKET_VIP_HIT_EVENT = "MARKETVIP_HIT";
    public static final String MARKET_VIP_REQ_CALL_EVENT = "MARKETVIP_VIPREQ_CALL"; //推广VIP提交申请
    public static final String MARKET_VIP_REQ_SUCCESS_EVENT = "MARKETVIP_VIPREQ_SUC";  //推广VIP申请成功
    public static final String MARKET_VIP_REQ_ERR_HAS_EVENT = "MARKETVIP_VIPREQ_ERR_HAS";
    public static final String MARKET_VIP_ERR_NOINSTALL_EVENT = "MARKETVIP_ERR_NOINSTALL";
    /**
     * Copied from Constants.LOG_TAG when the class is initialised. Every AnalyticsTracker log line
     * is written under this tag.
     */
    public static String LOG_TAG = Constants.LOG_TAG;
}
