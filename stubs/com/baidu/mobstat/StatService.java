// Stand-in for Baidu Mobile Statistics (not served): only the members this app calls.
package com.baidu.mobstat;

import android.content.Context;

/**
 * Page statistics: nothing is recorded or sent.
 */
public class StatService {

    /**
     * Baidu's SDK times the page from onResume to onPause.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
