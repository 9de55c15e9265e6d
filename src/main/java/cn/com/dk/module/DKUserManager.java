/*
 * Keeps the signed-in user's profile and related login data, and reports login state to listeners.
 * The profile lives in three places: the cachedUserInfo field, a CacheManager entry and a file
 * written through StorageUtils. getUserInfo reconciles the three, and setUserInfo writes all of
 * them. Auth codes and third-party profiles are mirrored in two CacheManager instances, and each
 * read copies a hit into the other one. requestUserInfo fetches the profile from the server,
 * stores or clears it, then notifies listeners and posts a DKLoginEvent; syncUserStatus and
 * checkUserStatus build on it to turn the stored state into listener callbacks.
 */
package cn.com.dk.module;

import android.content.Context;
import android.text.TextUtils;

import app.util.AccountApi;
import app.util.AppMarketManager;
import app.util.CacheManager;
import app.util.FileLogger;
import app.util.ListenerList;
import app.util.PrefsUtils;
import app.util.StorageUtils;
import app.util.ThirAuthConfig;
import cn.com.dk.lib.even.EventBusManager;
import cn.com.dk.module.bean.DKLoginEvent;
import cn.com.dk.module.bean.UserInfo;
import cn.com.dk.module.login.bean.RspUserInfo;
import cn.com.dk.network.JsonCallback;

import com.dk.module.thirauth.login.bean.RspQQUserInfo;
import com.dk.module.thirauth.login.bean.RspWxUserinfo;

import java.lang.ref.WeakReference;

/**
 * Inherits a list of weakly held UserStatusListener registrations from ListenerList;
 * notifyLoginSuccess and notifyLoginError walk that list.
 */
public class DKUserManager extends ListenerList<UserStatusListener> {

    /**
     * Created lazily by getInstance with double-checked locking; the constructor is public, so any
     * other instance would hold its own cachedUserInfo.
     */
    private static DKUserManager instance;

    /**
     * In-memory copy of the profile, null until getUserInfo runs and again after clearUserInfo;
     * setUserInfo copies into this object instead of replacing it, so references to it stay
     * current.
     */
    private UserInfo cachedUserInfo;

    /**
     * The prefix plus a phone number forms the auth-code key, so tel 123 gives AUTH_CODE_123.
     */
    private final String authCodePrefix = "AUTH_CODE_";
    /**
     * The prefix plus an account id forms the PrefsUtils key for the register flag.
     */
    private final String registerKeyPrefix = "KEY_ISREGISTER_";
    private final String qqUserInfoKey = "KEY_QQ_USERINFO";
    private final String wxUserInfoKey = "KEY_WX_USERINFO";

    /**
     * Path passed to StorageUtils for the file copy of the profile; the CacheManager copy is
     * stored under userInfoKey.
     */
    private static final String userInfoFileName = "dkSapp/data.mw";
    private static final String userInfoKey = "KEY_USERINFO";

    public DKUserManager() {
        init();
    }

    private void init(){

    }

    public static DKUserManager getInstance(){
        if(instance == null){
            synchronized (DKUserManager.class){
                if(instance == null){
                    instance = new DKUserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Never returns null. When the field is empty it loads both stored copies. If only one exists
     * it is copied into the other store, if both exist the CacheManager copy wins, and if neither
     * exists a new empty UserInfo is cached in memory but not saved.
     */
    public UserInfo getUserInfo(Context context){
        if(cachedUserInfo != null){
            return cachedUserInfo;
        }


        UserInfo info = (UserInfo) CacheManager.getInstance(context).getObject(userInfoKey);
        UserInfo info2 = (UserInfo) StorageUtils.loadObject(context,userInfoFileName);
        if(info == null && info2 != null){
            CacheManager.getInstance(context).put(userInfoKey, info2);
            cachedUserInfo = info2;
        }else if(info != null && info2 == null){
            StorageUtils.saveObject(context,info,userInfoFileName);
            cachedUserInfo = info;
        }else if(info != null && info2 != null){
            cachedUserInfo = info;
        }

        if(cachedUserInfo == null){
            cachedUserInfo = new UserInfo();
        }

        return cachedUserInfo;
    }

    /**
     * newUserInfo is copied into the cached object from getUserInfo, and the result is then
     * written to both stores. The VIP and trial flags are set for the account only when the
     * matching field equals 1, and a null argument changes nothing.
     */
    public void setUserInfo(Context context, UserInfo newUserInfo) {


        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKUserManager -> setUserInfo : userInfo="
                + newUserInfo);


        if (newUserInfo != null) {
            AppMarketManager.setVip(newUserInfo.getAccountId(),1 == newUserInfo.getVip());
            AppMarketManager.setVipTry(newUserInfo.getAccountId(),1 == newUserInfo.getReceivedTime());
            getUserInfo(context).copy(newUserInfo);
            CacheManager.getInstance(context).put(userInfoKey, cachedUserInfo);
            StorageUtils.saveObject(context, cachedUserInfo, userInfoFileName);
        }
    }

    public void clearUserInfo(Context context){

        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKUserManager -> clearUserInfo");

        // The register flag is removed first because its key needs the account id of the profile
        // that is about to be cleared; once the field is nulled, the next getUserInfo finds both
        // stores empty and returns a fresh UserInfo.
        removeIsRegister(context);
        removeWxUserinfo(context);
        removeQqUserinfo(context);

        cachedUserInfo = null;
        CacheManager.getInstance(context).remove(userInfoKey);
        StorageUtils.deleteObject(context, userInfoFileName);


    }

    /**
     * Does nothing until getUserInfo has filled the field; passing cachedUserInfo to setUserInfo
     * copies the object onto itself, so the call mainly persists the new balance to both stores.
     */
    public void addBalance(Context context,int value){
        if(cachedUserInfo != null) {
            cachedUserInfo.setBalance(cachedUserInfo.getBalance() + value);
            DKUserManager.getInstance().setUserInfo(context, cachedUserInfo);
        }
    }

    public void deductBalance(Context context,int value){
        if(cachedUserInfo != null) {
            // The result is clamped at zero: a balance of 10 minus 15 gives -5, which is stored as
            // 0.
            int blance = cachedUserInfo.getBalance() - value;
            blance = blance<0?0:blance;
            cachedUserInfo.setBalance(blance);
            DKUserManager.getInstance().setUserInfo(context, cachedUserInfo);
        }
    }


    /**
     * Login is checked before online: a profile that is not logged in is NOLOGIN whatever its
     * online flag, and a logged-in one is OFFLINE until setOnline(true), which requestUserInfo
     * calls after a successful fetch.
     */
    public eUserStatus getUserStatus(Context context){
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKUserManager -> getUserState");
        UserInfo userinfo = getUserInfo(context);
        eUserStatus result = eUserStatus.NOLOGIN;
        if(!userinfo.isLogin()){
            result = eUserStatus.NOLOGIN;
        }else if(!userinfo.isOnline()){
            result = eUserStatus.OFFLINE;
        }else{
            result = eUserStatus.ONLINE;
        }
        return result;
    }


    /**
     * Both tel and authCode must be non-empty; the code is written to the CacheManager fetched
     * with true and to the default one.
     */
    public void saveAuthCode(Context context, String tel, String authCode) {
        FileLogger.info(ThirAuthConfig.LOG_TAG,
                "DKUserManager -> saveAuthCode : tel=" + tel);

        if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(authCode)) {
            CacheManager.getInstance(context, true).put(authCodePrefix + tel, authCode);
            CacheManager.getInstance(context).put(authCodePrefix + tel, authCode);
        }
    }


    public String getAuthCode(Context context, String tel) {
        FileLogger.info(ThirAuthConfig.LOG_TAG,
                "DKUserManager -> getAuthCode : tel=" + tel);

        String result = null;
        if (!TextUtils.isEmpty(tel)) {
            // The store fetched with true is read first. A hit there refreshes the default store;
            // otherwise a hit in the default store is copied back, so one read restores whichever
            // copy was missing. The method returns null when tel is empty or neither store holds a
            // code.
            String authCode = CacheManager.getInstance(context, true).getString(authCodePrefix + tel);

            if (!TextUtils.isEmpty(authCode)) {
                CacheManager.getInstance(context).put(authCodePrefix + tel, authCode);
                result = authCode;
            } else {

                String authCode2 = CacheManager.getInstance(context).getString(authCodePrefix + tel);

                if (!TextUtils.isEmpty(authCode2)) {
                    CacheManager.getInstance(context, true).put(authCodePrefix + tel, authCode2);
                    result = authCode2;
                }
            }

        }
        return result;
    }


    /**
     * Removes the key from both stores, so neither read path in getAuthCode can bring it back.
     */
    public void removeAuthCode(Context context, String tel) {
        FileLogger.info(ThirAuthConfig.LOG_TAG,
                "DKUserManager -> removeAuthCode : tel=" + tel);

        if (!TextUtils.isEmpty(tel)) {
            CacheManager.getInstance(context, true).remove(authCodePrefix + tel);
            CacheManager.getInstance(context).remove(authCodePrefix + tel);
        }
    }

    /**
     * The flag is stored per account: account id 7 with isReg 1 sets KEY_ISREGISTER_7 to 1. The id
     * comes from whatever profile getUserInfo returns, including a new empty one.
     */
    public void setIsRegister(Context context, int isReg) {
        UserInfo userInfo = getUserInfo(context);
        if (userInfo != null) {
            FileLogger.info(ThirAuthConfig.LOG_TAG,
                    "DKUserManager -> setIsRegister : isReg=" + isReg);
            PrefsUtils.setInt(registerKeyPrefix + userInfo.getAccountId(), isReg);
        }
    }

    public int getIsRegister(Context context) {
        int result = 0;
        UserInfo userInfo = getUserInfo(context);
        if (userInfo != null) {
            FileLogger.info(ThirAuthConfig.LOG_TAG,
                    "DKUserManager -> getIsRegister ");
            result = PrefsUtils.getInt(registerKeyPrefix + userInfo.getAccountId());
        }

        return result;
    }

    public void removeIsRegister(Context context) {
        UserInfo userInfo = getUserInfo(context);
        if (userInfo != null) {
            FileLogger.info(ThirAuthConfig.LOG_TAG,
                    "DKUserManager -> removeIsRegister ");
            PrefsUtils.remove(registerKeyPrefix + userInfo.getAccountId());
        }
    }

    /**
     * True only when a telephone is set and both getIsBindWx and getIsBindQq return 1.
     */
    public boolean isAllBind(Context context) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKUserManager -> isAllBind");
        UserInfo userInfo = getUserInfo(context);
        return !TextUtils.isEmpty(userInfo.getTelephone())
                && userInfo.getIsBindWx() == 1
                && userInfo.getIsBindQq() == 1;
    }

    /**
     * Written to both CacheManager instances; getWxUserinfo reads the one fetched with true first
     * and copies hits across, the same way getAuthCode does.
     */
    public void saveWxUserinfo(Context context, RspWxUserinfo wxUserinfo) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKUserManager -> saveWxUserinfo");
        if (wxUserinfo != null) {
            CacheManager.getInstance(context, true).put(wxUserInfoKey, wxUserinfo);
            CacheManager.getInstance(context).put(wxUserInfoKey, wxUserinfo);
        }
    }

    /**
     * 获取缓存的微信用户信息
     *
     * @param context 上下文
     * @return 后台微信用户信息 {@link RspWxUserinfo}
     */
    public RspWxUserinfo getWxUserinfo(Context context) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKUserManager -> getWxUserinfo");

        RspWxUserinfo result = null;
        RspWxUserinfo wxUserinfo = (RspWxUserinfo) CacheManager.getInstance(context, true).getObject(wxUserInfoKey);

        if (wxUserinfo != null) {
            CacheManager.getInstance(context).put(wxUserInfoKey, wxUserinfo);
            result = wxUserinfo;
        } else {
            RspWxUserinfo wxUserinfo2 = (RspWxUserinfo) CacheManager.getInstance(context).getObject(wxUserInfoKey);
            if (wxUserinfo2 != null) {
                CacheManager.getInstance(context, true).put(wxUserInfoKey, wxUserinfo2);
                result = wxUserinfo2;
            }
        }

        return result;
    }

    /**
     * 删除缓存微信用户信息
     *
     * @param context 上下文
     */
    public void removeWxUserinfo(Context context) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKUserManager -> removeWxUserinfo");
        CacheManager.getInstance(context, true).remove(wxUserInfoKey);
        CacheManager.getInstance(context).remove(wxUserInfoKey);
    }


    /**
     * 保存QQ用户信息
     *
     * @param qqUserinfo QQ用户信息 {@link RspQQUserInfo}
     */
    public void saveQqUserinfo(Context context, RspQQUserInfo qqUserinfo) {
        // Mirrors saveWxUserinfo for the QQ profile under its own key.
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKUserManager -> saveQQUserinfo");
        if (qqUserinfo != null) {
            CacheManager.getInstance(context, true).put(qqUserInfoKey, qqUserinfo);
            CacheManager.getInstance(context).put(qqUserInfoKey, qqUserinfo);
        }
    }

    /**
     * 获取缓存的QQ用户信息
     *
     * @param context 上下文
     * @return 后台QQ用户信息 {@link RspQQUserInfo}
     */
    public RspQQUserInfo getQqUserinfo(Context context) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKUserManager -> getQQUserinfo");

        RspQQUserInfo result = null;
        // Same two-store read as getWxUserinfo: the instance fetched with true is preferred, a hit
        // refills the other one, and the method returns null if both miss.
        RspQQUserInfo qqUserinfo = (RspQQUserInfo) CacheManager.getInstance(context, true).getObject(qqUserInfoKey);

        if (qqUserinfo != null) {
            CacheManager.getInstance(context).put(qqUserInfoKey, qqUserinfo);
            result = qqUserinfo;
        } else {
            RspQQUserInfo qqUserinfo2 = (RspQQUserInfo) CacheManager.getInstance(context).getObject(qqUserInfoKey);
            if (qqUserinfo2 != null) {
                CacheManager.getInstance(context, true).put(qqUserInfoKey, qqUserinfo2);
                result = qqUserinfo2;
            }
        }

        return result;
    }

    /**
     * 删除缓存QQ用户信息
     *
     * @param context 上下文
     */
    public void removeQqUserinfo(Context context) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKUserManager -> removeQQUserinfo");
        CacheManager.getInstance(context, true).remove(qqUserInfoKey);
        CacheManager.getInstance(context).remove(qqUserInfoKey);
    }

	 
    /**通知登录成功监听者*/
    public void notifyLoginSuccess() {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKUserManager -> ntfLoginSuc");
        // getListeners hands back weak references; an entry whose listener has been collected
        // returns null from get and is skipped.
        for (WeakReference<UserStatusListener> l : getListeners()) {
            UserStatusListener listener = l.get();
            if (listener != null) {
                listener.onLoginSucceeded();
            }
        }
    }

    /**通知登录失败监听者*/
    public void notifyLoginError() {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKUserManager -> ntfLoginErr");
        // Same walk as notifyLoginSuccess, but each live listener gets onLoginFailed.
        for (WeakReference<UserStatusListener> l : getListeners()) {
            UserStatusListener listener = l.get();
            if (listener != null) {
                listener.onLoginFailed();
            }
        }
    }
    /**
     * The wrapper forwards each callback to cb when cb is non-null, and it clears the stored
     * profile only in onFinish, after cb.onFinish, so cb still sees the old profile there.
     */
    public void logout(final Context context, final JsonCallback<Object> cb) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKUserManager -> doLogout");

        JsonCallback<Object> callBack = new JsonCallback<Object>() {
            @Override
            public void onSuccess(int rspCode, Object rsp) {
                if (cb != null) {
                    cb.onSuccess(rspCode, rsp);
                }
            }

            @Override
            public void onError(int httpCode, int statuCode, String content) {
                if (cb != null) {
                    cb.onError(httpCode, statuCode, content);
                }
            }

            @Override
            public void onFinish() {
                if (cb != null) {
                    cb.onFinish();
                }

                clearUserInfo(context);

            }
        };
        AccountApi.logout(context, callBack);


        // Posted right after the request starts, without waiting for its result; this path posts
        // code 2, and a successful requestUserInfo posts code 1.
        EventBusManager.getInstance().post(new DKLoginEvent(2));
    }

    public void requestUserInfo(Context context , final JsonCallback<UserInfo> cb) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKUserManager -> reqUserInfo");
        JsonCallback<RspUserInfo> userInfoCallback = new JsonCallback<RspUserInfo>() {
            @Override
            public void onSuccess(int rspCode, RspUserInfo rspUserInfo) {

                FileLogger.info(ThirAuthConfig.LOG_TAG,
                        "DKUserManager -> reqUserInfo ->onSuccess : statusCode=" + rspCode
                                + " rspUserInfo=" + rspUserInfo);

                // A response counts as a login only when rspCode is 0 and both the response and
                // its info are present. Every other case clears the profile, notifies listeners of
                // an error and reports to cb with httpCode 200 and the received rspCode.
                if(rspCode == 0 && rspUserInfo != null){
                    if(rspUserInfo.getInfo() == null){

                        clearUserInfo(context);
                        DKUserManager.getInstance().notifyLoginError();
                        if(cb != null){
                            cb.onError(200,rspCode,null);
                        }
                    }else {
                        AppMarketManager.setLastLoginType(rspUserInfo.getInfo().getLoginFrom());
                        // The fetched info is marked online before it is saved, so getUserStatus
                        // then reports ONLINE as long as isLogin is also true.
                        rspUserInfo.getInfo().setOnline(true);
                        DKUserManager.this.setUserInfo(context, rspUserInfo.getInfo());
                        //加个账号
                        if(4 == rspUserInfo.getInfo().getLoginFrom()) {
                            // Only login type 4 records the username as the last account.
                            AppMarketManager.setLastAccount(rspUserInfo.getInfo().getUsername());
                        }
                        //切换到登录态
                        DKUserManager.getInstance().notifyLoginSuccess();
                        // Listeners are notified before the event is posted and before
                        // cb.onSuccess receives the saved info.
                        EventBusManager.getInstance().post(new DKLoginEvent(1));
                        if(cb != null){
                            cb.onSuccess(rspCode,rspUserInfo.getInfo());
                        }
                    }

                }else{
                    clearUserInfo(context);
                    DKUserManager.getInstance().notifyLoginError();
                    if(cb != null){
                        cb.onError(200,rspCode,null);
                    }
                }

            }

            @Override
            public void onError(int httpCode, int statuCode, String content) {

                FileLogger.info(ThirAuthConfig.LOG_TAG,
                        "DKUserManager -> reqUserInfo ->onFail : statusCode=" + statuCode
                                + " httpCode=" + httpCode);
                //切换到离线; a server's answer (HTTP 200) ends the login, a failed request keeps it
                if (httpCode == 200) {
                    clearUserInfo(context);
                } else {
                    // Only the in-memory profile is marked offline; the CacheManager entry and the
                    // file are not rewritten.
                    getUserInfo(context).setOnline(false);
                }
                DKUserManager.getInstance().notifyLoginError();

                if(cb != null){
                    cb.onError(httpCode,statuCode,content);
                }
            }

            @Override
            public void onFinish() {
                if(cb != null){
                    cb.onFinish();
                }
            }
        };

        AccountApi.fetchUserInfo(context,userInfoCallback);
    }

    /**
     * onSyncStarted fires before the request. Afterwards the listener gets onLoginSucceeded, or on
     * error either onLoginFailed or onSyncFailed. An error that requestUserInfo reports with HTTP
     * 200 has already cleared the profile, so the token check then reads a freshly created
     * profile.
     */
    public void syncUserStatus(final Context context, final UserStatusListener listener){
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKUserManager -> reqSynUserStatus ");

        if(listener != null)
            listener.onSyncStarted();


        this.getInstance().requestUserInfo(context, new JsonCallback<UserInfo>() {
            @Override
            public void onSuccess(int rspCode, UserInfo userInfo) {

                FileLogger.info(ThirAuthConfig.LOG_TAG,
                        "DKUserManager -> reqSynUserStatus ->onSuccess : statusCode=" + rspCode
                                + " userInfo=" + userInfo);

                if(listener != null)
                    listener.onLoginSucceeded();

            }

            @Override
            public void onError(int httpCode, int statuCode, String content) {

                FileLogger.info(ThirAuthConfig.LOG_TAG,
                        "DKUserManager -> reqSynUserStatus ->onFailure : statusCode=" + statuCode
                                + " httpCode=" + httpCode);

                if (listener != null) {
                    // A user still holding a token is only offline (the request failed); without
                    // one nobody is logged in.
                    if(TextUtils.isEmpty(getInstance().getUserInfo(context).getToken()))
                        listener.onLoginFailed();
                    else
                        listener.onSyncFailed();
                }

            }


        });
    }

    /**
     * ONLINE reports a login, OFFLINE syncs with the server first, NOLOGIN reports no login.
     * listener must not be null.
     */
    public void checkUserStatus(Context context, UserStatusListener listener){
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKUserManager -> doCheckUserStatus ");
        // The status comes from the locally held profile without a network call, except in the
        // OFFLINE case, where the listener first gets onSyncStarted and is answered later from the
        // request callback.
        eUserStatus status = this.getInstance().getUserStatus(context);
        if (status == eUserStatus.ONLINE) {
            listener.onLoginSucceeded();
        } else if (status == eUserStatus.OFFLINE) {
            syncUserStatus(context, listener);
        } else {
            listener.onLoginFailed();
        }
    }
}
