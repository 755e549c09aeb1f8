package com.belvilin.user.activity.base;

import android.util.SparseArray;

import com.loopj.android.http.ac;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class BaseConfActivity. 获取Server端配置数据的基类
 */
public abstract class BaseConfActivity extends BaseTouchActivity {

	/**
	 * 请求sale.get_conf_group接口获取配置数据.
	 *
	 * @param oils the oils
	 * @param stores the stores
	 */
	public void loadConfGroups(SparseArray oils,
			SparseArray stores) {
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

		ac response = netClient.post(this, entity,
				new ConfGroupCallback(this, oils, stores));
		requests.add(response);
	}

	/**
	 * On conf loaded.
	 *
	 * @param jsonStr the json string，Server传回的数据内容
	 * @param oils the oils
	 * @param stores the stores
	 */
	protected abstract void onConfLoaded(String jsonStr, SparseArray oils,
			SparseArray stores);
}
