/*
 * Converts sp to pixels with scaledDensity, so the user's font scale applies: 10 sp at 1.5 gives
 * 15.0.
 */
package com.belvilin.user.pay.utils;

import android.content.Context;

/**
 * 说明:单位转换工具类
 */
public class TypeValueConvertUtil {
    /**
     * 说明： SP转为 PX
     */
    public static float convertSpToPX(int sp, Context context) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
