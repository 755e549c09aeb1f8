/*
 * Checks for and creates folders under the external storage root, with paths taken relative to it.
 */
package com.belvilin.user.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 外部存储上的目录（相对外部存储根目录的路径）
 */
public class FileUtil {

	public static boolean exists(String dir) {
		return new File(Environment.getExternalStorageDirectory(), dir).exists();
	}

	public static void createDir(String dir) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), dir);
		// mkdirs also returns false when the folder already exists, so isDirectory separates that
		// case from a real failure.
		if (!file.mkdirs() && !file.isDirectory()) {
			throw new IOException("无法创建目录 " + file);
		}
	}
}
