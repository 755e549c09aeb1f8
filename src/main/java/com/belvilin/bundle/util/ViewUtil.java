/*
 * Three static setters for visibility. Each is a null guard around setVisibility.
 */
package com.belvilin.bundle.util;

import android.view.View;

/**
 * Visibility shortcuts; a null view is ignored.
 */
public class ViewUtil {

    public static void viewVisiable(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE hides the view but keeps its layout space.
     */
    public static void viewInvisiable(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * GONE hides the view and frees its layout space, so siblings move.
     */
    public static void viewGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
