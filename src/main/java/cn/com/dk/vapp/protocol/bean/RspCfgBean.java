/*
 * Plain holder of two integer settings; each stays at Java's default 0 until something sets it.
 */
package cn.com.dk.vapp.protocol.bean;

/**
 * "data" of the common/config answer.
 */
public class RspCfgBean {
    public int vipGiveDays;
    public int displayLocation;
}
