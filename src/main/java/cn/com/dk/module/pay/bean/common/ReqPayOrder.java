/*
 * Mutable bean carrying the four ints of a purchase; nothing here validates them, so a zero is
 * accepted like any other value.
 */
package cn.com.dk.module.pay.bean.common;

/**
 * What the user buys: price id, count, payment method and the cash value in cents.
 */
public class ReqPayOrder {
    private int wareId;
    /**
     * No lower bound is checked here, so a zero or negative count passes through.
     */
    private int buyCnt;
    private int paymentMethod;
    /**
     * Cents as an int, so 1999 means 19.99 in the currency unit.
     */
    private int cashPayValue;

    public int getWareId() {
        return wareId;
    }

    public void setWareId(int wareId) {
        this.wareId = wareId;
    }

    public int getBuyCnt() {
        return buyCnt;
    }

    public void setBuyCnt(int buyCnt) {
        this.buyCnt = buyCnt;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public int getCashPayValue() {
        return cashPayValue;
    }

    public void setCashPayValue(int cashPayValue) {
        this.cashPayValue = cashPayValue;
    }
}
