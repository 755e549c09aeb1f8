package com.belvilin.user.constant;

/**
 * 跳转回调常量
 */
public class IntentReqCodeCst {
	//昵称请求码
	public static final int NICK_NAME = 1;

	//去搜索页--》回调数值
	public static final String HOT_KEYOWRDS_KEY = "KEYWORDS_KEY";
}
