/*
 * Turns a WebView download request into a DOWNLOAD message that carries only the URL and is sent
 * to the bridge handler. The user agent, content disposition, MIME type and length are dropped.
 */
package com.belvilin.user.webview;

import android.os.Handler;
import android.os.Message;
import android.webkit.DownloadListener;

import com.belvilin.user.webview.cst.BridgeCst;

public class KqcDownLoadListener implements DownloadListener {
	private Handler mBridgeHandler;

	public KqcDownLoadListener(Handler bridgeHandler) {
		this.mBridgeHandler = bridgeHandler;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

		Message msg = Message.obtain();
		msg.what = BridgeCst.DOWNLOAD;
		msg.obj = url;
		mBridgeHandler.sendMessage(msg);
	}
}
