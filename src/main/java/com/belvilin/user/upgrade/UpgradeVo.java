/*
 * Holds the server's version-check reply as four text fields, filled by JSON parsing and read
 * through getters. There are no setters.
 */
package com.belvilin.user.upgrade;

/**
 * The version check reply: app_code is the newest version code as text, app_url the APK to
 * download, app_desc the text of the upgrade dialog and app_force whether the upgrade is forced.
 */
public class UpgradeVo {

    private String app_code;
    private String app_url;
    private String app_desc;
    /**
     * This is text, not a boolean, so callers must decide which strings mean "forced".
     */
    private String app_force;

    public String getApp_code() {
        return app_code;
    }

    public String getApp_url() {
        return app_url;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public String getApp_force() {
        return app_force;
    }
}
