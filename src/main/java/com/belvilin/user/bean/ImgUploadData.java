package com.belvilin.user.bean;

/**
 * Payload type of ImgUploadResp. Nothing reads its members: the upload replies are read as JSON
 * (UserUtils.getHeadImgSrc).
 */
public class ImgUploadData {
}
