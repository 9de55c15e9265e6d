/*
 * Bean the JSON parser fills from the login answer's data: the user info plus an isRegister int.
 */
package cn.com.dk.module.login.bean;

import cn.com.dk.module.bean.UserInfo;

/**
 * "data" of the account/login answer.
 */
public class RspLoginInfo {
    /**
     * Null when the answer has no info object.
     */
    private UserInfo info;
    private int isRegister;

    public RspLoginInfo() {
    }

    public UserInfo getInfo() {
        return info;
    }

    public void setInfo(UserInfo info) {
        this.info = info;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }
}
