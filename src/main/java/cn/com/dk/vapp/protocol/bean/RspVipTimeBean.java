/*
 * Plain holder of an integer flag and two time strings, all read directly.
 */
package cn.com.dk.vapp.protocol.bean;

/**
 * "data" of the vip_time answer; both times are yyyyMMddHHmmss, compared as text.
 */
public class RspVipTimeBean {
    public int vip;
    public String expireAt;
    public String currentTime;
}
