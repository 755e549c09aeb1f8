/*
 * Specializes BaseResponse so its payload is typed as one Yzm object.
 */
package com.belvilin.user.api.resp;

import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.detail.bean.Yzm;

public class ValidateCodeResp extends BaseResponse<Yzm> {
}
