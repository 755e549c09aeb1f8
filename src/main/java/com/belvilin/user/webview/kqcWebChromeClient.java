/*
 * Forwards each page title the WebView reports to a single optional listener. Setting a new
 * listener replaces the old one, and setting null stops the forwarding.
 */
package com.belvilin.user.webview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes the page title to the listener; with no listener it does what WebChromeClient does.
 */
public class kqcWebChromeClient extends WebChromeClient {

	private KqcWebChromeClientListener mListener;
	private Context mContext;

	public kqcWebChromeClient(Context context) {
		super();
		this.mContext = context;
	}

	public void setKqcWebChromeClientListener(
			KqcWebChromeClientListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// The default handling runs first; the listener is called after it.
		super.onReceivedTitle(view, title);
		if (mListener != null) {
			mListener.onReceivedTitle(view, title);
		}
	}
}
