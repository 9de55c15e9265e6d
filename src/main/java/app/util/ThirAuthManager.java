/*
 * Singleton that holds the WeChat and QQ SDK handles and a WeChat request flag. init creates both
 * handles; until it runs, getWxApi and getTencent return null, which ThirLoginManager reports as
 * error 2.
 */
package app.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * Holds the WeChat and QQ SDK handles. init runs once at application start (UAccountModuleInit).
 */
public class ThirAuthManager {

    private static ThirAuthManager instance = null;

    private IWXAPI wxApi;

    private Tencent tencent;

    /**
     * Set while a WeChat pay request is out (ThirdPayManager).
     */
    private boolean wxReqFlag;

    private ThirAuthManager() {
    }

    public static ThirAuthManager getInstance() {
        if (null == instance) {
            synchronized (ThirAuthManager.class) {
                // The second null check under the lock stops two threads from both creating an
                // instance.
                if (null == instance) {
                    instance = new ThirAuthManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKThirAuthManager -> init");
        // The WeChat handle is created and then registered with the same app id; this happens
        // again on every init call.
        wxApi = WXAPIFactory.createWXAPI(context, ThirAuthConfig.WX_APP_ID, false);
        wxApi.registerApp(ThirAuthConfig.WX_APP_ID);
        // Each init call replaces the earlier handles with new ones.
        tencent = Tencent.createInstance(ThirAuthConfig.QQ_APP_ID, context);
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public Tencent getTencent() {
        return tencent;
    }

    public void setWxReqFlag() {
        wxReqFlag = true;
    }

    public void clearWxReqFlag() {
        wxReqFlag = false;
    }
}
