/*
 * Integer event codes 38 to 49 for the stages of the wx and ali pay flows, passed to
 * PayModelImpl.reportAction; each value is distinct.
 */
package app.util;

public class PayStatusCodes {
    //获取微信预订单
    public static final int wxPreorderStart = 38;
    /**
     * Reported only when the preorder goes on to the SDK, not in the shortcut paid branches.
     */
    public static final int wxPreorderDone = 39;

    public static final int wxPayPending = 40;
    public static final int wxQueryResult = 41;
    public static final int wxQueryStart = 42;
    //已支付
    public static final int orderPaid = 43;


    //获取支付宝预订单
    public static final int aliPayStart = 44;

    public static final int aliPayStarted = 45;
    public static final int aliPayCancel = 46;
    public static final int aliQueryResult = 47;
    public static final int aliQueryStart = 48;
    //支付成功
    public static final int aliOrderPaid = 49;

}
