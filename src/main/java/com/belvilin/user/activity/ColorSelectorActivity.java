/*
 * Lets the user pick an exterior and an interior colour within a car series, and returns the cc_id
 * of the car with that pair. sale.get_colors returns the cars keyed by cc_id; ColorsCallback keeps
 * them in carsJson and collects each distinct colour into appearanceColors and upholsteryColors,
 * which back the two grids. Codes preselected from the caller's base_color extra are replaced by
 * grid taps. The confirm button then searches carsJson for a car matching both codes and finishes
 * with RESULT_OK and callBackCcid.
 */
package com.belvilin.user.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseActivity;
import com.belvilin.user.adapter.ColorSelectorAdapter;
import com.belvilin.user.bean.IdNameColorMap;
import com.belvilin.user.net.NetCallback;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class ColorSelectorActivity extends BaseActivity {
	
	ColorSelectorAdapter appearanceAdapter, upholsteryAdapter;
	GridView appearanceGrid, upholsteryGrid;
	
	JSONObject carsJson;
	
	SparseArray appearanceColors = new SparseArray();
	SparseArray upholsteryColors = new SparseArray();
	
	/**
	 * The chosen colour codes, compared with each car's color_code on confirm.
	 */
	String appearanceCode, upholsteryCode;

	boolean isAppearanceFirst = true;
	boolean isUpholsteryFirst = true;
	
	/**
	 * 颜色不存在时把颜色值添加到sparsearray中
	 */
	final void addColorIfAbsent(JSONObject colorObj, SparseArray colors) {
		// Removes duplicates by color_id with a linear scan. An id already present, or an empty id
		// when the list has entries, is skipped; the first colour is added without any check, even
		// with an empty id.
		int size = colors.size();

		if (size > 0) {
			String id = colorObj.optString("color_id");
			if (!TextUtils.isEmpty(id)) {
				IdNameColorMap idMap = null;
				int i = 0;
				for (; i < size; i++) {
					idMap = (IdNameColorMap) colors.valueAt(i);
					if (id.equals(idMap.getmColorId())) {
						// 颜色已经存在
						break;
					}
				}

				// i reaches size only when the loop found no match.
				if (i == size) {
					// 颜色不存在，添加
					appendColor(colorObj, colors);
				}
			}
		} else {
			// 列表为空，直接添加
			appendColor(colorObj, colors);
		}
	}

	private void appendColor(JSONObject colorObj, SparseArray colors) {
		IdNameColorMap nameColor = new IdNameColorMap();
		nameColor.setmColorCode(colorObj.optString("color_code"));
		nameColor.setmColorId(colorObj.optString("color_id"));
		nameColor.setmColorName(colorObj.optString("color_name"));
		// The key is the current size, so entries stay at keys 0..n-1 in arrival order.
		colors.append(colors.size(), nameColor);
	}
	
	@Override
	protected void initContent() {
		setContentView(R.layout.activity_color_selector);
		applyTransparentTitle();
		
		findViewById(R.id.sure).setOnClickListener(this);
		
		appearanceGrid = (GridView)findViewById(R.id.appearanceColor);
		upholsteryGrid = (GridView)findViewById(R.id.upholsteryColor);
		
		appearanceGrid.setOnItemClickListener(appearanceListener);
		upholsteryGrid.setOnItemClickListener(upholsteryListener);
		
		appearanceAdapter = new ColorSelectorAdapter(context);
		upholsteryAdapter = new ColorSelectorAdapter(context);
		
		appearanceGrid.setAdapter(appearanceAdapter);
		upholsteryGrid.setAdapter(upholsteryAdapter);
		
		String baseColor = getIntent().getStringExtra("base_color");
		if (!TextUtils.isEmpty(baseColor)) {
			// base_color has the form "code0:name0,code1:name1"; only the code before the first
			// ':' of each half is kept, exterior first.
			String[] colors = baseColor.split(",");
			appearanceCode = colors[0].split(":")[0];
			upholsteryCode = colors[1].split(":")[0];
		}
		
	}
	
	private AdapterView.OnItemClickListener appearanceListener = new AppearanceItemClickListener(this);
	
	private AdapterView.OnItemClickListener upholsteryListener = new UpholsteryItemClickListener(this);
	
	@Override
	protected void initData() {
		requestColors();
	}
	
	/**
	 * Filters by the series and model ids that CarDetailsActivity passed.
	 */
	public void requestColors() {
		JSONObject jsonValue = new JSONObject();
		try {
			Intent intent = getIntent();
			jsonValue.put("cds_id", intent.getStringExtra("cds_id"));
			jsonValue.put("bsy0_id", intent.getStringExtra("bsy0_id"));
			jsonValue.put("bsy1_id", intent.getStringExtra("bsy1_id"));
			jsonValue.put("bsy2_id", intent.getStringExtra("bsy2_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		netClient.request(this, "sale.get_colors", jsonValue,
				new ColorsCallback(this));

	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sure:
			// The interior is checked before the exterior, so with both unset only the interior
			// warning appears.
			if (TextUtils.isEmpty(upholsteryCode)) {
				ToastUtils.toast(context, R.string.car_conf_color1_empty);
				break;
			}
			if (TextUtils.isEmpty(appearanceCode)) {
				ToastUtils.toast(context, R.string.car_conf_color0_empty);
				break;
			}
			if (carsJson == null) { // 车辆数据未返回，不选择
				break;
			}
			// 遍历车辆数据
			Iterator<String> keys = carsJson.keys();
			// i counts cars checked without a match. A match breaks out before the increment, so i
			// equals carsJson.length() only when no car matched: three cars and no match give i =
			// 3 and the toast.
			int i = 0;
			while (keys.hasNext()) {
				String key = keys.next();
				JSONObject carJson = carsJson.optJSONObject(key);
				if (carJson == null) {
					// A value that is not an object ends onClick at once, with no result and no
					// toast.
					return;
				}
				try {
					JSONObject color0Json = carJson.optJSONObject("cc_color0");
					String color0Code = null;
					if (color0Json != null) {
						color0Code = color0Json.optString("color_code");
					}
					// getJSONObject throws when cc_color1 is missing or not an object; the catch
					// logs it and that car counts as unmatched.
					JSONObject color1Json = carJson.getJSONObject("cc_color1");
					String color1Code = null;
					if (color1Json != null) {
						color1Code = color1Json.optString("color_code");
					}
					
					// Both codes must match exactly; the first matching car in key order is
					// returned.
					if (color0Code != null
							&& (appearanceCode != null && (color0Code
									.equals(appearanceCode)))
							&& (color1Code != null && (color1Code
									.equals(upholsteryCode)))) {
						Intent intent = new Intent();
						intent.putExtra("callBackCcid", key);
						setResult(RESULT_OK, intent);
						finish();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				i++;
			}
			if (i == carsJson.length()) {
				ToastUtils.toast(context, R.string.car_conf_not_exists_car);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		appearanceColors.clear();
		upholsteryColors.clear();
		appearanceColors = null;
		upholsteryColors = null;
		appearanceGrid = null;
		upholsteryGrid = null;
		appearanceCode = null;
		upholsteryCode = null;
		carsJson = null;
		super.onDestroy();
	}

	/**
	 * sale.get_colors 的回调：该车型的车辆（按 cc_id），收集外观和内饰颜色
	 */
	static class ColorsCallback extends NetCallback {
		private final ColorSelectorActivity act;

		ColorsCallback(ColorSelectorActivity act) {
			this.act = act;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// A failure code or missing data shows the server msg in a toast and leaves the grids
			// empty.
			JSONObject data = response.optJSONObject("data");
			if (response.optInt("code", -1) != 0 || data == null) {
				ToastUtils.toast(act, response.optString("msg"));
				return;
			}
			act.carsJson = data;
			Iterator<String> keys = data.keys();
			while (keys.hasNext()) {
				JSONObject car = data.optJSONObject(keys.next());
				// Each car adds its colours only if they are new, so a colour shared by several
				// cars appears once in each grid.
				act.addColorIfAbsent(car.optJSONObject("cc_color0"), act.appearanceColors);
				act.addColorIfAbsent(car.optJSONObject("cc_color1"), act.upholsteryColors);
			}
			act.appearanceAdapter.updateData(act.appearanceColors);
			act.upholsteryAdapter.updateData(act.upholsteryColors);
			// The preselection from base_color is applied once the colours are loaded.
			act.appearanceAdapter.setCurColor(act.appearanceCode);
			act.upholsteryAdapter.setCurColor(act.upholsteryCode);
		}

		@Override
		protected void onNetFailure() {
			ToastUtils.toast(act, R.string.toast_net_error);
		}
	}

	/**
	 * 选择外观颜色
	 */
	static class AppearanceItemClickListener implements AdapterView.OnItemClickListener {
		private final ColorSelectorActivity act;

		AppearanceItemClickListener(ColorSelectorActivity act) {
			this.act = act;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The code at the tapped position replaces the choice, and the grid is redrawn.
			act.appearanceCode = act.appearanceAdapter.getColorCodeByPos(position);
			act.appearanceAdapter.setCurColor(act.appearanceCode);
			act.appearanceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 选择内饰颜色
	 */
	static class UpholsteryItemClickListener implements AdapterView.OnItemClickListener {
		private final ColorSelectorActivity act;

		UpholsteryItemClickListener(ColorSelectorActivity act) {
			this.act = act;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Works like the exterior listener, for the interior grid.
			act.upholsteryCode = act.upholsteryAdapter.getColorCodeByPos(position);
			act.upholsteryAdapter.setCurColor(act.upholsteryCode);
			act.upholsteryAdapter.notifyDataSetChanged();
		}
	}
}
