/*
 * Intent extra keys for the page URL and title, plus a user-agent string.
 */
package com.belvilin.user.webview.cst;

public class WebViewCst {
    public static final String USER_AGENT = "androidmobile";
    public static final String URL = "wap_url";
    public static final String TITLE = "wap_title";// 页面title
}
