package com.belvilin.user.webview;

import android.os.Handler;
import android.os.Message;
import android.webkit.DownloadListener;

public class KqcDownLoadListener implements DownloadListener {
	private Handler mBridgeHandler;

	public KqcDownLoadListener(Handler bridgeHandler) {
		this.mBridgeHandler = bridgeHandler;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

		Message msg = Message.obtain();
		msg.what = 3;
		msg.obj = url;
		mBridgeHandler.sendMessage(msg);
	}
}
