package com.belvilin.user.bean;

import com.belvilin.user.api.resp.base.BaseResponse;

/**
 * Fixes the payload type as OrderDetail. Reflection can read it from the superclass signature.
 */
public class OrderDetailResp extends BaseResponse<OrderDetail> {

}
