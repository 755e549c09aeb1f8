/*
 * Turns order status numbers into display text and a paid/unpaid decision, using the constants in
 * OrderCst.
 */
package com.belvilin.user.util;

import com.belvilin.user.order.cst.OrderCst;

/**
 * 订单状态（co_status）的显示与判断，文字取自 OrderCst
 */
public class OrderStatusUtil {

	/** getStateText 的两种状态：已支付 / 待支付 */
	public static final int STATE_PAID = 1;
	public static final int STATE_TO_PAY = 2;

	/**
	 * 订单状态的文字；未知状态为 null
	 */
	public static String getStatusText(int status) {
		// The number is looked up as its decimal text.
		return OrderCst.getOrderStateIfo(String.valueOf(status));
	}

	/**
	 * 是否已付款：定金已付（线下付款待确认 2）或之后的状态
	 */
	public static boolean isPaid(int status) {
		// Any status numerically at or above NON_ACCOUNT counts as paid, so this relies on the
		// status numbers growing in order.
		return status >= Integer.parseInt(OrderCst.NON_ACCOUNT);
	}

	/**
	 * 订单详情的支付状态文字：1 已支付，其余为待支付
	 */
	public static String getStateText(int state) {
		// Any value other than STATE_PAID, including 0 or unknown values, shows as unpaid.
		return state == STATE_PAID ? OrderCst.HAVE_PAID_STR : OrderCst.NON_PAYMENT_STR;
	}
}
