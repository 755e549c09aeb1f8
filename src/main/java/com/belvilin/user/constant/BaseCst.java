package com.belvilin.user.constant;

/**
 * 基础常量
 */
public class BaseCst {
	//客户电话
	public static final String TEL400 = "400-000-0000";
}
