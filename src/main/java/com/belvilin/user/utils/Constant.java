/*
 * Shared strings: a charset name, a home host and a user-agent value.
 */
package com.belvilin.user.utils;

public class Constant{


    public static final String UTF_8 = "UTF-8";
    public static final String HOME_URL = "m.autodeal.example";
    public static final String USER_AGENT = "Android Mobile";

}
