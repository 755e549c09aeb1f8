/*
 * Turns an activity result from the album or the camera into the path of a compressed image, or
 * removes the camera temp file on cancel.
 */
package com.belvilin.bundle.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AlbumHandler
{

	/**
	 * Returns null for a cancel or an unknown code, and the album branch returns "" when no path
	 * is found or compression fails. fileUri is read only for PHOTO_REQ_CODE, as the captured
	 * photo's location.
	 */
	public static String handleResult(int reqCode, int resultCode, Intent data, Context context, Uri fileUri)
	{
		String mUploadImgPath = null;
		switch (resultCode)
		{
		case Activity.RESULT_OK:
			switch (reqCode)
			{
			// --------相册
			case AlbumCst.ALBUM_REQ_CODE:
				String backAlbumImgPath = AlbumUtil.getAlbumPathFromResult(context, data);
				mUploadImgPath = AlbumUtil.getCompressedBmpPath(backAlbumImgPath, context);
				break;

			// --------调用拍照后的
			case AlbumCst.PHOTO_REQ_CODE:
				mUploadImgPath = AlbumUtil.resultOkHandlePhotoImg(fileUri, context);
				break;

			}
			break;

		case Activity.RESULT_CANCELED:
			switch (reqCode)
			{
			case AlbumCst.PHOTO_REQ_CODE:
				AlbumUtil.resultCanclecHandlePhotoImg(context);
				break;
			case AlbumCst.ALBUM_REQ_CODE:
			default:
				break;
			}
			break;
		}
		return mUploadImgPath;
	}
}
