package com.belvilin.bundle.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 描    述： TextView显示时，可以设置4个方向的drawable
 */
public class DrawableUtil {

    /**
     * setCompoundDrawables draws using the bounds set here, so width and height in dp become the
     * drawn size. Density is truncated to an int: 1.5 becomes 1 and 0.75 becomes 0, which gives
     * zero size. The other three sides are cleared.
     */
    public static void setDrawableForTextViewLeft(Context context, int drawableResourceId, TextView view, int width, int height) {
        Drawable drawable = context.getResources().getDrawable(drawableResourceId);
        int density = (int) context.getResources().getDisplayMetrics().density;
        if (drawable != null) {
            drawable.setBounds(0, 0, width * density, height * density);
            view.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Same as the left variant, but only the right side is set and the others are cleared.
     */
    public static void setDrawableForTextViewRight(Context context, int drawableResourceId, TextView view, int width, int height) {
        Drawable drawable = context.getResources().getDrawable(drawableResourceId);
        int density = (int) context.getResources().getDisplayMetrics().density;
        if (drawable != null) {
            drawable.setBounds(0, 0, width * density, height * density);
            view.setCompoundDrawables(null, null, drawable, null);
        }
    }

    public static void setDrawableForTextViewTop(Context context, int drawableResourceId, TextView view, int width, int height) {
        Drawable drawable = context.getResources().getDrawable(drawableResourceId);
        int density = (int) context.getResources().getDisplayMetrics().density;
        if (drawable != null) {
            drawable.setBounds(0, 0, width * density, height * density);
            view.setCompoundDrawables(null, drawable, null, null);
        }
    }

    public static void setDrawableForTextViewBottom(Context context, int drawableResourceId, TextView view, int width, int height) {
        Drawable drawable = context.getResources().getDrawable(drawableResourceId);
        int density = (int) context.getResources().getDisplayMetrics().density;
        if (drawable != null) {
            drawable.setBounds(0, 0, width * density, height * density);
            view.setCompoundDrawables(null, null, null, drawable);
        }
    }
}
