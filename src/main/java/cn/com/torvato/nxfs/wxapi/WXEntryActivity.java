/*
 * WeChat SDK callback screen for login responses. On creation and on every new intent it hands the
 * intent to the shared IWXAPI from ThirAuthManager, which calls back onReq or onResp on this
 * activity. onResp turns the SDK error code into a numeric status for ThirLoginManager.onWxResp
 * and then closes the screen.
 */
package cn.com.torvato.nxfs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dk.thirdauth.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.util.FileLogger;
import app.util.ThirAuthConfig;
import app.util.ThirAuthManager;
import app.util.ThirLoginManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static boolean handled = false;
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thir_auth_wx_reslut_activity);
        FileLogger.info(ThirAuthConfig.LOG_TAG, "WXEntryActivity -> onCreate");
        wxApi = ThirAuthManager.getInstance().getWxApi();
        // wxApi is assigned here and reused by onNewIntent, so onCreate must have run before any
        // later intent is handled.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLogger.info(ThirAuthConfig.LOG_TAG, "WXEntryActivity -> onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        FileLogger.info(ThirAuthConfig.LOG_TAG, "WXEntryActivity -> onPause");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FileLogger.info(ThirAuthConfig.LOG_TAG, "WXEntryActivity -> onNewIntent");
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // first created the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "WXEntryActivity -> onReq : type=" + baseReq.getType());
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "WXEntryActivity -> onResp : errCode=" + baseResp.errCode + " errStr=" + baseResp.errStr);
        // The status passed on is 1 with the response for ERR_OK, 4 with null for ERR_USER_CANCEL,
        // and 2 with the response for every other code. For example, ERR_AUTH_DENIED and any
        // unlisted code both give 2. Each branch calls finish, so the screen closes whatever the
        // result.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ThirLoginManager.getInstance().onWxResp(1, baseResp);
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ThirLoginManager.getInstance().onWxResp(4, null);
                finish();
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_COMM:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ThirLoginManager.getInstance().onWxResp(2, baseResp);
                finish();
                break;
            default:
                ThirLoginManager.getInstance().onWxResp(2, baseResp);
                finish();
                break;
        }
    }
}
