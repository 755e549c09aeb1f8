/*
 * Binds the generic payload of BaseResponse to a List of Community records.
 */
package com.belvilin.user.api.resp;

import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.detail.bean.Community;

import java.util.List;

public class CarDealResp extends BaseResponse<List<Community>> {

}
