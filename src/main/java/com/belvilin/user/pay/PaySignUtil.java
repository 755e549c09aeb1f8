/*
 * Static pass-throughs to AliPayUtils, used in order: build the order string, sign that exact
 * string, then join order and signature into the pay string.
 */
package com.belvilin.user.pay;

import com.belvilin.user.pay.alipay.AliPayUtils;

/**
 * 支付宝订单信息与签名（由 AliPayUtils 完成）
 */
public class PaySignUtil {

	/**
	 * 订单信息：商品名、描述、金额（元），商户订单号由 AliPayUtils 生成
	 */
	public static String sign(String subject, String body, String amount) {
		// A trade number is fetched from AliPayUtils on every call.
		return AliPayUtils.getOrderInfo(AliPayUtils.PAY_RETURN_URL, subject, body, amount,
				AliPayUtils.getOutTradeNo());
	}

	/**
	 * 用商户私钥（PKCS#8，base64）对内容签名（SHA1withRSA），结果为 base64
	 */
	public static String sign(String content, String key) {
		return AliPayUtils.sign(content, key);
	}

	/**
	 * 交给 PayTask 的支付串：订单信息 + 签名 + 签名方式
	 */
	public static String buildUrl(String content, String sign) {
		return AliPayUtils.getFormatSign(content, sign);
	}
}
