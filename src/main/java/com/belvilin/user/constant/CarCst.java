package com.belvilin.user.constant;

/**
 * 车辆模块常量类
 */
public class CarCst {
	//钱币的类型 1.全款 2.按揭
	public static final String PAY_TYPE_FULL = "1";
	/**
	 * Payment codes are strings "1" and "2", not numbers.
	 */
	public static final String PAY_TYPE_LOANS = "2";
	//车源的渠道 1.赤道车源 2.进口车源
	public static final String CAR_CHANNEL_IMPORT = "2";
	//车辆搜索类型 0.默认 1.价格 2.付款 3.交易
	public static final String SEARCH_CAR_TYPE_DEFAULT = "0";
	public static final String SEARCH_CAR_TYPE_PRICE = "1";
	/**
	 * DOWN is the payment search type, value "2".
	 */
	public static final String SEARCH_CAR_TYPE_DOWN = "2";
	public static final String SEARCH_CAR_TYPE_DEAL = "3";
	// asc, desc
	public static final String SEARCH_SORT_ASC = "asc";
	/**
	 * Sort values are lowercase asc and desc.
	 */
	public static final String SEARCH_SORT_DESC = "desc";
}
