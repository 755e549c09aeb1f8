/*
 * Server result codes, kept as strings so they can be compared with equals against codes read from
 * responses. Both callbacks treat LOGIN and LOGIN_1005 alike as a demand to log in again.
 */
package com.belvilin.user.api.cst;

public class CodeCst {

    /*公共错误码*/
    /**
     * 成功
     */
    public static final String ONSUCCESS = "0";
    /**
     * 没有登录或登录过期需要重新登录
     */
    public static final String LOGIN = "1003";
    /**
     * 登录过期
     */
    public static final String LOGIN_1005 = "1005";
    /**
     * 需要继续提交验证码时返回101
     */
    public static final String NEED_GRAPHIC_VERIFY = "101";
    /**
     * 图形验证失败时返回102
     */
    public static final String GRAPHIC_VERIFY_FAILED = "102";


    /**
     * 短信码错误或已过期
     */
    public static final String SMS_VERIFY_FAILED = "2";
}
