/*
 * Binds the generic payload of BaseResponse to a single CarDetail object.
 */
package com.belvilin.user.api.resp;

import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.detail.bean.CarDetail;

public class CarDetailResp extends BaseResponse<CarDetail> {
}
