/*
 * Serializable holder of a single openid string behind a getter and setter.
 */
package com.dk.module.thirauth.login.bean;

import java.io.Serializable;

/**
 * QQ's login answer; the app reads only the openid.
 */
public class RspQQOpenid implements Serializable {
    private String openid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
