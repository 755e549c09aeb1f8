/*
 * Defines string codes that mark a car source type.
 */
package com.belvilin.user.constant;

/**
 * 车源类型
 *
 */
public class CarTypeCst {
	// 1.赤道车源 2.进口车源
	public static final String EQUATOR_CAR = "1";
	public static final String IMPORTED_CAR = "2";

}
