package cn.com.dk.module.pay.bean;

/**
 * "data" of the Alipay order query; any non-null answer means paid, no field is read.
 */
public class RspPayQueryInfo {
}
