/*
 * Interface with no methods, which WebViewFactory passes to KqcWebViewClient's setter.
 */
package com.belvilin.user.webview;

public interface KqcWebViewClientListener {
}
