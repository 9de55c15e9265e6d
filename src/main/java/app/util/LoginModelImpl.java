/*
 * Runs three login paths (WeChat, QQ, and account with password) that all end in the same two
 * server steps. AccountApi.postLogin signs in, then DKUserManager.requestUserInfo fetches the
 * profile, and the caller gets a new RspLoginInfo holding that profile plus the isRegister flag
 * from the first response. The WeChat and QQ paths first run authorization through
 * ThirLoginManager, clean the nickname, save the third-party profile, and report status 206 before
 * contacting the server. The fields loginFrom, nickname and headUrl are shared by every call on
 * one instance. Each call overwrites them, and the account path sends whatever nickname and
 * headUrl an earlier third-party login or the setters left behind. Most failures remove the stored
 * third-party profile before the callback is told.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.bean.UserInfo;
import cn.com.dk.module.login.LoginCallback;
import cn.com.dk.module.login.bean.RspLoginInfo;

import com.dk.module.thirauth.login.bean.RspQQUserInfo;
import com.dk.module.thirauth.login.bean.RspWxUserinfo;

public class LoginModelImpl implements LoginService {

    public static final int RESULT_CODE_SECONDARY = 2011;
    public static final int RESULT_CODE_TERTIARY = 2010;

    public static final int RESULT_CODE_PRIMARY = 2016;

    private String nickname;

    private String headUrl;

    /**
     * Login source code sent to postLogin and to AppMarketManager.setLastLoginType: 2 for WeChat,
     * 3 for QQ, 4 for account.
     */
    private int loginFrom;

    private String pendingInvitationCode;

    private LoginCallback<RspLoginInfo> loginCallback;

    @Override
    public void loginWithWeChat(final Context context, final String invitationCode, final LoginCallback<RspLoginInfo> cb) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "LoginModelImpl -> doWxLogin");

        // loginFrom is read again inside the nested callbacks when they run. If a second login
        // starts on this instance before the first one's server reply arrives, the first reply
        // sends and records the second call's value.
        loginCallback = cb;
        loginFrom = 2;

        // 实例化一个 回调消息 用于微信登录
        AuthCallback<RspWxUserinfo> wxAuthCb = new AuthCallback<RspWxUserinfo>() {
            @Override
            public void onSuccess(RspWxUserinfo reqWxUserinfo) {
                FileLogger.info(ThirAuthConfig.LOG_TAG, "LoginModelImpl -> doWxLogin -> wxAuthCb -> onSuccess : reqWxUserinfo=" + reqWxUserinfo);
                if (reqWxUserinfo != null) {
                    FileLogger.info(ThirAuthConfig.LOG_TAG, "LoginModelImpl -> doWxLogin -> wxAuthCb -> onSuccess : openid =" + reqWxUserinfo.openid);
                }
                // A successful authorization without a profile is reported as an authorization
                // error with code 2 and no message, and any saved WeChat profile is cleared.
                if (reqWxUserinfo == null) {
                    if (cb != null) {
                        cb.onAError(2, null);
                    }

                    // 调用 清除第三方授权登陆信息
                    DKUserManager.getInstance().removeWxUserinfo(context);

                    return;
                }

                // 处理 nickname
                reqWxUserinfo.setNickname(filterNickname(reqWxUserinfo.getNickname()));
                // 保存微信用户信息
                DKUserManager.getInstance().saveWxUserinfo(context, reqWxUserinfo);

                // 获取nickname 用于上传到后台服务器
                nickname = reqWxUserinfo.getNickname();
                // 获取headUrl 用于上传到后台服务器
                headUrl = reqWxUserinfo.getHeadimgurl();

                if (cb != null) {
                    // Status 206 is sent through the authorization-status channel once the profile
                    // is saved and just before the server request starts.
                    cb.onAStatus(206);
                }

                // 登录app服务器
                AccountApi.postLogin(context, reqWxUserinfo.getOpenid(), loginFrom, nickname, headUrl, null, new cn.com.dk.network.JsonCallback<RspLoginInfo>() {
                    @Override
                    public void onSuccess(int statusCode, RspLoginInfo rspLoginInfo) {
                        // 检查登录信息是否为空避免空指针
                        if (rspLoginInfo == null || (rspLoginInfo != null && rspLoginInfo.getInfo() == null)) {

                            DKUserManager.getInstance().removeWxUserinfo(context);

                            if (cb != null) {
                                cb.onOError(200, statusCode, null, "");
                            }

                            return;
                        }
                        // The flag is set on the same object handed to setUserInfo on the next
                        // lines, so the stored user info is marked online.
                        rspLoginInfo.getInfo().setOnline(true);

                        // The login type is recorded only after the server has returned usable
                        // login info.
                        AppMarketManager.setLastLoginType(loginFrom);

                        // 保存登录用户信息
                        DKUserManager.getInstance().setUserInfo(context, rspLoginInfo.getInfo());

                        // 获取用户信息
                        DKUserManager.getInstance().requestUserInfo(context, new cn.com.dk.network.JsonCallback<UserInfo>() {

                            @Override
                            public void onSuccess(int statusCode, UserInfo userInfo) {
                                if (cb != null) {
                                    // 透传 isRegister
                                    RspLoginInfo rspLoginInfo2 = new RspLoginInfo();
                                    rspLoginInfo2.setInfo(userInfo);
                                    // isRegister exists only on the login reply, so it is copied
                                    // from the enclosing rspLoginInfo captured by this inner
                                    // callback.
                                    rspLoginInfo2.setIsRegister(rspLoginInfo.getIsRegister());

                                    cb.onSuccess(rspLoginInfo2);
                                }
                            }

                            @Override
                            public void onError(int httpCode, int statusCode, String msg) {
                                // If only this profile request fails, the user info already saved
                                // by setUserInfo and the WeChat profile both stay stored. Only the
                                // error is forwarded.
                                if (cb != null) {
                                    cb.onOError(httpCode, statusCode, null, msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int httpCode, int statusCode, String msg) {

                        // A failed server login clears the WeChat profile saved after
                        // authorization, so no stale profile remains.
                        DKUserManager.getInstance().removeWxUserinfo(context);

                        if (cb != null) {
                            cb.onOError(httpCode, statusCode, null, msg);
                        }
                    }
                });
            }

            @Override
            public void onStatus(int statusCode) {
                FileLogger.info(ThirAuthConfig.LOG_TAG, "LoginModelImpl -> doWxLogin -> wxAuthCb -> onStatus : statusCode=" + statusCode);
                if (cb != null) {
                    // Intermediate authorization statuses are passed to cb unchanged, alongside
                    // the 206 this class sends itself.
                    cb.onAStatus(statusCode);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                FileLogger.info(ThirAuthConfig.LOG_TAG, "LoginModelImpl -> doWxLogin -> wxAuthCb -> onError : errCode=" + errCode + " msg=" + msg);

                // Authorization errors and cancellation both clear the saved WeChat profile before
                // informing cb.
                DKUserManager.getInstance().removeWxUserinfo(context);

                if (cb != null) {
                    cb.onAError(errCode, msg);
                }
            }

            @Override
            public void onCancel() {
                FileLogger.info(ThirAuthConfig.LOG_TAG, "LoginModelImpl -> doWxLogin -> wxAuthCb -> onCancel");

                DKUserManager.getInstance().removeWxUserinfo(context);

                if (cb != null) {
                    cb.onACancel();
                }
            }
        };

        FileLogger.info(ThirAuthConfig.LOG_TAG, "LoginModelImpl -> doWxLogin -> doWxLogin");

        // Starts WeChat authorization. Everything after this point happens inside wxAuthCb, and
        // this method returns right away.
        ThirLoginManager.getInstance().doWxLogin(context, wxAuthCb);
    }

    @Override
    public void loginWithQq(final Activity act, final String invitationCode, final LoginCallback<RspLoginInfo> cb) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "LoginModelImpl -> doWxLogin");

        loginCallback = cb;
        // QQ logins are sent to the server as source 3.
        loginFrom = 3;

        // 实例化一个 回调消息 用于qq登录
        AuthCallback<RspQQUserInfo> qqAuthCb = new AuthCallback<RspQQUserInfo>() {

            @Override
            public void onSuccess(RspQQUserInfo reqQQUserInfo) {
                FileLogger.info(ThirAuthConfig.LOG_TAG, "LoginModelImpl -> doQQLogin -> qqAuthCb -> onSuccess : reqQQUserInfo=" + reqQQUserInfo);

                // Same handling as the WeChat path: a null profile gives onAError with code 2 and
                // clears the saved QQ profile.
                if (reqQQUserInfo == null) {

                    if (cb != null) {
                        cb.onAError(2, null);
                    }

                    // 调用 清除第三方授权登陆信息
                    DKUserManager.getInstance().removeQqUserinfo(act);

                    return;
                }

                // 处理 nickname
                reqQQUserInfo.setNickname(filterNickname(reqQQUserInfo.getNickname()));
                // 保存QQ用户信息
                DKUserManager.getInstance().saveQqUserinfo(act, reqQQUserInfo);

                // 获取nickname 用于上传到后台服务器
                nickname = reqQQUserInfo.getNickname();
                // 获取headUrl 用于上传到后台服务器
                headUrl = reqQQUserInfo.getFigureurl_1();

                if (cb != null) {
                    cb.onAStatus(206);
                }

                // 登录app服务器
                AccountApi.postLogin(act, reqQQUserInfo.getRspQQOpenid().getOpenid(), loginFrom, nickname, headUrl, null, new cn.com.dk.network.JsonCallback<RspLoginInfo>() {
                    @Override
                    public void onSuccess(int statusCode, RspLoginInfo rspLoginInfo) {
                        // 检查登录信息是否为空避免空指针
                        if (rspLoginInfo == null || (rspLoginInfo != null && rspLoginInfo.getInfo() == null)) {

                            DKUserManager.getInstance().removeQqUserinfo(act);

                            if (cb != null) {
                                cb.onOError(200, statusCode, null, "");
                            }
                            return;
                        }
                        rspLoginInfo.getInfo().setOnline(true);

                        AppMarketManager.setLastLoginType(loginFrom);

                        // 保存登录用户信息
                        DKUserManager.getInstance().setUserInfo(act, rspLoginInfo.getInfo());

                        // 获取用户信息
                        DKUserManager.getInstance().requestUserInfo(act, new cn.com.dk.network.JsonCallback<UserInfo>() {
                            @Override
                            public void onSuccess(int statusCode, UserInfo userInfo) {
                                if (cb != null) {
                                    // 透传 isRegister
                                    RspLoginInfo rspLoginInfo2 = new RspLoginInfo();
                                    rspLoginInfo2.setInfo(userInfo);
                                    rspLoginInfo2.setIsRegister(rspLoginInfo.getIsRegister());

                                    cb.onSuccess(rspLoginInfo2);
                                }
                            }

                            @Override
                            public void onError(int httpCode, int statusCode, String msg) {
                                if (cb != null) {
                                    cb.onOError(httpCode, statusCode, null, msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int httpCode, int statusCode, String msg) {

                        DKUserManager.getInstance().removeQqUserinfo(act);

                        if (cb != null) {
                            cb.onOError(httpCode, statusCode, null, msg);
                        }
                    }
                });
            }

            @Override
            public void onStatus(int statusCode) {
                FileLogger.info(ThirAuthConfig.LOG_TAG, "LoginModelImpl -> doQQLogin -> qqAuthCb -> onStatus : statusCode=" + statusCode);
                if (cb != null) {
                    cb.onAStatus(statusCode);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                FileLogger.info(ThirAuthConfig.LOG_TAG, "LoginModelImpl -> doQQLogin -> qqAuthCb -> onError : errCode=" + errCode + " msg=" + msg);
                // Unlike the WeChat path, cb is notified before the QQ profile is removed, here
                // and on cancel.
                if (cb != null) {
                    cb.onAError(errCode, msg);
                }

                DKUserManager.getInstance().removeQqUserinfo(act);
            }

            @Override
            public void onCancel() {
                FileLogger.info(ThirAuthConfig.LOG_TAG, "LoginModelImpl -> doQQLogin -> qqAuthCb -> onCancel");
                if (cb != null) {
                    cb.onACancel();
                }

                DKUserManager.getInstance().removeQqUserinfo(act);
            }

        };

        ThirLoginManager.getInstance().doQqLogin(act, qqAuthCb);
    }

    @Override
    public void login(final Context context, final String account, final String password, final LoginCallback<RspLoginInfo> cb) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "LoginModelImpl -> doAccountLogin");

        loginCallback = cb;
        // Account logins are sent as source 4. nickname and headUrl keep whatever earlier logins
        // or the setters stored, and stay null on a fresh instance.
        loginFrom = 4;

        AccountApi.postLogin(context, account, loginFrom, nickname, headUrl, password, new cn.com.dk.network.JsonCallback<RspLoginInfo>() {

            @Override
            public void onError(int httpCode, int statusCode, String msg) {
                // An account login is not tied to one provider, so a failure clears both the
                // WeChat and the QQ stored profiles.
                DKUserManager.getInstance().removeWxUserinfo(context);
                DKUserManager.getInstance().removeQqUserinfo(context);

                if (cb != null) {
                    cb.onOError(httpCode, statusCode, null, msg);
                }
            }

            @Override
            public void onSuccess(int statusCode, RspLoginInfo rspLoginInfo) {
                // 检查登录信息是否为空避免空指针
                if (rspLoginInfo == null || (rspLoginInfo != null && rspLoginInfo.getInfo() == null)) {

                    DKUserManager.getInstance().removeWxUserinfo(context);
                    DKUserManager.getInstance().removeQqUserinfo(context);

                    if (cb != null) {
                        cb.onOError(200, statusCode, null, "");
                    }
                    return;
                }
                rspLoginInfo.getInfo().setOnline(true);

                AppMarketManager.setLastLoginType(loginFrom);

                // 保存登录用户信息
                DKUserManager.getInstance().setUserInfo(context, rspLoginInfo.getInfo());

                // 获取用户信息
                DKUserManager.getInstance().requestUserInfo(context, new cn.com.dk.network.JsonCallback<UserInfo>() {
                    @Override
                    public void onSuccess(int statusCode, UserInfo userInfo) {
                        if (cb != null) {

                            // 透传 isRegister
                            RspLoginInfo rspLoginInfo2 = new RspLoginInfo();
                            rspLoginInfo2.setInfo(userInfo);
                            rspLoginInfo2.setIsRegister(rspLoginInfo.getIsRegister());

                            cb.onSuccess(rspLoginInfo2);
                        }
                    }

                    @Override
                    public void onError(int httpCode, int statusCode, String msg) {
                        if (cb != null) {
                            cb.onOError(httpCode, statusCode, null, msg);
                        }
                    }
                });
            }
        });
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The values set here are sent with the next account login made through this instance.
     */
    public void setNickname(String mNickName) {
        this.nickname = mNickName;
    }


    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String mHeadUrl) {
        this.headUrl = mHeadUrl;
    }

    // 转换结果非空时返回转换结果，否则保留原 nickname
    private String filterNickname(String org) {
        // Null and empty input both return null, never an empty string.
        if (TextUtils.isEmpty(org)) {
            return null;
        }
        // TextFilter.toUtf8 does the conversion; an empty result falls back to the unchanged
        // input.
        String utf8 = TextFilter.toUtf8(org);
        return TextUtils.isEmpty(utf8) ? org : utf8;
    }
}
