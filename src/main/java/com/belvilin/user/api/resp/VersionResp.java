/*
 * Specializes BaseResponse so its payload is typed as one UpgradeVo.
 */
package com.belvilin.user.api.resp;

import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.upgrade.UpgradeVo;

public class VersionResp extends BaseResponse<UpgradeVo> {
}
