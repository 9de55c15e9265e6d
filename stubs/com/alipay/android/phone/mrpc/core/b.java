/*
 * Stand-in for the Alipay mobile-RPC call options (not served): the app id sent with each call.
 */
package com.alipay.android.phone.mrpc.core;

public class b {
    private String appId;

    public void a(String appId) {
        this.appId = appId;
    }

    String appId() {
        return appId;
    }
}
