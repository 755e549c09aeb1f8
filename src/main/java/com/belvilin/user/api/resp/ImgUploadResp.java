/*
 * Specializes BaseResponse so its payload is typed as one ImgUploadData.
 */
package com.belvilin.user.api.resp;

import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.bean.ImgUploadData;

public class ImgUploadResp extends BaseResponse<ImgUploadData> {
}
