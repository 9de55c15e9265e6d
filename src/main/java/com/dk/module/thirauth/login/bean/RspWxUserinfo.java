/*
 * Serializable holder of openid, nickname and headimgurl; openid is both public and reachable
 * through accessors.
 */
package com.dk.module.thirauth.login.bean;

import java.io.Serializable;

/**
 * WeChat's sns/userinfo answer (the profile of the signed-in WeChat user).
 */
public class RspWxUserinfo implements Serializable {
    public String openid;
    private String nickname;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    @Override
    public String toString() {
        // Leaves headimgurl out, so logging this object shows only openid and nickname.
        return "RspWxUserinfo{openid=" + openid + ", nickname=" + nickname + "}";
    }
}
