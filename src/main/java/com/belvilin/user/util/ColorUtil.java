/*
 * Shows car colours. It splits a "code:name,code:name" string into an exterior and an interior
 * part, and fills one name view and one colour swatch for each.
 */
package com.belvilin.user.util;

import android.text.TextUtils;
import android.widget.TextView;

import com.belvilin.user.widget.RoundView;

/**
 * 车身配色显示工具
 */
public class ColorUtil {

	/**
	 * 显示外观、内饰颜色
	 *
	 * @param colors 格式 "外观代码:外观名称,内饰代码:内饰名称"，颜色代码为不带 '#' 的十六进制
	 */
	public static void setColors(String colors, TextView color0Name, TextView color1Name,
			RoundView color0Image, RoundView color1Image) {
		// An empty or null string leaves every view unchanged.
		if (TextUtils.isEmpty(colors)) {
			return;
		}
		// A limit of -1 keeps trailing empty parts. For example, "AAAAAA:Silver," gives two parts,
		// the second empty.
		String[] parts = colors.split(",", -1);
		setColor(parts[0], color0Name, color0Image);
		// With only one part, the interior views keep their old content.
		if (parts.length > 1) {
			setColor(parts[1], color1Name, color1Image);
		}
	}

	private static void setColor(String color, TextView nameView, RoundView imageView) {
		// For example, "AAAAAA:Silver" gives the code "AAAAAA" and the name "Silver". A part with
		// no colon sets the name to empty text.
		String[] codeName = color.split(":", -1);
		setColorImage(codeName[0], imageView);
		if (nameView != null) {
			nameView.setText(codeName.length > 1 ? codeName[1] : "");
		}
	}

	/** 色块显示颜色代码对应的颜色 */
	public static void setColorImage(String colorCode, RoundView imageView) {
		// A null swatch is skipped, so callers may pass only the views they have.
		if (imageView != null) {
			imageView.setCarColor(colorCode);
		}
	}
}
