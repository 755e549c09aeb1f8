/*
 * Codes that tag requests: ints for login, logout and a common request, plus a string form of the
 * common one.
 */
package com.belvilin.user.api.cst;

public class RequestCode {

    /**
     * 登录请求标示
     */
    public static final int LOGIN_REQUEST = 1;


    /**
     * 公共请求
     */
    public static final String COMMON_REQ_CODE_STRING = "commone_req";
    public static final int COMMON_REQ_CODE_INT = 12;



    /**
     * 退出请求
     */
    public static final int LOGIN_OUT = 11;


}
