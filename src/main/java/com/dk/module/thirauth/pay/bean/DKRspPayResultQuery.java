/*
 * Wraps one OrderInfo whose payStatus is an int; order stays null, and payStatus stays 0, until
 * set, so an answer that was never filled reads as pending.
 */
package com.dk.module.thirauth.pay.bean;

/**
 * "data" of the WeChat order_status answer: payStatus 0 pending, 1 or 2 paid.
 */
public class DKRspPayResultQuery {
    private OrderInfo order;

    public OrderInfo getOrder() {
        return order;
    }

    public void setOrder(OrderInfo order) {
        this.order = order;
    }

    public static class OrderInfo {
        private int payStatus;

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }
    }
}
