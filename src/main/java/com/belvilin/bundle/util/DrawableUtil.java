/*
 * Puts one resource drawable on a TextView, sized from dp to pixels. Each of the four methods
 * fills one side and passes null for the other three, so every call also removes any drawable set
 * earlier on the remaining sides. All four methods use the same sizing: the dp value is multiplied
 * by the screen density and rounded to whole pixels. setCompoundDrawables draws the drawable at
 * exactly those bounds and ignores its natural size.
 */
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
     * drawn size, rounded to whole pixels: 20 dp at density 1.5 gives 30 px. The other three sides
     * are cleared.
     */
    public static void setDrawableForTextViewLeft(Context context, int drawableResourceId, TextView view, int width, int height) {
        Drawable drawable = context.getResources().getDrawable(drawableResourceId);
        float density = context.getResources().getDisplayMetrics().density;
        if (drawable != null) {
            drawable.setBounds(0, 0, (int) (width * density + 0.5f), (int) (height * density + 0.5f));
            view.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Same sizing as the left variant, with only the end slot filled. The drawable is skipped when
     * the resource gives null.
     */
    public static void setDrawableForTextViewRight(Context context, int drawableResourceId, TextView view, int width, int height) {
        Drawable drawable = context.getResources().getDrawable(drawableResourceId);
        float density = context.getResources().getDisplayMetrics().density;
        if (drawable != null) {
            drawable.setBounds(0, 0, (int) (width * density + 0.5f), (int) (height * density + 0.5f));
            view.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Same sizing as the left variant; the drawable sits above the text.
     */
    public static void setDrawableForTextViewTop(Context context, int drawableResourceId, TextView view, int width, int height) {
        Drawable drawable = context.getResources().getDrawable(drawableResourceId);
        float density = context.getResources().getDisplayMetrics().density;
        if (drawable != null) {
            drawable.setBounds(0, 0, (int) (width * density + 0.5f), (int) (height * density + 0.5f));
            view.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Same sizing as the left variant; the drawable sits below the text.
     */
    public static void setDrawableForTextViewBottom(Context context, int drawableResourceId, TextView view, int width, int height) {
        Drawable drawable = context.getResources().getDrawable(drawableResourceId);
        float density = context.getResources().getDisplayMetrics().density;
        if (drawable != null) {
            drawable.setBounds(0, 0, (int) (width * density + 0.5f), (int) (height * density + 0.5f));
            view.setCompoundDrawables(null, null, null, drawable);
        }
    }
}
