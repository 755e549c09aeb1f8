/*
 * Specializes BaseResponse so its payload is typed as one LoanBean.
 */
package com.belvilin.user.api.resp;

import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.detail.bean.LoanBean;

public class CarLoanResp extends BaseResponse<LoanBean> {
}
