/*
 * Declares an asynchronous, callback-based contract for pay requests: preorders for both flows, a
 * wx prepay, the pay configuration, and order status queries. Each method takes a Context for the
 * request and delivers its parsed reply only through a JsonCallback typed to the matching bean.
 */
package app.util;

import android.content.Context;

import cn.com.dk.module.pay.bean.LdPayCfgInfo;
import cn.com.dk.module.pay.bean.LdPayOrderInfo;
import cn.com.dk.module.pay.bean.RspPayQueryInfo;
import cn.com.dk.network.JsonCallback;

import com.dk.module.thirauth.pay.bean.RspWxPayOrderInfo;
import com.dk.module.thirauth.pay.bean.RspWxPayResultQuery;

interface PayService {
    void requestPreorder(Context context, final int priceId, final int goodsNum, final String userIp,
                         int payType, final String telephone, JsonCallback<LdPayOrderInfo> callback);

    /**
     * This wx preorder variant carries an extra attach string that PayApi's method of the same
     * name does not have.
     */
    void requestWxPreorder(Context context, final int priceId, final String userIp, int paymentMethod, String attach, JsonCallback<RspWxPayOrderInfo> callback);

    void requestWxPrepay(Context context, final int priceId, final String userIp, JsonCallback<RspWxPayOrderInfo> callback);

    void requestPayConfig(Context context, JsonCallback<LdPayCfgInfo> callback);

    void requestPayQueryInfo(Context context, final String orderNo, JsonCallback<RspPayQueryInfo> callback);

    void requestAliPreorder(Context context, final int priceId, final String userIp, JsonCallback<LdPayOrderInfo> callback);

    void requestWxPayResultQuery(Context context, final String orderNo, JsonCallback<RspWxPayResultQuery> callback);

}
