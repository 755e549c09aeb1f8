/*
 * Constants shared by the payment screens: string keys for passing data, pay-method codes and a
 * request code.
 */
package com.belvilin.user.pay.cst;

import com.belvilin.user.order.OrderDetailActivity;
import com.belvilin.user.pay.PayInfoActivity;

public class PayCst {
    public static final String PAY_CAR_MESSAGE = "PAY_CAR_MESSAGE";
    /**
     * Pay-method codes, 1 for Alipay and 2 for WeChat.
     */
    public static final int ALI_PAY = 1;
    public static final int WX_PAY= 2;

    /**
     * These values are simple class names, so renaming OrderDetailActivity or PayInfoActivity
     * changes these strings.
     */
    public static final String ORDER_LIST = OrderDetailActivity.class.getSimpleName();
    public static final String ORDER_DETAIL = PayInfoActivity.class.getSimpleName();
    public static final String GET_PAY_INFO = "get_pay_info";
    public static final String SN = "sn";
    public static final String PAY_MONEY_STRING = "pay_money";
    public static final String ORDER_NUMBER_STRING = "order_num";
    public static final String ORDER_TIME_STRING = "order_time";
    public static final String PAY_STATUS = "pay_status";
    public static final String ID = "id";
    public static final String OTIME = "otime";
    /**
     * int code, unlike the string keys around it.
     */
    public static final int FINISH_CAR_DETAIL = 1;
    public static final String CAR_ID = "carId";
}
