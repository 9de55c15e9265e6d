/*
 * Wraps a single VersionInfo behind a getter and setter; info stays null until something sets it.
 */
package cn.com.dk.vapp.protocol.bean;

import cn.com.dk.sapp.update.bean.VersionInfo;

/**
 * "data" of the version/check answer.
 */
public class RspVersionUpdateBean {
    private VersionInfo info;

    public VersionInfo getInfo() {
        return info;
    }

    public void setInfo(VersionInfo info) {
        this.info = info;
    }
}
