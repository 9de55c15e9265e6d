/*
 * Bean a JSON parser fills through its setters with two strings from the preorder answer.
 */
package cn.com.dk.module.pay.bean;

/**
 * "data" of the Alipay preorder: the order number and the order string for the Alipay SDK.
 */
public class LdPayOrderInfo {
    private String orderNo;
    /**
     * Passed on unchanged; nothing here parses or checks it.
     */
    private String orderInfo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
