/*
 * Holds two operands as BigDecimal and returns their sum, difference, product or quotient as a
 * double, or the difference through a DecimalFormat. If the String constructor gets an empty
 * value, both operands stay null. Every method then returns 0.0, or "" for the formatted
 * difference, which also returns "" when the format is null.
 */
package com.belvilin.user.utils;

import com.belvilin.bundle.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MathUtil {
	
	private BigDecimal num1;
	private BigDecimal num2;
	private static final int DEF_DIV_SCALE = 2;
	
	public MathUtil(String num1, String num2) {
		if (!StringUtil.isEmpty(num1) && !StringUtil.isEmpty(num2)) {
			this.num1 = new BigDecimal(num1);
			this.num2 = new BigDecimal(num2);
		}
	}
	
	public MathUtil(double num1, double num2) {
		// Going through Double.toString makes 0.1 exactly 0.1, not the double's binary expansion.
		this.num1 = new BigDecimal(Double.toString(num1));
		this.num2 = new BigDecimal(Double.toString(num2));
	}
	
	/**
	 * 提供精确的减法运算。
	 */
	public double sub() {
		if (num1 == null || num2 == null) {
			return 0.0;
		}
		return num1.subtract(num2).doubleValue();
	}
	
	public String sub(DecimalFormat df) {
		if (num1 == null || num2 == null || df == null) {
			return "";
		}
		return df.format(num1.subtract(num2).doubleValue());
	}
	
	public double add() {
		if (num1 == null || num2 == null) {
			return 0.0;
		}
		return num1.add(num2).doubleValue();
	}
	
	public Double mul() {
		if (num1 == null || num2 == null) {
			return 0.0;
		}
		return num1.multiply(num2).doubleValue();
	}
	
	public Double div() {
		if (num1 == null || num2 == null) {
			return 0.0;
		}
		
		// The quotient is rounded half-up to two places, so 2 / 3 gives 0.67.
		return num1.divide(num2, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}
}
