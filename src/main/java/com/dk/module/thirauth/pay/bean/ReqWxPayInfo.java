/*
 * Plain holder of seven string fields, each behind a getter and setter.
 */
package com.dk.module.thirauth.pay.bean;

/**
 * The fields of one WeChat app-pay request (PayReq), signed together.
 */
public class ReqWxPayInfo {
    private String appid;
    private String partnerid;
    private String prepayId;
    private String nonceStr;
    /**
     * Held as text rather than a number, so its digits are kept exactly as given.
     */
    private String timestamp;
    /**
     * Named packageValue because package is a reserved word in Java and cannot be a field name.
     */
    private String packageValue;
    /**
     * Covers the other fields, so changing any of them after signing leaves sign no longer
     * matching.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
