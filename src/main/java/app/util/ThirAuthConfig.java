/*
 * Constants for WeChat and QQ sign-in: the app ids, the WeChat secret, the base address of the
 * sign-in server and a log tag.
 */
package app.util;

/**
 * Settings of the WeChat and QQ sign-in. The app ids and the WeChat secret are not part of the
 * sources; the values below are placeholders to be replaced by the ids registered for the app.
 */
public class ThirAuthConfig {
    public static String LOG_TAG = "DKThirAuth";

    /**
     * The same id creates and registers the WeChat handle in ThirAuthManager.init and is sent in
     * the access_token request.
     */
    public static final String WX_APP_ID = "wx_app_id_placeholder";
    public static final String WX_APP_SECRET = "wx_app_secret_placeholder";
    // WeChat's sign-in server: sns/oauth2/access_token and sns/userinfo
    public static final String WX_API_URL = "https://api.weixin.qq.com/";
    public static final String QQ_APP_ID = "qq_app_id_placeholder";
}
