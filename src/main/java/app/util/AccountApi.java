/*
 * Builds and posts the account requests: login, token check, profile, logout, e-mail binding,
 * password reset and change, and share invitation. Each call fills a RequestParams and passes it
 * to RequestUtils.fillParams with a request number. It then posts the form through the shared
 * HttpManager, together with the bean class that the JSON reply is parsed into. Only postLogin
 * stores state: its wrapped callback copies the returned token into AppApi before the caller's
 * callback runs. The token-bearing calls read AppApi.token while building their form, so they send
 * whatever token was stored last.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dk.jni.DKJni;
import com.loopj.android.http.RequestParams;
import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.login.bean.RspCheckTokenBean;
import cn.com.dk.module.login.bean.RspLoginInfo;
import cn.com.dk.module.login.bean.RspUserInfo;
import cn.com.dk.network.HttpManager;
import cn.com.dk.network.JsonCallback;
import cn.com.dk.network.RequestUtils;

import kl.dk.com.cn.minemod.bean.RspShareBean;

public final class AccountApi {

    /**
     * A null or empty username, nickname, faceUrl or password is left out of the form, while from
     * is always sent. cb may be null; the token is still stored from the reply.
     */
    public static void postLogin(final Context context, String username, final int from, String nickname, String faceUrl, String passwd, final cn.com.dk.network.JsonCallback<RspLoginInfo> cb) {
        RequestParams params = new RequestParams();

        if (!TextUtils.isEmpty(username)) {
            params.put("username", username);
        }

        params.put("from", from);

        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }

        if (!TextUtils.isEmpty(faceUrl)) {
            params.put("faceUrl", faceUrl);
        }

        // 密码经 md5 处理后转为大写
        if (!TextUtils.isEmpty(passwd)) {
            params.put("password", DKJni.getInstance().md5(context, passwd).toUpperCase());
        }

        // fillParams receives the finished form along with this call's request number, so whatever
        // it adds is posted in the same request.
        RequestUtils.fillParams(context, params, 1001);

        String uriPost = "https://www.service.example/api/app/account/login";

        HttpManager.getInstance().post(context, uriPost, params, RspLoginInfo.class, new cn.com.dk.network.JsonCallback<RspLoginInfo>() {

            @Override
            public void onSuccess(int statusCode, RspLoginInfo rsp) {

                // A reply without an info object leaves the stored token unchanged but is still
                // passed to cb as a success.
                if (rsp != null && rsp.getInfo() != null) {
                    // 设置token用于接口调用
                    AppApi.setToken(rsp.getInfo().getToken());
                }

                if (cb != null) {
                    cb.onSuccess(statusCode, rsp);
                }
            }

            @Override
            public void onError(int httpCode, int statusCode, String msg) {

                if (cb != null) {
                    cb.onError(httpCode, statusCode, msg);
                }
            }
        });
    }

    /**
     * A token field is always sent, as an empty string when token is null or empty. cb goes
     * straight to HttpManager, so this reply never touches AppApi's token.
     */
    public static void checkToken(Context ctx, String token, cn.com.dk.network.JsonCallback<RspCheckTokenBean> cb) {

        final RequestParams params = new RequestParams();

        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        } else {
            params.put("token", "");
        }

        RequestUtils.fillParams(ctx, params, 1002);

        String url = "https://www.service.example/api/app/account/checkToken";

        HttpManager.getInstance().post(ctx, url, params, RspCheckTokenBean.class, cb);
    }

    /**
     * Sends the token last stored in AppApi, so it reflects the most recent postLogin. The wrapper
     * forwards to cb only when cb is non-null.
     */
    public static void fetchUserInfo(Context ctx, final cn.com.dk.network.JsonCallback<RspUserInfo> cb) {

        RequestParams params = new RequestParams();
        params.put("token", AppApi.token);

        RequestUtils.fillParams(ctx, params, 1003);

        String uriPost = "https://www.service.example/api/app/account/info";

        HttpManager.getInstance().post(ctx, uriPost, params, RspUserInfo.class, new cn.com.dk.network.JsonCallback<RspUserInfo>() {
            @Override
            public void onSuccess(int statusCode, RspUserInfo rsp) {
                if (cb != null) {
                    cb.onSuccess(statusCode, rsp);
                }
            }

            @Override
            public void onError(int httpCode, int statusCode, String msg) {
                if (cb != null) {
                    cb.onError(httpCode, statusCode, msg);
                }
            }
        });

    }

    // 登出接口与后台服务器交互
    public static void logout(Context ctx, cn.com.dk.network.JsonCallback<Object> cb) {
        // Identifies the user by the account id from DKUserManager's stored user info rather than
        // by token. getUserInfo must return a non-null object, or the chained call throws.
        RequestParams params = new RequestParams();

        // 获取当前账号 id
        params.put("accountId", DKUserManager.getInstance().getUserInfo(ctx).getAccountId());

        RequestUtils.fillParams(ctx, params, 1003);

        String uriPost = "https://www.service.example/api/app/account/logout";

        HttpManager.getInstance().post(ctx, uriPost, params, Object.class, cb);
    }

    // 绑定邮箱，返回更新后的用户信息
    public static void bindEmail(Context ctx, String email, JsonCallback<RspUserInfo> cb) {
        // email is put as given, even when empty. The reply is parsed as RspUserInfo and handed
        // straight to cb.
        RequestParams params = new RequestParams();
        params.put("token", AppApi.token);
        params.put("email", email);
        RequestUtils.fillParams(ctx, params, 1005);

        HttpManager.getInstance().post(ctx, "https://www.service.example/api/app/account/bind_email", params, RspUserInfo.class, cb);
    }

    // 找回密码，新密码发送到绑定的邮箱
    public static void forgotPassword(Context ctx, String account, String email, JsonCallback<Object> cb) {
        // Sends no token, only the username and email passed in.
        RequestParams params = new RequestParams();
        params.put("username", account);
        params.put("email", email);
        RequestUtils.fillParams(ctx, params, 1006);

        HttpManager.getInstance().post(ctx, "https://www.service.example/api/app/account/forgot_password", params, Object.class, cb);
    }

    // 修改密码（我的-修改密码），密码与登录时一样经 md5 处理后转为大写
    public static void modifyPassword(Context ctx, String password, String newPassword, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        params.put("token", AppApi.token);
        // Both passwords go through the same md5 and upper-casing as postLogin.
        params.put("password", DKJni.getInstance().md5(ctx, password).toUpperCase());
        params.put("newPassword", DKJni.getInstance().md5(ctx, newPassword).toUpperCase());
        RequestUtils.fillParams(ctx, params, 1008);

        HttpManager.getInstance().post(ctx, "https://www.service.example/api/app/account/modify_password", params, Object.class, cb);
    }

    // 获取分享邀请信息
    public static void shareInvitation(Context ctx, JsonCallback<RspShareBean> cb) {
        // Besides the common fields from fillParams, only the stored token is sent.
        RequestParams params = new RequestParams();
        params.put("token", AppApi.token);
        RequestUtils.fillParams(ctx, params, 1007);

        HttpManager.getInstance().post(ctx, "https://www.service.example/api/app/account/share_invitation", params, RspShareBean.class, cb);
    }
}
