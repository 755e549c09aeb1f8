/*
 * Specializes BaseResponse with a CarRate payload, giving that response a concrete class.
 */
package com.belvilin.user.api.resp;

import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.detail.bean.CarRate;

public class CarRateResResp extends BaseResponse<CarRate> {
}
