/*
 * Handles messages posted from web page bridges. It switches on msg.what to open a new page, hand
 * a download to the browser, route a JSON command, or finish the activity. COMM_URL messages carry
 * JSON whose "type" names a public handler method, found by reflection as "on" + type. Route
 * handlers read their fields with optString, so missing fields arrive as empty strings and are
 * checked before use. Brand handlers act only when the context implements IndexListener.
 */
package com.belvilin.user.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.belvilin.bundle.util.StringUtil;
import com.belvilin.user.detail.CarDetailActivity;
import com.belvilin.user.interfaces.IndexListener;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.webview.cst.BridgeCst;
import com.belvilin.user.webview.cst.WebViewCst;
import com.belvilin.user.webview.ui.WebViewActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default handler of the page bridge (NewJavaInjectedUtils, KqcDownLoadListener) when the screen
 * gives none: it opens pages, downloads and routes as the home page does, and finishes the
 * activity on FINISH and ARGEEMENT_FINISH.
 */
public class BridgeHandler extends Handler {

	/**
	 * An Activity context allows FINISH to work and IndexListener routing to reach the main
	 * screen. Starting activities from a non-Activity context depends on that context.
	 */
	private Context mContext;

	public BridgeHandler(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case BridgeCst.OPEN_NEW_WEBVIEW:
				openNewWebView((String) msg.obj);
				break;
			case BridgeCst.DOWNLOAD:
				// String.valueOf turns a null payload into the text "null" instead of throwing.
				ActivityDispatcher.startBrowser(mContext, String.valueOf(msg.obj));
				break;
			case BridgeCst.COMM_URL:
				route(msg);
				break;
			case BridgeCst.FINISH:
			case BridgeCst.ARGEEMENT_FINISH:
				if (mContext instanceof Activity) {
					((Activity) mContext).finish();
				}
				break;
			default:
				break;
		}
		// The base Handler's handleMessage runs after every case.
		super.handleMessage(msg);
	}

	/**
	 * Opens a new page from {"title": ..., "url": ...}; both must be present.
	 */
	private void openNewWebView(String jsStr) {
		// The page JSON is parsed only when the string is non-empty. Bad JSON is logged and
		// nothing opens.
		if (StringUtil.isEmpty(jsStr)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsStr);
			String title = jsonObject.optString("title");
			String url = jsonObject.optString("url");
			// Both title and url are required here, unlike onCommUrl, which needs only the url.
			if (!StringUtil.isEmpty(title) && !StringUtil.isEmpty(url)) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra(WebViewCst.TITLE, title);
				intent.putExtra(WebViewCst.URL, url);
				mContext.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Dispatches to the "on" + type method of this class by reflection
	protected void route(Message msg) {
		try {
			String message = (String) msg.obj;
			JSONObject jsonObject = new JSONObject(message);
			// A missing "type" gives "", so the lookup is for "on", which does not exist.
			String type = jsonObject.optString("type");
			Class clazz = this.getClass();
			// For example, {"type":"Tel"} finds onTel(JSONObject). Only methods declared on the
			// runtime class itself are found, and a missing one is logged and ignored.
			Method method = clazz.getDeclaredMethod("on" + type, JSONObject.class);
			method.invoke(this, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the url in a new page. An empty title is still passed.
	 */
	public void onCommUrl(JSONObject data) {
		String url = data.optString("url");
		String title = data.optString("title");
		if (!StringUtil.isEmpty(url)) {
			Intent it = new Intent(mContext, WebViewActivity.class);
			it.putExtra(WebViewCst.URL, url);
			it.putExtra(WebViewCst.TITLE, title);
			mContext.startActivity(it);
		}
	}

	/**
	 * The payload is ignored, and the call always goes to the customer phone screen.
	 */
	public void onTel(JSONObject data) {
		ActivityDispatcher.startTEL400Activity(mContext);
	}

	/**
	 * Opens car details with the id under the "CAR_ID" extra. An empty id does nothing.
	 */
	public void onCarDetail(JSONObject data) {
		String id = data.optString("id");
		if (!StringUtil.isEmpty(id)) {
			Intent it = new Intent(mContext, CarDetailActivity.class);
			it.putExtra("CAR_ID", id);
			mContext.startActivity(it);
		}
	}

	// The brand entries need the main screen; elsewhere they do nothing.
	public void onAllBrand(JSONObject data) {
		// An empty string is passed as the class filter, meaning all brands.
		if (mContext instanceof IndexListener) {
			((IndexListener) mContext).onAllBrand("");
		}
	}

	/**
	 * Both id and name must be present.
	 */
	public void onBrand(JSONObject data) {
		String id = data.optString("id");
		String name = data.optString("name");
		if (mContext instanceof IndexListener && !StringUtil.isEmpty(id) && !StringUtil.isEmpty(name)) {
			((IndexListener) mContext).onBrand(id, name);
		}
	}

	/**
	 * The "carClass" value becomes the filter, or an empty string when it is absent.
	 */
	public void onLoadmoreCar(JSONObject data) {
		if (mContext instanceof IndexListener) {
			((IndexListener) mContext).onAllBrand(data.optString("carClass"));
		}
	}
}
