/*
 * Drives two payment flows end to end and reports progress and outcome through a
 * PayResultListener. Each flow first requests a preorder through PayApi, then hands the returned
 * order to a third-party SDK via ThirdPayManager. Once the SDK reports success, the flow polls the
 * server for the order status. Polling uses the handler bound to the constructing thread and a
 * per-flow retry counter field that is reset to 2 when polling starts; a retry runs 5 seconds
 * later, and the counter drops when it fires. Every listener call is null-checked, so a null
 * listener is allowed and the flow still runs.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.dk.jni.DKJni;
import cn.com.dk.module.pay.bean.LdPayOrderInfo;
import cn.com.dk.module.pay.bean.RspPayQueryInfo;
import cn.com.dk.module.pay.bean.common.ReqPayOrder;
import cn.com.dk.module.pay.model.common.PayResultCode;
import cn.com.dk.module.pay.model.common.PayResultListener;
import cn.com.dk.network.JsonCallback;

import com.dk.module.thirauth.pay.bean.DKRspPayResultQuery;
import com.dk.module.thirauth.pay.bean.ReqWxPayInfo;
import com.dk.module.thirauth.pay.bean.RspWxPayOrderInfo;
import com.dk.module.thirauth.pay.bean.RspWxPayResultQuery;

public class PayModelImpl implements PayQueryService {

    /**
     * Retries left for the wx status poll. It is shared by every wx flow on this instance and
     * reset to 2 when the SDK reports success. With 2, up to three queries run: the first plus two
     * retries.
     */
    private int wxQueryCount = 2;
    /**
     * Retry budget for the ali poll, used up only by transport errors; a reply with a nonzero
     * status ends that poll at once.
     */
    private int aliQueryCount = 2;

    /**
     * Bound to the looper of the thread that constructs this object, so that thread needs a
     * Looper, and every delayed poll runs on it.
     */
    private Handler handler = new Handler(Looper.myLooper());


    /**
     * Wx flow: reports eSTATE_GET_PREORDER, requests a preorder with the device IP and the order's
     * ware id and payment method, and then branches on the reply. Later stages report
     * eSTATE_GET_PREORDER_SUC, eSTATE_PAY and eSTATE_QUERY_ORDER.
     */
    @Override
    public void queryWxPayResult(final Activity context, final ReqPayOrder reqPayOrder, final PayResultListener<RspWxPayResultQuery> callback) {
        if (callback != null) {
            callback.onStatus(PayResultCode.eSTATE_GET_PREORDER);
        }
        reportAction(PayStatusCodes.wxPreorderStart, 0);
        String deviceIpAddress = ThirdPayManager.getInstance().getDeviceIpAddress(context);
        PayApi.requestWxPreorder(context, reqPayOrder.getWareId(), deviceIpAddress, reqPayOrder.getPaymentMethod(), new JsonCallback<RspWxPayOrderInfo>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, final RspWxPayOrderInfo rsp) {
                FileLogger.info("dk_pay", "PayModelImpl -> wxPayReq -> onSuccess :"
                        + "statusCode=" + statusCode
                        + " rsp=" + rsp);
                // checkWxPayResult picks the branch and may be called twice. A result of 102 with
                // a cash value of 0 succeeds at once. Any result other than 103 then fails as a
                // preorder error. A result of 103 with a cash value of 0 also succeeds at once.
                // Only 103 with a nonzero cash value goes on to the SDK. For example, a cash value
                // of 5 with result 102 gives eSTATE_GET_PREORDER_ERR.
                if (reqPayOrder.getCashPayValue() == 0 && 102 == ThirdPayManager.getInstance().checkWxPayResult(rsp)) {
                    reportAction(PayStatusCodes.orderPaid, 0);
                    if (callback != null) {
                        // No order is queried in these shortcut branches, so onSuccess receives
                        // null instead of a query reply.
                        callback.onSuccess(null);
                    }
                } else if (103 != ThirdPayManager.getInstance().checkWxPayResult(rsp)) {
                    if (callback != null) {
                        callback.onError(PayResultCode.eSTATE_GET_PREORDER_ERR, statusCode, null);
                    }
                } else if (reqPayOrder.getCashPayValue() == 0) {
                    reportAction(PayStatusCodes.orderPaid, 0);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    reportAction(PayStatusCodes.wxPreorderDone, 0);
                    if (callback != null) {
                        callback.onStatus(PayResultCode.eSTATE_GET_PREORDER_SUC);
                    }
                    rsp.getWxPayOrder().getOut_trade_no();
                    // Builds the SDK request from fields of the preorder's wx order. Every field
                    // except the sign is set before buildWxSignString reads the object.
                    ReqWxPayInfo reqWxPayInfo = new ReqWxPayInfo();
                    reqWxPayInfo.setAppid(rsp.getWxPayOrder().getAppid());
                    reqWxPayInfo.setNonceStr(rsp.getWxPayOrder().getNonce_str());
                    reqWxPayInfo.setPartnerid(rsp.getWxPayOrder().getMch_id());
                    reqWxPayInfo.setPrepayId(rsp.getWxPayOrder().getPrepay_id());
                    // Timestamp in whole seconds; for example, 1234567890 ms becomes "1234567".
                    reqWxPayInfo.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
                    reqWxPayInfo.setPackageValue("Sign=WXPay");
                    // The sign string depends on the fields set above, so they have to be in place
                    // first. Its output feeds the DKJni call on the next line, and the upper-cased
                    // result of that call is stored as the sign.
                    String signTemp = ThirdPayManager.getInstance().buildWxSignString(reqWxPayInfo);
                    String sign = DKJni.getInstance().c(context, signTemp);
                    reqWxPayInfo.setSign(sign.toUpperCase());
                    if (callback != null) {
                        callback.onStatus(PayResultCode.eSTATE_PAY);
                    }
                    ThirdPayManager.getInstance().sendWxPayRequest(reqWxPayInfo, new PayCallback<Object>() {
                        @Override
                        public void onResult(Object o) {

                        }

                        @Override
                        public void onError(int errCode, String msg) {
                            FileLogger.info("dk_pay", "PayModelImpl -> wxPayReq SDK-> onError :"
                                    + "errCode=" + errCode
                                    + " msg=" + msg);
                            // SDK error code 5 is reported as eSTATE_PAY_ERR_NOTINSTALLED, and
                            // every other code as eSTATE_PAY_ERR. In both cases the SDK's own code
                            // and message are passed through.
                            if (5 == errCode) {
                                if (callback != null) {
                                    callback.onError(PayResultCode.eSTATE_PAY_ERR_NOTINSTALLED, errCode, msg);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(PayResultCode.eSTATE_PAY_ERR, errCode, msg);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            FileLogger.info("dk_pay", "PayModelImpl -> wxPayReq SDK-> onACancel ");
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            FileLogger.info("dk_pay", "PayModelImpl -> wxPayReq SDK-> onQueryResult");
                            if (callback != null) {
                                callback.onStatus(PayResultCode.eSTATE_QUERY_ORDER);
                            }
                            reportAction(PayStatusCodes.wxQueryResult, 0);

                            wxQueryCount = 2;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    queryWxOrder(context, rsp.getOrderNo(), callback);
                                }
                            }, 5000);
                        }
                    });
                }
            }

            @Override
            public void onError(int httpCode, int statusCode, String msg) {
                FileLogger.info("dk_pay", "PayModelImpl -> wxPayReq -> onFailure :"
                        + "httpCode=" + httpCode
                        + " statusCode=" + statusCode);
                if (callback != null) {
                    // A failure with HTTP code 200 is treated as a pay error, and any other HTTP
                    // code as a network error; for example, 503 gives eRET_ERR_NETWORK.
                    callback.onError(200 == httpCode ? PayResultCode.eSTATE_PAY_ERR : PayResultCode.eRET_ERR_NETWORK, statusCode, msg);
                }
            }
        });
    }

    /**
     * Ali flow: the same stages as the wx flow, but the preorder goes through requestPreorder with
     * the order's buy count, a fixed payType of 3 and no telephone. The SDK receives the order
     * info string from the reply.
     */
    @Override
    public void queryPayResult(final Activity context, final ReqPayOrder reqPayOrder, final PayResultListener<RspPayQueryInfo> callback) {
        if (callback != null) {
            callback.onStatus(PayResultCode.eSTATE_GET_PREORDER);
        }
        reportAction(PayStatusCodes.aliPayStart, 0);
        final String deviceIpAddress = ThirdPayManager.getInstance().getDeviceIpAddress(context);
        //发送请求，生成预订单
        PayApi.requestPreorder(context, reqPayOrder.getWareId(), reqPayOrder.getBuyCnt(),
                deviceIpAddress, 3, null, new JsonCallback<LdPayOrderInfo>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(int statusCode, final LdPayOrderInfo ldPayOrderInfo) {
                        // The check below accepts the preorder only with status 0, a non-null
                        // reply and a non-empty order number. Anything else ends the flow with
                        // eSTATE_GET_PREORDER_ERR and the status code.
                        FileLogger.info("dk_pay", "PayModelImpl -> aliPayReq -> requestGetUnifiedorder -> onSuccess" +
                                " :statusCode=" + statusCode
                                + " ldPayOrderInfo=" + ldPayOrderInfo);
                        //生成预订单成功
                        if (statusCode == 0 && (ldPayOrderInfo != null)
                                && !TextUtils.isEmpty(ldPayOrderInfo.getOrderNo())) {
                            if (callback != null) {
                                callback.onStatus(PayResultCode.eSTATE_PAY);
                            }
                            reportAction(PayStatusCodes.aliPayStarted, 0);
                            // Captured here because the poll that follows SDK success needs the
                            // order number.
                            final String orderNo = ldPayOrderInfo.getOrderNo();
                            ThirdPayManager.getInstance().sendAliPayRequest(context, ldPayOrderInfo.getOrderInfo(), new PayCallback<Object>() {
                                @Override
                                public void onResult(Object o) {

                                }

                                @Override
                                public void onError(int errCode, String msg) {
                                    FileLogger.info("dk_pay", "PayModelImpl -> aliPayReq SDK -> onError :"
                                            + "errCode=" + errCode
                                            + " msg=" + msg);
                                    if (callback != null) {
                                        callback.onError(PayResultCode.eSTATE_PAY_ERR, errCode, msg);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    FileLogger.info("dk_pay", "PayModelImpl -> aliPayReq SDK ->onACancel ");
                                    // A cancel is reported as aliPayCancel before the listener
                                    // hears of it.
                                    reportAction(PayStatusCodes.aliPayCancel, 0);
                                    if (callback != null) {
                                        callback.onCancel();
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    FileLogger.info("dk_pay", "PayModelImpl -> aliPayReq SDK -> onQueryResult");
                                    if (callback != null) {
                                        callback.onStatus(PayResultCode.eSTATE_QUERY_ORDER);
                                    }
                                    reportAction(PayStatusCodes.aliQueryResult, 0);
                                    // Unlike the wx flow, the ali poll starts at once, with no 5
                                    // second delay before the first query.
                                    aliQueryCount = 2;

                                    queryAliOrder(context, orderNo, callback);
                                }
                            });
                        } else {
                            //生成预订单失败
                            if (callback != null) {
                                callback.onError(PayResultCode.eSTATE_GET_PREORDER_ERR, statusCode, null);
                            }
                        }
                    }

                    @Override
                    public void onError(int httpCode, int statusCode, String msg) {
                        FileLogger.info("dk_pay", "PayModelImpl -> aliPayReq -> requestGetUnifiedorder -> onFailure :"
                                + "httpCode=" + httpCode
                                + " statusCode=" + statusCode);
                        if (callback != null) {
                            // Uses the same HTTP-code mapping as the wx preorder failure.
                            callback.onError(200 == httpCode ? PayResultCode.eSTATE_PAY_ERR : PayResultCode.eRET_ERR_NETWORK, statusCode, msg);
                        }
                    }
                });
    }

    /**
     * Runs one wx status query and schedules itself again, while budget remains, for a pending
     * order or a transport error.
     */
    private void queryWxOrder(final Context context, final String out_trade_no, final PayResultListener callback) {
        reportAction(PayStatusCodes.wxQueryStart, 0);
        PayApi.requestWxPayResult(context, out_trade_no, new JsonCallback<DKRspPayResultQuery>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, DKRspPayResultQuery rspWxPayResultQuery) {
                FileLogger.info("dk_pay", "PayModelImpl -> wxQueryOrder -> onSuccess : statusCode=" + statusCode + " rspWxPayResultQuery" + rspWxPayResultQuery);
                // A nonzero status, a null reply or a missing order fails at once, without a
                // retry.
                if ((statusCode == 0) && (rspWxPayResultQuery != null) && (rspWxPayResultQuery.getOrder() != null)) {
                    DKRspPayResultQuery.OrderInfo Order = rspWxPayResultQuery.getOrder();
                    // payStatus 1 and 2 both count as paid and send the query reply to onSuccess.
                    // A payStatus of 0 is still pending and is retried, and any other value fails.
                    switch (Order.getPayStatus()) {
                        case 0:
                            // The counter is checked here but lowered only when the retry fires.
                            // Starting from 2, the third pending reply sees 0 and fails, so at
                            // most three queries run, about 5 seconds apart.
                            if (wxQueryCount <= 0) {
                                if (callback != null) {
                                    callback.onError(PayResultCode.eSTATE_QUERY_ORDER_ERR, statusCode, null);
                                }
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        wxQueryCount--;
                                        queryWxOrder(context, out_trade_no, callback);
                                    }
                                }, 5000);
                            }
                            break;
                        case 1:
                            reportAction(PayStatusCodes.orderPaid, 0);
                            if (callback != null) {
                                callback.onSuccess(rspWxPayResultQuery);
                            }
                            break;
                        case 2:
                            reportAction(PayStatusCodes.orderPaid, 0);
                            if (callback != null) {
                                callback.onSuccess(rspWxPayResultQuery);
                            }
                            break;
                        default:
                            if (callback != null) {
                                callback.onError(PayResultCode.eSTATE_QUERY_ORDER_ERR, statusCode, null);
                            }
                            break;
                    }
                } else {
                    if (callback != null) {
                        callback.onError(PayResultCode.eSTATE_QUERY_ORDER_ERR, statusCode, null);
                    }
                }
            }

            @Override
            public void onError(int httpCode, int statusCode, String msg) {
                FileLogger.info("dk_pay", "PayModelImpl -> wxQueryOrder -> onFailure :"
                        + "httpCode=" + httpCode
                        + " statusCode" + statusCode
                        + "mWxPayResultQueryCnt=" + wxQueryCount);
                // Transport errors draw on the same budget as pending replies, so a mix of both
                // still stops after three queries.
                if (wxQueryCount <= 0) {
                    if (callback != null) {
                        callback.onError(PayResultCode.eSTATE_QUERY_ORDER_ERR, statusCode, null);
                    }
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wxQueryCount--;
                            queryWxOrder(context, out_trade_no, callback);
                        }
                    }, 5000);
                }
            }
        });
    }

    /**
     * Runs one ali status query. Unlike the wx query it checks no pay status: any reply with
     * status 0 and a body counts as paid.
     */
    private void queryAliOrder(Context context, final String orderNo, final PayResultListener<RspPayQueryInfo> callback) {
        reportAction(PayStatusCodes.aliQueryStart, 0);
        PayApi.requestPayQuery(context, orderNo, new JsonCallback<RspPayQueryInfo>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, RspPayQueryInfo rspPayQueryInfo) {
                FileLogger.info("dk_pay", "PayModelImpl -> aliQueryOrder -> onSuccess :"
                        + "statusCode=" + statusCode
                        + " rspPayQueryInfo=" + rspPayQueryInfo);
                if ((statusCode == 0) && (rspPayQueryInfo != null)) {
                    reportAction(PayStatusCodes.aliOrderPaid, 0);
                    if (callback != null) {
                        callback.onSuccess(rspPayQueryInfo);
                    }
                } else {
                    // A reply with a nonzero status fails at once; only the transport errors
                    // handled below are retried.
                    if (callback != null) {
                        callback.onError(PayResultCode.eSTATE_QUERY_ORDER_ERR, statusCode, null);
                    }
                }
            }

            @Override
            public void onError(int httpCode, int statusCode, String msg) {
                FileLogger.info("dk_pay", "PayModelImpl -> aliQueryOrder -> onFailure :"
                        + "httpCode=" + httpCode
                        + " statusCode=" + statusCode
                        + " mAliPayResultQueryCnt=" + aliQueryCount);
                // Counts the same way as the wx poll: starting from 2, the third failed query ends
                // the flow with eSTATE_QUERY_ORDER_ERR.
                if (aliQueryCount <= 0) {
                    if (callback != null) {
                        callback.onError(PayResultCode.eSTATE_QUERY_ORDER_ERR, statusCode, null);
                    }
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            aliQueryCount--;
                            queryAliOrder(context, orderNo, callback);
                        }
                    }, 5000);
                }
            }
        });
    }

    /**
     * Called at each stage of both flows with a PayStatusCodes constant and a param of 0. A
     * subclass can override it to receive these events.
     */
    public void reportAction(int act, int param) {
    }
}
