/*
 * Opens or closes the drawer on a DrawerLayout's right edge, and does nothing when the layout is
 * null.
 */
package com.belvilin.bundle.util;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

public class DrawerUtil {

    public static final void drawerOpen(DrawerLayout drawer) {
        if(drawer != null) {
            drawer.openDrawer(Gravity.RIGHT);
        }
    }

    public static final void drawerClose(DrawerLayout drawer) {
        if(drawer != null) {
            drawer.closeDrawer(Gravity.RIGHT);
        }
    }
}
