/*
 * Offers v, d, i, w and e entry points whose bodies never read their arguments, so null tags or
 * messages are harmless.
 */
package com.belvilin.bundle.util;

/**
 * 日志输出已关闭,各方法均为空实现
 */
public class LogUtil {

	public static void v(String msg) {
	}

	public static void d(String msg) {
	}
	
	public static void d(String tag, String msg) {
	}

	public static void i(String msg) {
	}

	public static void w(String msg) {
	}
	
	public static void e(String msg) {
	}

}
