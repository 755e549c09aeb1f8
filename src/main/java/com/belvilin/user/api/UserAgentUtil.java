/*
 * Returns " AndroidMobile/" plus the installed version name; for example, version 2.1 gives "
 * AndroidMobile/2.1", with a leading space.
 */
package com.belvilin.user.api;

import android.content.Context;

import com.belvilin.bundle.util.PackageUtils;

/**
 * UserAgent生成
 *
 */
public class UserAgentUtil {

    public static String getUserAgent(Context context) {
        String version = PackageUtils.getVersionName(context);
        return " AndroidMobile/" + version;
    }
}
