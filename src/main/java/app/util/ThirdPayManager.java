/*
 * Starts WeChat and Alipay payments and turns each outcome into one call on a PayCallback, always
 * delivered on the main thread through postToMainThread. The WeChat path checks the order info,
 * the SDK handle and that WeChat is installed, marks a pending request in ThirAuthManager and
 * sends a PayReq. The result is reported through handleWxPayResponse, which clears the mark and
 * notifies the callback stored in the shared field. The Alipay path runs the blocking PayTask on a
 * new thread and maps its status string to a callback. The class also checks server order replies,
 * builds the WeChat signing string and reads the Wi-Fi IP address.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dk.module.thirauth.pay.bean.ReqWxPayInfo;
import com.dk.module.thirauth.pay.bean.RspWxPayOrderInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方支付管理器
 * 适用于微信支付和支付宝支付操作
 */
public class ThirdPayManager {

    /*************************************** fields ***************************************/

    private static ThirdPayManager instance = null;

    /**
     * Set by each sendWxPayRequest and read only when a posted runnable runs. A newer WeChat
     * request therefore replaces the target of any result still pending. The Alipay path never
     * uses this field.
     */
    private PayCallback callback;

    /**
     * Created on first use by postToMainThread and bound to the main looper, so every callback
     * runs on the UI thread whatever thread reported it.
     */
    private Handler mainHandler;

    /**
     * Alipay resultStatus values compared against in sendAliPayRequest. RESULT_FAILED (4000) has
     * no branch of its own and falls to the generic error.
     */
    private static final String RESULT_SUCCESS = "9000";//订单支付成功

    private static final String RESULT_PENDING = "8000";//正在处理中

    private static final String RESULT_FAILED = "4000";//订单支付失败

    private static final String RESULT_DUPLICATE = "5000";//重复请求

    private static final String RESULT_CANCELLED = "6001";//用户中途取消

    private static final String RESULT_UNKNOWN = "6004";//为未返回结果

    private static final String RESULT_NETWORK_ERROR = "6002";//网络连接出错

    /*************************************** public ***************************************/

    private ThirdPayManager() {
    }

    /**
     * Lazy singleton with a recheck inside the lock, so two racing first callers cannot each
     * create an instance.
     */
    public static ThirdPayManager getInstance() {
        if (null == instance) {
            synchronized (ThirdPayManager.class) {
                if (instance == null) {
                    instance = new ThirdPayManager();
                }
            }
        }

        return instance;
    }

    //微信支付请求
    public void sendWxPayRequest(ReqWxPayInfo reqInfo, PayCallback wxPayCallback) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKThirPayManager -> wxPayReq");

        // Stored before any check, so that even the early failures below are reported through this
        // callback.
        callback = wxPayCallback;

        if (null == reqInfo) {
            FileLogger.info(ThirAuthConfig.LOG_TAG, "DKThirPayManager -> wxPayReq : RETURN!! (NULL == payInfo)");
            // Error code 2 covers a null order info, a missing WeChat handle and a failed send
            // alike. Code 5 is kept for WeChat not being installed.
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onError(2, null);
                    }
                }
            });
            return;
        }


        IWXAPI wxApi = ThirAuthManager.getInstance().getWxApi();
        if (null == wxApi) {
            FileLogger.info(ThirAuthConfig.LOG_TAG,
                    "DKThirPayManager -> wxPayReq : " + "RETURN!! (NULL == wxApi)");
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onError(2, null);
                    }
                }
            });
            return;
        }

        if (!wxApi.isWXAppInstalled()) {
            FileLogger.info(ThirAuthConfig.LOG_TAG,
                    "DKThirPayManager -> wxPayReq : RETURN!! (!isWXAppInstalled)");
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onError(5, null);
                    }
                }
            });
            return;
        }

        FileLogger.info(ThirAuthConfig.LOG_TAG,
                "DKThirPayManager -> wxPayReq : " +
                        "appid= " + reqInfo.getAppid() + " " +
                        "partnerid= " + reqInfo.getPartnerid() + " " +
                        "prepayId= " + reqInfo.getPrepayId() + " " +
                        "packageValue= " + reqInfo.getPackageValue() + " " +
                        "nonceStr= " + reqInfo.getNonceStr() + " " +
                        "timestamp= " + reqInfo.getTimestamp() + " " +
                        "sign= " + reqInfo.getSign()
        );

        PayReq rqt = new PayReq();
        rqt.appId = reqInfo.getAppid();
        rqt.partnerId = reqInfo.getPartnerid();
        rqt.prepayId = reqInfo.getPrepayId();
        rqt.packageValue = reqInfo.getPackageValue();
        rqt.nonceStr = reqInfo.getNonceStr();
        rqt.timeStamp = reqInfo.getTimestamp();
        rqt.sign = reqInfo.getSign();

        // Marks a WeChat request as outstanding before sending. handleWxPayResponse clears it,
        // including on the local failure path just below.
        ThirAuthManager.getInstance().setWxReqFlag();
        // A false result means the request never left. That is reported as a failed response with
        // code 2, which ends in onError(2, null).
        boolean reqResult = wxApi.sendReq(rqt);
        FileLogger.info(ThirAuthConfig.LOG_TAG,
                "DKThirPayManager -> wxPayReq : reqResult=" + reqResult);
        if (!reqResult) {
            handleWxPayResponse(2, null);
        }
    }

    //微信支付回调
    public void handleWxPayResponse(int errcode, BaseResp resp) {
        // Maps the WeChat result code onto the stored callback: 1 gives onSuccess, 4 gives
        // onCancel, and any other code gives onError(2, null). That includes the 2 used for local
        // failures. The resp argument is not read.
        FileLogger.info(ThirAuthConfig.LOG_TAG,
                "DKThirPayManager -> wxPayRsp : retcode=" + errcode);

        ThirAuthManager.getInstance().clearWxReqFlag();

        switch (errcode) {
            case 1://成功
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }
                });
                break;
            case 4://用户手动取消
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onCancel();
                        }
                    }
                });
                break;
            default://失败
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onError(2, null);
                        }
                    }
                });
                break;
        }
    }

    //检查微信支付订单信息
    public int checkWxPayResult(RspWxPayOrderInfo rspOrderInfo) {
        // Returns 103 when both return_code and result_code equal SUCCESS, and 104 when
        // return_code is SUCCESS but result_code is missing or different. A null reply or any
        // other return_code gives 102. A non-null reply must have a non-null getWxPayOrder.
        if (null == rspOrderInfo) {
            return 102;
        }

        if (!TextUtils.isEmpty(rspOrderInfo.getWxPayOrder().getReturn_code())
                && "SUCCESS".equals(rspOrderInfo.getWxPayOrder().getReturn_code())) {
            if (TextUtils.isEmpty(rspOrderInfo.getWxPayOrder().getResult_code())
                    || !"SUCCESS".equals(rspOrderInfo.getWxPayOrder().getResult_code())) {
                return 104;
            } else {
                return 103;
            }
        } else {
            return 102;
        }
    }

    //获得微信支付拼串
    public String buildWxSignString(ReqWxPayInfo reqInfo) {

        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKThirPayManager -> wxPayGetSignTemp");
        if (null == reqInfo) {
            FileLogger.info(ThirAuthConfig.LOG_TAG,
                    "DKThirPayManager -> wxPayGetSignTemp : RETURN!!(NULL == payInfo)");
            return null;
        }

        String sign = null;

        // Collects the six signed fields under their lowercase key names. A HashMap has no set
        // order, so any key ordering in the string comes from AppInfo.toQueryString.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", reqInfo.getAppid());
        params.put("partnerid", reqInfo.getPartnerid());
        params.put("prepayid", reqInfo.getPrepayId());
        params.put("package", reqInfo.getPackageValue());
        params.put("noncestr", reqInfo.getNonceStr());
        params.put("timestamp", reqInfo.getTimestamp());
        String urlToAsc = AppInfo.toQueryString(params);
        // The key is appended last as a &key= pair. The method returns this text to be signed, not
        // a signature; no hashing happens here.
        sign = urlToAsc + "&key=WECHAT_PAY_API_KEY";
        // the key is not written to the log
        FileLogger.info(ThirAuthConfig.LOG_TAG,
                "DKThirPayManager -> wxPayGetSignTemp : urlToAsc= " + urlToAsc);

        return sign;
    }

    //支付宝支付请求
    public void sendAliPayRequest(final Activity activity, final String orderinfo,
                                  final PayCallback payCallback) {
        FileLogger.info(ThirAuthConfig.LOG_TAG,
                "DKThirPayManager -> aliPayReq : orderinfo = " + orderinfo);
        // An empty or null order string fails at once with code 107 and a message, without
        // starting a thread.
        if (TextUtils.isEmpty(orderinfo)) {
            FileLogger.info(ThirAuthConfig.LOG_TAG,
                    "DKThirPayManager -> aliPayReq : RETURN!! (NULL == orderinfo)");
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != payCallback) {
                        payCallback.onError(107,
                                "NULL == orderinfo");
                    }
                }
            });
            return;
        }

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                FileLogger.info(ThirAuthConfig.LOG_TAG, "DKThirPayManager -> aliPayReq : run");

                // payV2 blocks until the Alipay flow returns. That is why this body runs on its
                // own thread and only the callbacks go back to the main thread.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderinfo, false);

                AlipayResult aliRst = new AlipayResult(result);
                String resultStatus = aliRst.getResultStatus();
                FileLogger.info(ThirAuthConfig.LOG_TAG,
                        "DKThirPayManager -> aliPayReq : resultStatus= " + resultStatus);

                // Status mapping: 9000 gives onSuccess, 6001 gives onCancel, 5000 gives
                // onError(108) and 6002 gives onError(110). 8000, 6004, 4000 or any other value
                // gives onError(107, null). For example, a pending 8000 reaches the caller the
                // same way as a plain failure.
                if (TextUtils.equals(resultStatus, RESULT_SUCCESS)) {//9000
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != payCallback) {
                                payCallback.onSuccess();
                            }
                       
                        }
                    });
                } else if (TextUtils.equals(resultStatus, RESULT_PENDING)) {//8000
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != payCallback) {
                                payCallback.onError(107, null);
                            }
                       
                        }
                    });
                } else if (TextUtils.equals(resultStatus, RESULT_DUPLICATE)) {//5000
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != payCallback) {
                                payCallback.onError(108, null);
                            }
                       
                        }
                    });
                } else if (TextUtils.equals(resultStatus, RESULT_CANCELLED)) {//6001
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != payCallback) {
                                payCallback.onCancel();
                            }
                       
                        }
                    });
                } else if (TextUtils.equals(resultStatus, RESULT_UNKNOWN)) {//6004
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != payCallback) {
                                payCallback.onError(107, null);
                            }
                       
                        }
                    });
                } else if (TextUtils.equals(resultStatus, RESULT_NETWORK_ERROR)) {//6002
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != payCallback) {
                                payCallback.onError(110, null);
                            }
                        
                        }
                    });
                } else {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != payCallback) {
                                payCallback.onError(107, null);
                            }
                            
                        }
                    });
                }
            }
        };

        // Returns right after starting the thread; the outcome arrives only through payCallback.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /*************************************** inner ***************************************/

    private void postToMainThread(Runnable runnable) {
        // The handler is made on first use rather than in the constructor. Looper.getMainLooper
        // works from any thread, so the first post may come from the Alipay worker.
        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        mainHandler.post(runnable);
    }

    //获取手机的IP地址
    public String getDeviceIpAddress(Context context) {
        String ipAddress = null;

        // Returns the loopback text when the Wi-Fi service or its connection info is unavailable.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager) {
            return "127.0.0.1";
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (null == wifiInfo) {
            return "127.0.0.1";
        }

        int ipAddr = wifiInfo.getIpAddress();
        ipAddress = formatIpAddress(ipAddr);
        if (!TextUtils.isEmpty(ipAddress)) {
            return ipAddress;
        }
        return "127.0.0.1";
    }

    //格式化IP字符串
    private String formatIpAddress(int ipAddress) {
        // The int holds the address with its first octet in the low byte, so the bytes are read
        // low to high; for example, 0x0100A8C0 gives 192.168.0.1. The last term shifts before
        // masking, so the sign bits that >> copies in are dropped.
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

}
