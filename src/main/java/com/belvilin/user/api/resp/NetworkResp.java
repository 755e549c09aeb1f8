/*
 * Specializes BaseResponse so its payload is a List of Province entries.
 */
package com.belvilin.user.api.resp;

import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.detail.city.Province;

import java.util.List;

public class NetworkResp extends BaseResponse<List<Province>> {
}
