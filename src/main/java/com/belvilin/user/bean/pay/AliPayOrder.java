package com.belvilin.user.bean.pay;

import com.belvilin.user.api.resp.base.BaseResponse;

/**
 * 支付宝下单
 */
public class AliPayOrder extends BaseResponse<String> {
}
