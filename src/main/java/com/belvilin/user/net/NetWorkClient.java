/*
 * Thin wrapper over one AsyncHttpClient whose cookies persist across app restarts, so a session
 * set by the server lasts beyond the process until logout() clears it. All JSON calls go to
 * SERVER_URL: request() wraps the method name and parameters into one body, and post(Context,
 * HttpEntity, handler) sends it. sendRequest() and the four-argument post() are plain aliases of
 * request(). Multipart and GET calls take their own URL and use the stored application context.
 */
package com.belvilin.user.net;

import android.content.Context;

import com.belvilin.user.utils.SettingUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

/**
 * 旧版网络请求封装：每个接口以 JSON {"uri": 方法名, "param": 参数} POST 到服务器，
 * 登录状态由服务器的会话 Cookie 保持。
 */
public class NetWorkClient {

	/** 服务器地址 */
	public static final String SERVER_URL = "https://api.carshop.example/";

	private final Context context;
	private final AsyncHttpClient client = new AsyncHttpClient();
	private final PersistentCookieStore cookieStore;

	public NetWorkClient(Context context) {
		this.context = context.getApplicationContext();
		cookieStore = new PersistentCookieStore(this.context);
		client.setCookieStore(cookieStore);
	}

	/**
	 * For example, method "common.send_sms" with params {"mobile":"m"} sends the body
	 * {"uri":"common.send_sms","param":{"mobile":"m"}}.
	 */
	public RequestHandle request(Context context, String method, JSONObject params, ResponseHandlerInterface handler) {
		JSONObject json = new JSONObject();
		try {
			json.put("uri", method);
			json.put("param", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The body is encoded as UTF-8 bytes so that non-ASCII parameters reach the server intact.
		return post(context, new ByteArrayEntity(json.toString().getBytes(StandardCharsets.UTF_8)), handler);
	}

	public RequestHandle sendRequest(Context context, String method, JSONObject params, ResponseHandlerInterface handler) {
		return request(context, method, params, handler);
	}

	public RequestHandle post(Context context, String method, JSONObject params, ResponseHandlerInterface handler) {
		return request(context, method, params, handler);
	}

	public RequestHandle post(Context context, HttpEntity entity, ResponseHandlerInterface handler) {
		return client.post(context, SERVER_URL, entity, "application/json", handler);
	}

	/** multipart 上传 */
	public RequestHandle request(String url, RequestParams params, ResponseHandlerInterface handler) {
		return client.post(context, url, params, handler);
	}

	public RequestHandle get(String url, ResponseHandlerInterface handler) {
		return client.get(context, url, handler);
	}

	/** 注销：丢弃会话 Cookie 和登录标记 */
	public void logout() {
		// Both steps are needed: clearing the cookies ends the session for later requests, and the
		// flag clears the app's own logged-in state.
		cookieStore.clear();
		SettingUtils.setIsLogin(context, false);
	}
}
