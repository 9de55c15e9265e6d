package cn.com.dk.module.login.bean;

/**
 * "data" of the account/checkToken answer; no field of it is read.
 */
public class RspCheckTokenBean {
}
