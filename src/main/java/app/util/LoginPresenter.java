/*
 * Passes login requests from the screen to a LoginModelImpl and sends every callback from the
 * model to the attached IMwLoginView unchanged. attachView must be called before any login result
 * arrives, because each forwarding callback calls the view without a null check.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import cn.com.dk.module.login.LoginCallback;
import cn.com.dk.module.login.bean.RspLoginInfo;
import cn.com.dk.module.login.view.IMwLoginView;

public class LoginPresenter {

    /**
     * A single model instance is created in the constructor and reused, so the nickname and head
     * URL stored by one login stay available to later logins through this presenter.
     */
    private LoginService model;

    /**
     * Replaced on each attachView call; callbacks that are still pending report to whichever view
     * is attached when they fire.
     */
    private IMwLoginView view;

    private String cachedInvitation;

    public LoginPresenter() {
        model = new LoginModelImpl();
    }

    public void attachView(@NonNull IMwLoginView iMwLoginView) {
        this.view = iMwLoginView;
    }

    /**
     * The Context is passed on to the model for the server requests and for clearing stored
     * profiles on failure.
     */
    public void loginWithPassword(final Context context, final String username, final String passwd) {

        model.login(context, username, passwd, new LoginCallback<RspLoginInfo>() {

            @Override
            public void onSuccess(RspLoginInfo loginInfo) {
                view.onSuccess(loginInfo);
            }

            @Override
            public void onOError(int httpCode, int statusCode, RspLoginInfo loginInfo, String msg) {
                view.onOError(httpCode, statusCode, loginInfo, msg);
            }

            @Override
            public void onAError(int errCode, String msg) {
                view.onAError(errCode, msg);
            }

            @Override
            public void onOStatus(int statusCode) {
                view.onOStatus(statusCode);
            }

            @Override
            public void onAStatus(int statusCode) {
                view.onAStatus(statusCode);
            }

            @Override
            public void onACancel() {
                view.onACancel();
            }

        });
    }

    public void loginWithAuthCode(final Context context, final String username, final String authCode, int kick, String nickname, String faceUrl) {

    }

    /**
     * The type values match the model's login sources: 2 starts WeChat and 3 starts QQ. Any other
     * value does nothing, and no view callback is ever called.
     */
    public void login(final Activity act, String invitationCode, int type) {

        switch (type) {
            case 2:
                // The Activity is passed as a plain Context for WeChat, while the QQ branch needs
                // the Activity itself.
                model.loginWithWeChat(act, invitationCode, new LoginCallback<RspLoginInfo>() {

                    @Override
                    public void onSuccess(RspLoginInfo loginInfo) {
                        view.onSuccess(loginInfo);
                    }

                    @Override
                    public void onOError(int httpCode, int statusCode, RspLoginInfo loginInfo, String msg) {
                        view.onOError(httpCode, statusCode, loginInfo, msg);
                    }

                    @Override
                    public void onAError(int errCode, String msg) {
                        view.onAError(errCode, msg);
                    }

                    @Override
                    public void onOStatus(int statusCode) {
                        view.onOStatus(statusCode);
                    }

                    @Override
                    public void onAStatus(int statusCode) {
                        view.onAStatus(statusCode);
                    }

                    @Override
                    public void onACancel() {
                        view.onACancel();
                    }

                });
                break;

            case 3:
                model.loginWithQq(act, invitationCode, new LoginCallback<RspLoginInfo>() {
                    @Override
                    public void onSuccess(RspLoginInfo loginInfo) {
                        view.onSuccess(loginInfo);
                    }

                    @Override
                    public void onOError(int httpCode, int statusCode, RspLoginInfo loginInfo, String msg) {
                        view.onOError(httpCode, statusCode, loginInfo, msg);
                    }

                    @Override
                    public void onAError(int errCode, String msg) {
                        view.onAError(errCode, msg);
                    }

                    @Override
                    public void onOStatus(int statusCode) {
                        view.onOStatus(statusCode);
                    }

                    @Override
                    public void onAStatus(int statusCode) {
                        view.onAStatus(statusCode);
                    }

                    @Override
                    public void onACancel() {
                        view.onACancel();
                    }
                });
                break;

            // An unsupported type returns silently, so the view gets neither a result nor an
            // error.
            default:
                break;
        }
    }

}
