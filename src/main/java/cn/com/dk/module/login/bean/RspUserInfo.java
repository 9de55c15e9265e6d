/*
 * Wraps the user info from the account info answer's data in one field for the JSON parser.
 */
package cn.com.dk.module.login.bean;

import cn.com.dk.module.bean.UserInfo;

/**
 * "data" of the account/info answer.
 */
public class RspUserInfo {
    private UserInfo info;

    public UserInfo getInfo() {
        return info;
    }

    public void setInfo(UserInfo info) {
        this.info = info;
    }
}
