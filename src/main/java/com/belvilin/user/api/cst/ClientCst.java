/*
 * String constants naming client-identifying request parameters and their values.
 */
package com.belvilin.user.api.cst;

public class ClientCst {

    public static final String APP = "app";

    public static final String BUSINESS_TYPE = "1";


    //应用类型
    public static final String APP_CLASSIFY = "app_classify";
    public static final String APP_CLASSIFY_VALUE = "2";

    //应用类型
    public static final String APP_TYPE = "app_type";
    public static final String APP_TYPE_VALUE = "1";

    //客户端类型
    public static final String CLIENT_ANDROID = "terminal";
    public static final String CLIENT_ANDROID_VALUE = "1";

    // 升级标示
    public static final String UPGRADE_FLAG = "upgrade_flag";
    public static final String UPGRADE_FLAG_DEBUG = "0";
    public static final String UPGRADE_FLAG_RELEASE = "1";

    // 客户标示
    public static final String USER_TYPE = "0";

    // 客户端标示
    public static final String TYPE = "type";

    /**
     * Always returns CLIENT_ANDROID_VALUE, "1".
     */
    public static String getClientType() {
        return CLIENT_ANDROID_VALUE;
    }

    /**
     * Always returns UPGRADE_FLAG_RELEASE, "1", never the debug value "0".
     */
    public static String getUpgradeFlag() {
        return UPGRADE_FLAG_RELEASE;
    }
}
