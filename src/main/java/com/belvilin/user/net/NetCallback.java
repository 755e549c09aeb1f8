/*
 * Response handler base that funnels both failure overloads it overrides into one abstract method,
 * so a subclass only writes onSuccess and onNetFailure.
 */
package com.belvilin.user.net;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 旧版各请求回调的基类：请求失败时，不论答复是 JSON 还是别的（如服务器的错误页），都调用 onNetFailure()
 */
public abstract class NetCallback extends JsonHttpResponseHandler {

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		// Status code, headers and body are dropped, so onNetFailure cannot tell one failure from
		// another.
		onNetFailure();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onNetFailure();
	}

	/** 网络失败：关闭对话框，提示用户 */
	protected abstract void onNetFailure();
}
