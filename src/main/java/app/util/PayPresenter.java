/*
 * Forwards pay requests to a PayModelImpl that the presenter creates itself: wxPay starts the wx
 * flow and aliPay the ali flow. Both pass the caller's activity, order and listener on unchanged.
 */
package app.util;

import android.app.Activity;

import cn.com.dk.module.pay.bean.common.ReqPayOrder;
import cn.com.dk.module.pay.model.common.PayResultListener;

public class PayPresenter {
    private PayView view;
    private PayQueryService model;

    public PayPresenter(PayView payView) {
        view = payView;
        model = new PayModelImpl();
    }

    public void wxPay(Activity context, ReqPayOrder reqPayOrder, PayResultListener callback) {
        model.queryWxPayResult(context, reqPayOrder, callback);
    }

    public void aliPay(Activity context, ReqPayOrder reqPayOrder, PayResultListener callback) {
        model.queryPayResult(context, reqPayOrder, callback);
    }

}
