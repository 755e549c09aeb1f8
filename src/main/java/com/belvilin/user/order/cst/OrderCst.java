/*
 * Order state codes kept as strings, each paired with a Chinese label, plus a lookup from code to
 * label. Codes 0 to 3 cover confirmation and payment, 11 delivery, 20 and 21 after-sale, 30
 * completion and 40 closing. Codes are compared as exact strings, so "03" or " 3" would not match
 * HAVE_PAID.
 */
package com.belvilin.user.order.cst;

public class OrderCst {

    public final static String WAIT_ARRIRM = "0";
    public final static String WAIT_ARRIRM_STR = "等待确认";

    public final static String NON_PAYMENT = "1";
    public final static String NON_PAYMENT_STR = "支付定金";

    public final static String NON_ACCOUNT = "2";
    public final static String NON_ACCOUNT_STR = "未到账";

    public final static String HAVE_PAID = "3";
    public final static String HAVE_PAID_STR = "已支付";

    /** 卖家已经对订单进行发货操作 */
    public final static String HAVE_DELIVER_GOOD = "11";
    public final static String HAVE_DELIVER_GOOD_STR = "已发货";

    /** 卖家已经对订单进行售后操作 */
    public final static String HAVE_AFTER_SALE = "21";
    public final static String HAVE_AFTER_SALE_STR = "已售后";

    public final static String HAVE_FINISH = "30";
    public final static String HAVE_FINISH_STR = "交易完成";

    /**交易关闭 */
    public final static String CANCLE_ORDER = "40";
    public final static String CANCLE_ORDER_STR = "交易关闭";


    /** 申请售后*/
    public final static String APPLY_SALE_STR = "申请售后";

    /** 售后中*/
    public final static String IN_AFTER_SALE = "20";
    public final static String IN_AFTER_SALE_STR = "售后中";


    /**
     * Switches on the string value; for example "11" yields 已发货 and "20" yields 售后中. An unknown
     * code leaves mState null, so null is returned. A null argument throws NullPointerException,
     * because a Java string switch calls hashCode on it. APPLY_SALE_STR has no code, so it is
     * never returned here.
     */
    public static String getOrderStateIfo(String orderState) {
        String mState = null;
        switch (orderState){
            case WAIT_ARRIRM:
                mState = WAIT_ARRIRM_STR;
                break;
            case NON_PAYMENT:
                mState = NON_PAYMENT_STR;
                break;
            case NON_ACCOUNT:
                mState = NON_ACCOUNT_STR;
                break;
            case HAVE_PAID:
                mState = HAVE_PAID_STR;
                break;
            case HAVE_DELIVER_GOOD:
                mState = HAVE_DELIVER_GOOD_STR;
                break;
            case HAVE_AFTER_SALE:
                mState = HAVE_AFTER_SALE_STR;
                break;
            case IN_AFTER_SALE:
                mState = IN_AFTER_SALE_STR;
                break;
            case HAVE_FINISH:
                mState = HAVE_FINISH_STR;
                break;
            case CANCLE_ORDER:
                mState = CANCLE_ORDER_STR;
                break;
        }
        return mState;
    }

}
