/*
 * Event that carries a picked app's AppInfoLite, the input that addApp takes.
 */
package kl.dk.com.cn.skaimodule.virtual.bean.eventbus;

import io.virtualapp.home.models.AppInfoLite;

public class VAAddAppEvent {
    public AppInfoLite bean;

    public VAAddAppEvent(AppInfoLite bean) {
        this.bean = bean;
    }
}
