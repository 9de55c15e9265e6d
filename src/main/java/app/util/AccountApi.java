package app.util;

import android.content.Context;

import cn.com.dk.jni.DKJni;
import cn.com.dk.lib.http.RequestParams;
import cn.com.dk.module.login.bean.RspUserInfo;
import cn.com.dk.network.HttpManager;
import cn.com.dk.network.JsonCallback;
import cn.com.dk.network.RequestUtils;

import kl.dk.com.cn.minemod.bean.RspShareBean;

/**
 * Account calls beside AccountApi2. Their URLs and commands are not in the tree; they follow
 * AccountApi2's layout (account host, POST, token) with the next free command numbers.
 */
public final class AccountApi {

    // 绑定邮箱，返回更新后的用户信息
    public static void bindEmail(Context ctx, String email, JsonCallback<RspUserInfo> cb) {
        RequestParams params = new RequestParams();
        params.put("token", AppApi.token);
        params.put("email", email);
        RequestUtils.fillParams(ctx, params, 1005);

        HttpManager.getInstance().post(ctx, "https://www.service.example/api/app/account/bind_email", params, RspUserInfo.class, cb);
    }

    // 找回密码，新密码发送到绑定的邮箱
    public static void forgotPassword(Context ctx, String account, String email, JsonCallback<Object> cb) {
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
        params.put("password", DKJni.getInstance().md5(ctx, password).toUpperCase());
        params.put("newPassword", DKJni.getInstance().md5(ctx, newPassword).toUpperCase());
        RequestUtils.fillParams(ctx, params, 1008);

        HttpManager.getInstance().post(ctx, "https://www.service.example/api/app/account/modify_password", params, Object.class, cb);
    }

    // 获取分享邀请信息
    public static void shareInvitation(Context ctx, JsonCallback<RspShareBean> cb) {
        RequestParams params = new RequestParams();
        params.put("token", AppApi.token);
        RequestUtils.fillParams(ctx, params, 1007);

        HttpManager.getInstance().post(ctx, "https://www.service.example/api/app/account/share_invitation", params, RspShareBean.class, cb);
    }
}
