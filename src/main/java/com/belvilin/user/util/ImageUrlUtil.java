/*
 * Turns a server-relative image path into a full URL.
 */
package com.belvilin.user.util;

import android.text.TextUtils;

import com.belvilin.user.net.NetWorkClient;

/**
 * 图片地址工具：服务器给出的相对路径补全为完整地址
 */
public class ImageUrlUtil {

	public static String getImageUrl(String path) {
		if (TextUtils.isEmpty(path) || path.contains("://")) {
			return path;
		}
		// One leading slash is dropped before joining, so "/a.jpg" and "a.jpg" give the same URL.
		return NetWorkClient.SERVER_URL + (path.startsWith("/") ? path.substring(1) : path);
	}
}
