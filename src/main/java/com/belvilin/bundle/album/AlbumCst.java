/*
 * Shared constants for the album flow: activity request codes, the MIME filter for picking images,
 * and the fixed camera temp file name.
 */
package com.belvilin.bundle.album;

public class AlbumCst
{
	// 图库显示类型
	public static final String MEDIA_CST_IMAGE = "image/*";
	// 请求本地图片，从相机，打开系统图库
	public static final int PHOTO_REQ_CODE = 201;
	public static final int NOR_REQ_CODE = 202;
	public static final int ALBUM_REQ_CODE = 203;
	/**
	 * Id of the placeholder entry that AlbumUtil.getImgThumbnails puts first in its list.
	 */
	public static final int PHOTO_ID = -2;
	public static final int INVAILD_ID = -1;

	// 拍照临时名
	public static final String TMP_TAKEPHOTO_NAME = "takephoto_name.jpg";
	public static final String FILE_LIST = "FILE_LIST";
	public static final String IS_DELETED = "is_deleted";
}
