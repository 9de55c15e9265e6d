/*
 * Runs third-party sign-in and gives each AuthCallback one outcome: onSuccess with a profile,
 * onCancel, or onError with a code. WeChat login is split over time: doWxLogin stores the callback
 * and an application context and sends the request, then onWxResp takes the answer and chains two
 * GET requests whose results arrive on the main thread. QQ login nests the SDK's profile call
 * inside its sign-in listener. Only one WeChat login is held at a time.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dk.module.thirauth.login.bean.RspQQOpenid;
import com.dk.module.thirauth.login.bean.RspQQUserInfo;
import com.dk.module.thirauth.login.bean.RspWxUserinfo;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import cn.com.dk.lib.http.HttpClient;

/**
 * 第三方登录管理器
 * WeChat: the auth request goes to the WeChat app, whose answer comes back through WXEntryActivity
 * (onWxResp); the auth code is then turned into the user's profile on WeChat's sign-in server
 * (sns/oauth2/access_token, then sns/userinfo). QQ: the QQ SDK signs in and reads the profile.
 * Error codes given to the callbacks: 2 failed, 5 WeChat not installed.
 */
public class ThirLoginManager {

    /**
     * Timeout in milliseconds for each of the two WeChat requests.
     */
    private static final int HTTP_TIMEOUT = 10 * 1000;

    private static ThirLoginManager instance = null;

    /**
     * The WeChat login waiting for the WeChat app's answer; null when none is pending.
     */
    private AuthCallback<RspWxUserinfo> wxCallback;

    /**
     * Set by doWxLogin for the later HTTP calls; it holds the application context, so no activity
     * outlives the login.
     */
    private Context appContext;

    private ThirLoginManager() {
    }

    public static ThirLoginManager getInstance() {
        if (null == instance) {
            synchronized (ThirLoginManager.class) {
                if (null == instance) {
                    instance = new ThirLoginManager();
                }
            }
        }
        return instance;
    }

    //微信登录请求
    public void doWxLogin(Context context, AuthCallback<RspWxUserinfo> cb) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKThirLoginManager -> doWxLogin");

        IWXAPI wxApi = ThirAuthManager.getInstance().getWxApi();
        // Null means ThirAuthManager.init has not run yet.
        if (null == wxApi) {
            cb.onError(2, null);
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            FileLogger.info(ThirAuthConfig.LOG_TAG, "DKThirLoginManager -> doWxLogin : RETURN!! (!isWXAppInstalled)");
            cb.onError(5, null);
            return;
        }

        // Stored before sendReq because the answer comes back later through onWxResp; a new login
        // overwrites an older pending callback, which then never hears back.
        wxCallback = cb;
        appContext = context.getApplicationContext();

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "dk_wx_login";
        // The result of sendReq is only logged; the callback stays stored until onWxResp runs.
        boolean reqResult = wxApi.sendReq(req);
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKThirLoginManager -> doWxLogin : reqResult=" + reqResult);
    }

    /**
     * The WeChat app's answer: 1 success, 2 failure, 4 cancelled (resp null). Share results come
     * through the same WXEntryActivity, so only an auth answer to a pending login is taken.
     */
    public void onWxResp(int code, BaseResp resp) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKThirLoginManager -> onWxResp : code=" + code);
        AuthCallback<RspWxUserinfo> cb = wxCallback;
        // Returns early when no login is pending, or for an answer of another type such as a share
        // result; a null resp, which is the cancel case, still passes.
        if (null == cb || (null != resp && ConstantsAPI.COMMAND_SENDAUTH != resp.getType())) {
            return;
        }
        // Cleared before dispatch, so a repeated answer cannot reach the callback twice.
        wxCallback = null;

        switch (code) {
            case 1:
                // On success the answer carries a one-time auth code, which is exchanged for a
                // token below.
                requestWxToken(((SendAuth.Resp) resp).code, cb);
                break;
            case 4:
                cb.onCancel();
                break;
            default:
                // Failure and any unknown code map to error 2, with WeChat's errStr when there is
                // a response.
                cb.onError(2, null == resp ? null : resp.errStr);
                break;
        }
    }

    /**
     * WeChat's sign-in server. Like the app's API hosts (HttpClient), it is replaced by the
     * nxfs.server setting when that is set.
     */
    private static String wxApiUrl() {
        String server = System.getProperty(HttpClient.SERVER_PROPERTY);
        // A property value of "host:8080" gives "host:8080/"; when the property is empty or unset,
        // the configured WeChat server is used.
        return TextUtils.isEmpty(server) ? ThirAuthConfig.WX_API_URL : server + "/";
    }

    //用授权码换取 access_token 和 openid
    private void requestWxToken(String authCode, final AuthCallback<RspWxUserinfo> cb) {
        String url = wxApiUrl() + "sns/oauth2/access_token?appid=" + ThirAuthConfig.WX_APP_ID
                + "&secret=" + ThirAuthConfig.WX_APP_SECRET + "&code=" + authCode
                + "&grant_type=authorization_code";
        // The handler is bound to the main looper, so handleMessage and the callbacks it calls run
        // on the main thread.
        new HttpUtil().httpGet(appContext, url, HTTP_TIMEOUT, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                JSONObject token = parseWxAnswer(msg);
                // A failed request, unparsable text or an answer without access_token all become
                // error 2; WeChat's errmsg is passed on when the answer could be parsed.
                if (null == token || TextUtils.isEmpty(token.getString("access_token"))) {
                    cb.onError(2, null == token ? null : token.getString("errmsg"));
                    return;
                }
                requestWxUserinfo(token.getString("access_token"), token.getString("openid"), cb);
            }
        }, 2);
    }

    //获取微信用户信息
    private void requestWxUserinfo(String accessToken, String openid, final AuthCallback<RspWxUserinfo> cb) {
        String url = wxApiUrl() + "sns/userinfo?access_token=" + accessToken + "&openid=" + openid;
        new HttpUtil().httpGet(appContext, url, HTTP_TIMEOUT, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                JSONObject userinfo = parseWxAnswer(msg);
                // A profile without openid is treated as a failure, the same as a failed or
                // unparsable request.
                if (null == userinfo || TextUtils.isEmpty(userinfo.getString("openid"))) {
                    cb.onError(2, null == userinfo ? null : userinfo.getString("errmsg"));
                    return;
                }
                cb.onSuccess(userinfo.toJavaObject(RspWxUserinfo.class));
            }
        }, 2);
    }

    private static JSONObject parseWxAnswer(Message msg) {
        // Any what other than HttpUtil.RESULT_OK means the request failed, so obj is not read.
        if (HttpUtil.RESULT_OK != msg.what) {
            return null;
        }
        try {
            // Parse errors are logged and give null.
            return JSON.parseObject((String) msg.obj);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    //QQ登录请求
    public void doQqLogin(final Activity act, final AuthCallback<RspQQUserInfo> cb) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKThirLoginManager -> doQqLogin");

        final Tencent tencent = ThirAuthManager.getInstance().getTencent();
        if (null == tencent) {
            cb.onError(2, null);
            return;
        }

        // The outer listener receives the login result and the inner one the profile; both report
        // errors as code 2 with the SDK's message, and cancellation as onCancel.
        tencent.login(act, "get_user_info", new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // The openid from the login answer is parsed first and attached to the profile
                // afterwards, so the callback receives both.
                final RspQQOpenid openid = JSON.parseObject(o.toString(), RspQQOpenid.class);
                // The profile request uses the token that the SDK kept from this login.
                new UserInfo(act, tencent.getQQToken()).getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        RspQQUserInfo userInfo = JSON.parseObject(o.toString(), RspQQUserInfo.class);
                        userInfo.setRspQQOpenid(openid);
                        cb.onSuccess(userInfo);
                    }

                    @Override
                    public void onError(UiError uiError) {
                        cb.onError(2, uiError.errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        cb.onCancel();
                    }
                });
            }

            @Override
            public void onError(UiError uiError) {
                cb.onError(2, uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                cb.onCancel();
            }
        });
    }
}
