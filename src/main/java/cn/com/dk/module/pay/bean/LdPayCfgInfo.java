package cn.com.dk.module.pay.bean;

/**
 * Pay configuration answer named by PayService; no field of it is read.
 */
public class LdPayCfgInfo {
}
