package com.belvilin.user.bean;

import com.belvilin.user.api.resp.base.BaseResponse;

/**
 * Fixes the payload type as MyOrder. Reflection can read it from the superclass signature.
 */
public class MyOrderResp extends BaseResponse<MyOrder> {

}
