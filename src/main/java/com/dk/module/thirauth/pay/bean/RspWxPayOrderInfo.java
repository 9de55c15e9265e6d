/*
 * Holds the order number plus a nested WxPayOrder whose snake_case field names follow the
 * unified-order keys. Every field is a string behind a getter and setter, and both parts stay null
 * until set.
 */
package com.dk.module.thirauth.pay.bean;

/**
 * "data" of the WeChat preorder: the order number and the unified-order fields for the WeChat SDK.
 */
public class RspWxPayOrderInfo {
    private String orderNo;
    private WxPayOrder wxPayOrder;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public WxPayOrder getWxPayOrder() {
        return wxPayOrder;
    }

    public void setWxPayOrder(WxPayOrder wxPayOrder) {
        this.wxPayOrder = wxPayOrder;
    }

    public static class WxPayOrder {
        /**
         * In the unified-order answer, return_code reports the call itself and result_code the
         * business outcome; a usable prepay_id comes only when both equal SUCCESS.
         */
        private String return_code;
        private String result_code;
        private String appid;
        private String mch_id;
        private String nonce_str;
        private String prepay_id;
        /**
         * The merchant-side order number in the unified-order scheme; orderNo is a separate field,
         * and nothing here checks that the two agree.
         */
        private String out_trade_no;

        public String getReturn_code() {
            return return_code;
        }

        public void setReturn_code(String return_code) {
            this.return_code = return_code;
        }

        public String getResult_code() {
            return result_code;
        }

        public void setResult_code(String result_code) {
            this.result_code = result_code;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getMch_id() {
            return mch_id;
        }

        public void setMch_id(String mch_id) {
            this.mch_id = mch_id;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public void setNonce_str(String nonce_str) {
            this.nonce_str = nonce_str;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public void setPrepay_id(String prepay_id) {
            this.prepay_id = prepay_id;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }
    }
}
