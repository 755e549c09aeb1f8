/*
 * Measures text of a given sp size. Each method converts sp to pixels with the display metrics,
 * gives that size to a new Paint, reads its font metrics and rounds up to whole pixels.
 */
package com.belvilin.user.pay.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * 说明:获取字体高度
 */
public class FontUtils {

    /**
     * 某一字号字体真正的高度
     */
    public static int getFontHeight(float size, Context ctx) {
        float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                size, ctx.getResources().getDisplayMetrics());
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative above the baseline, so descent minus ascent is the full line height.
        // For example, an ascent of -11.1 and a descent of 2.9 give ceil(14.0) = 14.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public static int getFontAscent(float size, Context ctx) {
        float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                size, ctx.getResources().getDisplayMetrics());
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(-fm.ascent);
    }
}
