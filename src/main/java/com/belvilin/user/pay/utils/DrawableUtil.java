/*
 * Puts one drawable on one side of a TextView, with one method per side. Each method loads the
 * resource, sets its bounds to the given density-unit sizes converted to whole pixels through
 * DisplayUtil.dip2px, and installs it.
 */
package com.belvilin.user.pay.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.belvilin.user.utils.DisplayUtil;

/**
 * 说明:为TextView配置drawable
 */
public class DrawableUtil {

    /**
     * Sizes are in density units, rounded to whole pixels: at density 1.5 a width of 20 gives 30 px.
     */
    public static void setDrawableForTextViewLeft(Context context, int resId, TextView tv, int drawableWidth, int drawableHeight) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // A null drawable leaves the view unchanged.
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds already on the drawable, so they must be
            // set first. The box starts at 0,0, so its size is exactly the converted width and
            // height.
            drawable.setBounds(0, 0, DisplayUtil.dip2px(context, drawableWidth), DisplayUtil.dip2px(context, drawableHeight));// 设置边界
            // Null is passed for the other three sides, which clears any drawable set there. Calls
            // for different sides therefore replace each other instead of adding up.
            tv.setCompoundDrawables(drawable, null, null, null);// 设置左图标
        }
    }

    public static void setDrawableForTextViewRight(Context context, int resId, TextView tv, int drawableWidth, int drawableHeight) {
        Drawable drawable = context.getResources().getDrawable(resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, DisplayUtil.dip2px(context, drawableWidth), DisplayUtil.dip2px(context, drawableHeight));// 设置边界
            // The steps match the left variant and only the slot differs, so this call also
            // removes a left, top or bottom icon set earlier.
            tv.setCompoundDrawables(null, null, drawable, null);// 设置右图标
        }
    }

    public static void setDrawableForTextViewTop(Context context, int resId, TextView tv, int drawableWidth, int drawableHeight) {
        Drawable drawable = context.getResources().getDrawable(resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, DisplayUtil.dip2px(context, drawableWidth), DisplayUtil.dip2px(context, drawableHeight));// 设置边界
            tv.setCompoundDrawables(null, drawable, null, null);// 设置上图标
        }
    }

    public static void setDrawableForTextViewBottom(Context context, int resId, TextView tv, int drawableWidth, int drawableHeight) {
        Drawable drawable = context.getResources().getDrawable(resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, DisplayUtil.dip2px(context, drawableWidth), DisplayUtil.dip2px(context, drawableHeight));// 设置边界
            tv.setCompoundDrawables(null, null, null, drawable);// 设置下图标
        }
    }

}
