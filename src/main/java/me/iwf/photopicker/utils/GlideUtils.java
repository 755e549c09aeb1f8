/*
 * Reports whether an activity is destroyed. Below API 17, where isDestroyed is not checked, it
 * always answers false.
 */
package me.iwf.photopicker.utils;

import android.app.Activity;
import android.os.Build;

public class GlideUtils {
    private static boolean assertNotDestroyed(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed()) {
            return true;
        }

        return false;
    }
}
