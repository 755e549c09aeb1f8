/*
 * Reports the screen size in pixels from the resources' DisplayMetrics, in one stateless static
 * call.
 */
package com.belvilin.bundle.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * The screen size in pixels as {width, height}, in the current orientation.
     */
    public static int[] getScreenParams(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Index 0 is the width and index 1 the height. Both swap after a rotation because the
        // metrics follow the current configuration.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
