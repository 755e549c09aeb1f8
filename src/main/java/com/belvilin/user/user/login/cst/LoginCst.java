/*
 * Intent extra key under which FastLoginFragment returns the logged-in UserInfo.
 */
package com.belvilin.user.user.login.cst;

public class LoginCst {

    public static final String USER_INFO = "user_info";

}
