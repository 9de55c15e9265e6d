/*
 * WeChat SDK callback screen for payment results. It passes the launching intent, and any later
 * intent, to the shared IWXAPI from ThirAuthManager, which calls back onReq or onResp. Payment
 * responses go on to ThirdPayManager.handleWxPayResponse and the screen closes. Lifecycle steps
 * and requests are only written to the log.
 */
package cn.com.torvato.nxfs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dk.thirdauth.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.util.FileLogger;
import app.util.ThirAuthConfig;
import app.util.ThirAuthManager;
import app.util.ThirdPayManager;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thir_pay_wx_reslut_activity);
        FileLogger.info(ThirAuthConfig.LOG_TAG,"WXPayEntryActivity -> onCreate");
        api = ThirAuthManager.getInstance().getWxApi();
        // The api field set here is reused by onNewIntent, so a new intent depends on onCreate
        // having run first.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLogger.info(ThirAuthConfig.LOG_TAG,"WXPayEntryActivity -> onResume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FileLogger.info(ThirAuthConfig.LOG_TAG,"WXPayEntryActivity -> onNewIntent");
        // setIntent replaces the stored intent, so getIntent now returns the newest callback
        // rather than the original one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FileLogger.info(ThirAuthConfig.LOG_TAG,"WXPayEntryActivity -> onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FileLogger.info(ThirAuthConfig.LOG_TAG,"WXPayEntryActivity -> onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileLogger.info(ThirAuthConfig.LOG_TAG,"WXPayEntryActivity -> onDestroy");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests are only logged. Nothing is forwarded and the activity is not finished here.
        FileLogger.info(ThirAuthConfig.LOG_TAG,"WXPayEntryActivity -> onReq : type="+baseReq.getType()+" transaction="+baseReq.transaction+" openId="+baseReq.openId);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        FileLogger.info(ThirAuthConfig.LOG_TAG,"WXPayEntryActivity -> onResp : errCode="+baseResp.errCode+" errStr="+baseResp.errStr+" transaction="+baseResp.transaction+" openId="+baseResp.openId);
        // Only COMMAND_PAY_BY_WX responses are forwarded. Any other response type is logged above,
        // finish is not called, and the activity stays open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Uses the same codes as login: 1 for success, 2 for failure and 4 for cancel, with
            // null passed on cancel. ERR_COMM and every other code map to 2.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ThirdPayManager.getInstance().handleWxPayResponse(1, baseResp);
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ThirdPayManager.getInstance().handleWxPayResponse(4, null);
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                default:
                    ThirdPayManager.getInstance().handleWxPayResponse(2, baseResp);
                    finish();
                    break;
            }
        }
    }
}
