package com.dk.module.thirauth.pay.bean;

/**
 * WeChat pay result type named by PayQueryService; no field of it is read.
 */
public class RspWxPayResultQuery {
}
