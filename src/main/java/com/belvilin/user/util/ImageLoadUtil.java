/*
 * Loads an image into a view through Universal Image Loader, using the application's shared
 * display options.
 */
package com.belvilin.user.util;

import android.widget.ImageView;

import com.belvilin.user.KQCApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载工具（Universal Image Loader）
 */
public class ImageLoadUtil {

	/** 服务器上的车辆图片（相对路径或完整地址） */
	public static final int TYPE_SERVER = 2;

	/** 本地图片（"file://" 开头） */
	public static final int TYPE_LOCAL = 4;

	public static void displayImage(int type, String url, ImageView imageView) {
		// Only TYPE_SERVER paths are completed to a full address. TYPE_LOCAL and any other type
		// use the given string as it is.
		String uri = type == TYPE_SERVER ? ImageUrlUtil.getImageUrl(url) : url;
		ImageLoader.getInstance().displayImage(uri, imageView, KQCApplication.mOptions);
	}
}
