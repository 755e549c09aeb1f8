package com.belvilin.user.order.cst;

/**
 * Parameter keys shared by order screens; both sides must use these same strings.
 */
public class OrderIntentCst {

    /** 参数键值为 sn */
    public final static String ORDER_SN = "sn";
    /** 参数名为 pay */
    public final static String ORDER_PAY = "pay";
    /** 参数名为 pos */
    public final static String ORDER_POSTION = "pos";
}
