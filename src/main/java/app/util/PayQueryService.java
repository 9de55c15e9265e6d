/*
 * Declares two payment-result queries, a general one and a WeChat-specific one, each taking the
 * calling Activity and an order and reporting through a typed PayResultListener.
 */
package app.util;

import android.app.Activity;

import cn.com.dk.module.pay.bean.RspPayQueryInfo;
import cn.com.dk.module.pay.bean.common.ReqPayOrder;
import cn.com.dk.module.pay.model.common.PayResultListener;

import com.dk.module.thirauth.pay.bean.RspWxPayResultQuery;

public interface PayQueryService {

    void queryPayResult(final Activity aty, ReqPayOrder reqPayOrderInfo, final PayResultListener<RspPayQueryInfo> payQueryCb);

    void queryWxPayResult(final Activity aty, ReqPayOrder reqPayOrderInfo, final PayResultListener<RspWxPayResultQuery> wxpayQueryCb);

}
