/*
 * Callback for page titles, which WebViewFactory hands to the chrome client.
 */
package com.belvilin.user.webview;

import android.webkit.WebView;

public interface KqcWebChromeClientListener {
	public void onReceivedTitle(WebView view, String title);
}
