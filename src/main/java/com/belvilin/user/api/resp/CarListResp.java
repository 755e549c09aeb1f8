/*
 * Specializes BaseResponse so its payload is typed as one CarListInfo.
 */
package com.belvilin.user.api.resp;

import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.bean.CarListInfo;

public class CarListResp extends BaseResponse<CarListInfo> {
}
