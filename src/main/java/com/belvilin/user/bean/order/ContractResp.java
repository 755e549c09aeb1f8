/*
 * Binds BaseResponse's data payload to ContractVo and adds no members.
 */
package com.belvilin.user.bean.order;

import com.belvilin.user.api.resp.base.BaseResponse;

public class ContractResp extends BaseResponse<ContractVo> {


}
