/*
 * Intercepts every navigation in the WebView. URLs containing tel: go to ActivityDispatcher's dial
 * screen, and all others are loaded again in the same view.
 */
package com.belvilin.user.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvilin.bundle.util.LogUtil;
import com.belvilin.user.utils.ActivityDispatcher;

public class KqcWebViewClient extends WebViewClient {

	public void setKqcWebViewClientListener(
			KqcWebViewClientListener listener) {
		this.mListener = listener;
	}
	private KqcWebViewClientListener mListener;
	private Context mContext;
	public KqcWebViewClient(Context context) {
		super();
		this.mContext=context;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtil.e("shouldOverrideUrlLoading=="+url);

		// The number is whatever follows the first colon, so tel:4008001234 yields 4008001234.
		if (!TextUtils.isEmpty(url) && url.contains("tel:")) {
			int index = url.indexOf(":");
			String tel = url.substring(index + 1);
			ActivityDispatcher.startTEL400Activity(view.getContext(), tel);
		} else {
			view.loadUrl(url);
		}
		// Returning true tells the WebView the URL was handled, so it never navigates on its own.
		return true;
	}
}
