package cn.com.dk.vapp.protocol.bean;

/**
 * "data" of the ads_switches answer; no field of it is read.
 */
public class RspAdsCfgBean {
}
