/*
 * Builds and sends four asynchronous pay requests through a shared HTTP manager: a preorder and
 * its status query, and a wx preorder and its status query. Each static method fills a
 * RequestParams with the signed-in user's identity from DKUserManager plus its own fields. It then
 * passes the params to RequestUtils.fillParams with a per-request integer, and hands them to
 * HttpManager with the bean class the reply is parsed into and the caller's callback. No method
 * returns a result; outcomes arrive only through the JsonCallback.
 */
package app.util;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.pay.bean.LdPayOrderInfo;
import cn.com.dk.module.pay.bean.RspPayQueryInfo;
import cn.com.dk.network.HttpManager;
import cn.com.dk.network.JsonCallback;
import cn.com.dk.network.RequestUtils;

import com.dk.module.thirauth.pay.bean.DKRspPayResultQuery;
import com.dk.module.thirauth.pay.bean.RspWxPayOrderInfo;

public final class PayApi {

    /**
     * 支付api请求
     *
     * @param priceId   商品ID
     * @param goodsNum  商品数量
     * @param userIp    终端IP
     * @param payType   支付类型
     * @param telephone 手机号
     */
    public static void requestPreorder(Context context, int priceId, int goodsNum, String userIp, int payType, String telephone, JsonCallback<LdPayOrderInfo> callback) {
        RequestParams params = new RequestParams();
        // Reads the account id from DKUserManager's user info for this context, so that user info
        // has to be available when this runs.
        params.put("accountId", DKUserManager.getInstance().getUserInfo(context).getAccountId());
        params.put("priceId", priceId);
        params.put("goodsNum", goodsNum);
        params.put("userIp", userIp);
        params.put("payType", payType);
        params.put("telephone", telephone);
        // fillParams runs only after every request-specific field has been put, and each method
        // passes its own number to it (221 to 224).
        RequestUtils.fillParams(context, params, 221);
        HttpManager.getInstance().request(context, "https://www.payapp.example/api/app/", params, LdPayOrderInfo.class, callback);
    }


    //支付宝支付状态查询
    public static void requestPayQuery(Context context, final String orderNo, JsonCallback<RspPayQueryInfo> callback) {
        RequestParams params = new RequestParams();
        params.put("accountId", DKUserManager.getInstance().getUserInfo(context).getAccountId());
        params.put("orderNo", orderNo);
        RequestUtils.fillParams(context, params, 222);
        HttpManager.getInstance().request(context, "https://www.payapp.example/api/app/", params, RspPayQueryInfo.class, callback);
    }

    /**
     * 微信预订单请求
     *
     * @param priceId       商品ID
     * @param userIp        终端IP地址
     * @param paymentMethod 支付方式
     */
    public static void requestWxPreorder(Context context, int priceId, String userIp, int paymentMethod, JsonCallback<RspWxPayOrderInfo> callback) {
        RequestParams params = new RequestParams();
        // The wx requests identify the user by token rather than by account id, and each posts to
        // its own path instead of the shared base path.
        params.put("token", DKUserManager.getInstance().getUserInfo(context).getToken());
        params.put("priceId", priceId);
        params.put("userIp", userIp);
        params.put("paymentMethod", paymentMethod);
        RequestUtils.fillParams(context, params, 223);
        HttpManager.getInstance().request(context, "https://www.payapp.example/api/app/goods/vip/pay", params, RspWxPayOrderInfo.class, callback);
    }

    //微信支付状态查询
    public static void requestWxPayResult(Context context, final String orderNo, JsonCallback<DKRspPayResultQuery> callback) {
        RequestParams params = new RequestParams();
        params.put("orderNo", orderNo);
        params.put("token", DKUserManager.getInstance().getUserInfo(context).getToken());
        RequestUtils.fillParams(context, params, 224);
        HttpManager.getInstance().request(context, "https://www.payapp.example/api/app/goods/vip/order_status", params, DKRspPayResultQuery.class, callback);

    }
}
