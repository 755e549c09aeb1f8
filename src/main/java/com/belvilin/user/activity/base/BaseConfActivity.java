/*
 * Asks the server for configuration groups and passes the raw JSON reply to subclasses.
 * loadConfGroups posts a JSON body through the shared network client and records the handle, so
 * BaseActivity.onDestroy can cancel it. ConfGroupCallback checks the reply's code and calls
 * onConfLoaded only on success. The two SparseArrays are passed through unchanged, for the
 * subclass to fill.
 */
package com.belvilin.user.activity.base;

import android.util.SparseArray;

import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class BaseConfActivity. 获取Server端配置数据的基类
 */
public abstract class BaseConfActivity extends BaseTouchActivity {

	/**
	 * 请求sale.get_conf_group接口获取配置数据.
	 *
	 * @param topGroups the top groups
	 * @param moduleGroups the module groups
	 */
	public void loadConfGroups(SparseArray topGroups,
			SparseArray moduleGroups) {
		// The body is {"uri":"sale.get_conf_group","param":""}, sent as UTF-8 bytes.
		JSONObject json = new JSONObject();
		try {
			json.put("uri", "sale.get_conf_group");
			json.put("param", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestHandle request = netClient.post(this, entity,
				new ConfGroupCallback(this, topGroups, moduleGroups));
		requests.add(request);
	}

	/**
	 * On conf loaded.
	 *
	 * @param jsonStr the json string，Server传回的数据内容
	 * @param topGroups the top groups
	 * @param moduleGroups the module groups
	 */
	protected abstract void onConfLoaded(String jsonStr, SparseArray topGroups,
			SparseArray moduleGroups);

	/**
	 * sale.get_conf_group 的回调：把服务器返回的整段文本交给 onConfLoaded
	 */
	private static class ConfGroupCallback extends TextHttpResponseHandler {
		private final BaseConfActivity activity;
		private final SparseArray topGroups;
		private final SparseArray moduleGroups;

		ConfGroupCallback(BaseConfActivity activity, SparseArray topGroups, SparseArray moduleGroups) {
			this.activity = activity;
			this.topGroups = topGroups;
			this.moduleGroups = moduleGroups;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			try {
				JSONObject json = new JSONObject(responseString);
				// A missing code counts as -1, so only an explicit code 0 reaches onConfLoaded.
				// For example, {"code":2,"msg":"x"} shows the toast "x" and stops. Text that is
				// not a JSON object shows the generic network-error toast.
				if (json.optInt("code", -1) != 0) {
					ToastUtils.toast(activity, json.optString("msg"));
					return;
				}
			} catch (JSONException e) {
				ToastUtils.toast(activity, R.string.toast_net_error);
				return;
			}
			// Passes on the whole reply string, not the parsed object, so the subclass parses it
			// again.
			activity.onConfLoaded(responseString, topGroups, moduleGroups);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			ToastUtils.toast(activity, R.string.toast_net_error);
		}
	}
}
