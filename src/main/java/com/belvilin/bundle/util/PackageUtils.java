/*
 * Reads the running app's own package data through PackageManager. getVersionName and
 * getVersionCode share one private lookup, and each maps a failed lookup to a default ("" or 0)
 * instead of throwing.
 */
package com.belvilin.bundle.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's own version and package name.
 */
public class PackageUtils {

    /**
     * versionName of the manifest, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName can be null when the manifest omits it, so both cases give "".
        return (info == null || info.versionName == null) ? "" : info.versionName;
    }

    /**
     * versionCode of the manifest, or 0 when the package cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is deprecated from API 28 in favour of the long version code, which is why
        // the warning is suppressed.
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for no extra sections. The app queries its own package, so a
            // NameNotFoundException maps to the null that callers turn into defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
