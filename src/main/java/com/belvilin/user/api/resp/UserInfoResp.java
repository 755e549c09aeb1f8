/*
 * Specializes BaseResponse so its payload is typed as one UserInfo.
 */
package com.belvilin.user.api.resp;

import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.bean.UserInfo;

public class UserInfoResp extends BaseResponse<UserInfo> {
}
