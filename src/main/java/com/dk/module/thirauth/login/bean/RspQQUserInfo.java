/*
 * Serializable profile holder: the nickname and the figureurl_1 picture link as text, plus the
 * RspQQOpenid it was fetched with. That nested type is Serializable too, which the whole object
 * needs in order to serialize.
 */
package com.dk.module.thirauth.login.bean;

import java.io.Serializable;

/**
 * QQ's get_user_info answer, plus the login answer it was fetched with.
 */
public class RspQQUserInfo implements Serializable {
    private String nickname;
    private String figureurl_1;
    private RspQQOpenid rspQQOpenid;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl_1() {
        return figureurl_1;
    }

    public void setFigureurl_1(String figureurl_1) {
        this.figureurl_1 = figureurl_1;
    }

    public RspQQOpenid getRspQQOpenid() {
        return rspQQOpenid;
    }

    public void setRspQQOpenid(RspQQOpenid rspQQOpenid) {
        this.rspQQOpenid = rspQQOpenid;
    }
}
