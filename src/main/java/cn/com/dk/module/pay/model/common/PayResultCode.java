/*
 * Pairs each pay step or error with an int index and a Chinese toast text; showTip displays that
 * text through ToastUtils.
 */
package cn.com.dk.module.pay.model.common;

import android.content.Context;

import app.util.ToastUtils;

/**
 * Steps and errors of a pay flow; the index is the status number a server gives for the same case.
 */
public enum PayResultCode {
    eSTATE_GET_PREORDER(10, "正在获取订单"),
    eSTATE_GET_PREORDER_SUC(11, "获取订单成功"),
    eSTATE_GET_PREORDER_ERR(12, "获取订单失败，请稍后再试"),
    eSTATE_PAY(13, "正在支付"),
    eSTATE_PAY_ERR(14, "支付失败，请稍后再试"),
    eSTATE_PAY_ERR_NOTINSTALLED(15, "未安装微信，无法支付"),
    eSTATE_PAY_ERR_CNT(16, "购买数量有误"),
    eSTATE_QUERY_ORDER(17, "正在查询支付结果"),
    eSTATE_QUERY_ORDER_ERR(18, "未查询到支付结果，如已支付请稍后刷新"),
    eRET_ERR_NETWORK(19, "网络连接失败，请检查网络");

    /**
     * Indexes run from 10 to 19 in declaration order.
     */
    private final int index;
    private final String tip;

    PayResultCode(int index, String tip) {
        this.index = index;
        this.tip = tip;
    }

    /**
     * Static and unchecked: a null code throws NullPointerException, unlike showTip.
     */
    public static int getIndex(PayResultCode code) {
        return code.index;
    }

    public static void showTip(Context context, PayResultCode code) {
        // A null code shows nothing, so callers may pass an optional code.
        if (code != null) {
            ToastUtils.showToast(context, code.tip);
        }
    }
}
