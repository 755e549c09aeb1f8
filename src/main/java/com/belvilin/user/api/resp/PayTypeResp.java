/*
 * Specializes BaseResponse so its payload is a List of PayType entries.
 */
package com.belvilin.user.api.resp;

import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.bean.PayType;

import java.util.List;

public class PayTypeResp extends BaseResponse<List<PayType>> {
}
