/*
 * Declares the login entry points the app calls: QQ, WeChat, or account and password. Each one
 * reports a result of type RspLoginInfo through a LoginCallback rather than returning it. QQ alone
 * requires an Activity, since its SDK signs in from an activity, while the others accept any
 * Context.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import cn.com.dk.module.login.LoginCallback;
import cn.com.dk.module.login.bean.RspLoginInfo;

public interface LoginService {
    /**
     * QQ login; the QQ SDK signs in from the activity.
     *
     * @param context
     * @param invitationCode
     * @param loginCallback
     */
    void loginWithQq(Activity context, String invitationCode, LoginCallback<RspLoginInfo> loginCallback);

    /**
     * WeChat login.
     *
     * @param context
     * @param invitationCode
     * @param loginCallback
     */
    void loginWithWeChat(Context context, String invitationCode, LoginCallback<RspLoginInfo> loginCallback);


    /**
     * Login with account and password.
     *
     * @param context
     * @param account
     * @param password
     * @param loginCallback
     */
    void login(Context context, String account, String password, LoginCallback<RspLoginInfo> loginCallback);
}
