package com.belvilin.user.constant;

/**
 * 颜色常量
 */
public class ColorCst {
	//橙色的字体颜色
	public static final String COLOR_COMMON_THEMEF_ORG = "#EC6238";
	//白色
	public static final String COLOR_COMMON_WHITE_ORG = "#ffffff";
}
