/*
 * Event that pairs a clone key with a count.
 */
package kl.dk.com.cn.skaimodule.virtual.bean.eventbus;

public class VAMsgNtfEvent {
    /** String.valueOf(userId) + packageName */
    public String key;
    public int cnt;
}
