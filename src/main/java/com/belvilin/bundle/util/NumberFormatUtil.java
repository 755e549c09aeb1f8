/*
 * Converts numeric strings into display text, either by stripping trailing zeros with BigDecimal
 * or by formatting a Double.valueOf result with DecimalFormat. Methods are stateless and
 * independent. getHalfUpNumber2 alone screens input with isNumber first, while the others throw
 * NumberFormatException on non-numeric text.
 */
package com.belvilin.bundle.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * 
 * 数值格式化公用类
 * 
 */
public class NumberFormatUtil {
	/**
	 * The code points of '9' and '0', which bound the range checked by isNumber(char).
	 */
	private static final int NUMBER_9_ASCII = 57;
	private static final int NUMBER_0_ASCII = 48;

	public static String formatPrice(String price) {
		BigDecimal bd = new BigDecimal(price);
		// "12.500" gives "12.5", and "100.0" gives "100" rather than the "1E+2" that toString
		// would show.
		return bd.stripTrailingZeros().toPlainString();
	}

	/**
	 * 返回保留FractionDigits位小数的字符串
	 * 
	 * @param FractionDigits
	 *            小数位数
	 * @param Number
	 *            数值
	 * @return String
	 */
	public static String getHalfUpNumber(int FractionDigits, String Number) {
		if (FractionDigits < 0) {
			throw new IllegalArgumentException("Argument FractionDigist < 0");
		}
		String numStr = null;
		if (TextUtils.isEmpty(Number)) {
			// Null or empty input yields null here, unlike getHalfUpNumber2, which yields "0.00".
			return numStr;
		} else {
			// Rounds HALF_UP: with 1 digit, "0.25" gives "0.3". Separators follow the default locale.
			DecimalFormat nf = new DecimalFormat();
			nf.setRoundingMode(RoundingMode.HALF_UP);
			nf.setMinimumFractionDigits(FractionDigits);
			nf.setMaximumFractionDigits(FractionDigits);
			nf.setGroupingUsed(false);
			numStr = nf.format(Double.valueOf(Number));
			return numStr;
		}
	}

	/**
	 * 带千位分隔符返回两位小数的字符串
	 * 
	 * @param Number
	 *            数值
	 * @return String
	 */
	public static String getHalfUpNumber2(String Number) {
		String numStr = "0.00";
		if (TextUtils.isEmpty(Number)) {
			return numStr;
		} else {
			// Signed or exponent input fails isNumber, so "-5" also gives "0.00".
			if(!isNumber(Number)){
				return "0.00";
			}
			
			DecimalFormat nf = new DecimalFormat();
			nf.setGroupingUsed(true);
			nf.setGroupingSize(3);
			// "1234567.891" gives "1,234,567.89", using the default HALF_EVEN rounding and
			// default-locale separators.
			nf.applyPattern("###,##0.00");
			numStr = nf.format(Double.valueOf(Number));
			return numStr;
		}
	}

	/*
	 * 格式化金额数值,千分位
	 */
	public static String getNumber(String number) {
		String balanceFormat = "";
		if (TextUtils.isEmpty(number)) {
			return balanceFormat;
		} else {
			DecimalFormat df1 = new DecimalFormat();
			// "1234.5" gives "1,234.5"; beyond three fraction digits it rounds HALF_UP.
			df1.setRoundingMode(RoundingMode.HALF_UP);
			df1.setGroupingUsed(true);
			df1.setGroupingSize(3);
			// Starts from default-locale symbols and then pins both separators, so the output no
			// longer depends on locale.
			DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
			dfs.setDecimalSeparator('.');
			dfs.setGroupingSeparator(',');// 设置千分位为,而非.
			df1.setDecimalFormatSymbols(dfs);
			balanceFormat = df1.format(Double.valueOf(number));
			return balanceFormat;
		}
	}
	
	/**
	 * 验证数字
	 * @param number
	 * @return
	 */
	public static boolean isNumber(String number) {
		// Matches digits, an optional dot, then optional digits, so "12." passes and ".5" fails.
		String s = "[0-9]+\\.?[0-9]*";
		return number.trim().matches(s);
	}

	public static boolean isNumber(char c) {
		if (c >= NUMBER_0_ASCII && c <= NUMBER_9_ASCII) {
			return true;
		} else {
			return false;
		}
	}
	
	public static final  String getNotScientificNotation(String price){
		String NotSN = "";
		if (!TextUtils.isEmpty(price)) {
			// Does no grouping, so "1E5" gives "100000.00", and null or empty input gives "".
			DecimalFormat df = new DecimalFormat("0.00");
			Double d = Double.valueOf(price);
			NotSN = df.format(d);
		}
		return NotSN;
	}
}
