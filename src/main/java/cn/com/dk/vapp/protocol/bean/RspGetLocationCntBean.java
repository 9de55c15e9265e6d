package cn.com.dk.vapp.protocol.bean;

/**
 * "data" of the location_counts answer; no field of it is read.
 */
public class RspGetLocationCntBean {
}
