/*
 * Object exposed to page JavaScript. Each annotated method posts a Message with a BridgeCst code
 * to the bridge handler, carrying the URL or JSON string when one is given.
 */
package com.belvilin.user.webview;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.belvilin.user.webview.cst.BridgeCst;

public class NewJavaInjectedUtils {

	private Handler mBridgeHandler;

    
	public NewJavaInjectedUtils(Handler bridgeHandler) {
		this.mBridgeHandler = bridgeHandler;
	}

	/**
	 * startCarCombo and startNewWebView both produce OPEN_NEW_WEBVIEW with the JSON string as the
	 * payload.
	 */
	@JavascriptInterface
    public void startCarCombo(String json){
        startNewWebView(json);
    }

	@JavascriptInterface
	public void onCommUrl(String url){
		// JavaScript interface methods run on a WebView background thread, so the work is handed
		// to the handler instead of being done here.
		Message msg = Message.obtain();
		msg.what = BridgeCst.COMM_URL;
		msg.obj = url;
		mBridgeHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void onFinish(){
		Message msg = Message.obtain();
		msg.what = BridgeCst.FINISH;
		mBridgeHandler.sendMessage(msg);
	}

	private void startNewWebView(String json){
		Message msg = Message.obtain();
		msg.what = BridgeCst.OPEN_NEW_WEBVIEW;
		msg.obj = json;
		mBridgeHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void agreementArgee(){
		Message msg = Message.obtain();
		msg.what = BridgeCst.ARGEEMENT_FINISH;
		mBridgeHandler.sendMessage(msg);
	}

}
