package com.belvilin.user.bean.pay;

import com.belvilin.user.api.resp.base.BaseResponse;

/**
 * 实体类
 */
public class OrderGenResp extends BaseResponse<OrderGen> {


}
