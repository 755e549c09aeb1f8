/*
 * Converts a dp value to pixels using the screen density.
 */
package com.belvilin.user.utils;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp to pixels, rounded: 10 dp is 15 px at density 1.5.
     */
    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds: 10 × 1.5 + 0.5 = 15.5, which truncates to 15.
        return (int) (dip * density + 0.5f);
    }
}
