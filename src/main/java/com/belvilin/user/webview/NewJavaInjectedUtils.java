package com.belvilin.user.webview;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

public class NewJavaInjectedUtils {

	private Handler mBridgeHandler;

    
	public NewJavaInjectedUtils(Handler bridgeHandler) {
		this.mBridgeHandler = bridgeHandler;
	}

	@JavascriptInterface
    public void startCarCombo(String json){
        startNewWebView(json);
    }

	@JavascriptInterface
	public void onCommUrl(String url){
		Message msg = Message.obtain();
		msg.what = 4;
		msg.obj = url;
		mBridgeHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void onFinish(){
		Message msg = Message.obtain();
		msg.what = 5;
		mBridgeHandler.sendMessage(msg);
	}

	private void startNewWebView(String json){
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = json;
		mBridgeHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void agreementArgee(){
		Message msg = Message.obtain();
		msg.what = 6;
		mBridgeHandler.sendMessage(msg);
	}

}
