package app.util;

import android.app.Activity;
import android.content.Context;

import cn.com.dk.module.login.LoginCallback;
import cn.com.dk.module.login.bean.RspLoginInfo;

public interface LoginService {
    /**
     * Login started from an activity.
     *
     * @param context
     * @param phoneNumber
     * @param loginCallback
     */
    void login(Activity context, String phoneNumber, LoginCallback<RspLoginInfo> loginCallback);

    /**
     * Login started from a context.
     *
     * @param context
     * @param phoneNumber
     * @param loginCallback
     */
    void login(Context context, String phoneNumber, LoginCallback<RspLoginInfo> loginCallback);


    /**
     * Login with number and code.
     *
     * @param context
     * @param number
     * @param code
     * @param loginCallback
     */
    void login(Context context, String number, String code, LoginCallback<RspLoginInfo> loginCallback);
}
