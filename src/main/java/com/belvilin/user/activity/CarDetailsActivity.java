/*
 * Shows one car of a series and lets the user switch model, pick colours, open the price
 * calculator, share or place an order. Loading is a chain of server calls: initData, or hideReload
 * on retry, fetches the deposit table; its callback fetches every car of the series; that callback
 * binds the chosen car and then fetches the album, recommendations and configuration. The static
 * callbacks, handler and listeners keep a reference to the activity and write its fields directly.
 * carsJson, selectedCcId, depositRates and colorBuilder are the state they share. Switching car,
 * by spinner or by colour result, rebinds the views and posts message 1 to reload the album and
 * configuration.
 */
package com.belvilin.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvilin.bundle.util.NumberFormatUtil;
import com.belvilin.bundle.util.PreferenceUtil;
import com.belvilin.bundle.util.ScreenUtils;
import com.belvilin.bundle.util.SpannableUtils;
import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseConfActivity;
import com.belvilin.user.activity.base.OptionClickListener;
import com.belvilin.user.adapter.CarSelectorAdapter;
import com.belvilin.user.adapter.CarTopAdapter;
import com.belvilin.user.adapter.HotStyleAdapter;
import com.belvilin.user.adapter.ModuleConfAdapter;
import com.belvilin.user.detail.adapter.BannerAdapter;
import com.belvilin.user.net.NetCallback;
import com.belvilin.user.share.ShareEntryActivity;
import com.belvilin.user.util.ColorUtil;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.vo.CarHotStyleVO;
import com.belvilin.user.widget.PagerSlidingTabStrip;
import com.belvilin.user.widget.RoundView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class CarDetailsActivity extends BaseConfActivity implements
		ViewPager.OnPageChangeListener, OnClickListener, OnItemClickListener,
		OptionClickListener {

	ViewPager albumPager;
	BannerAdapter albumAdapter;
	private TextView albumIndicator;

	GridView hotStyleGrid;
	HotStyleAdapter hotStyleAdapter;

	SparseArray itemCache = new SparseArray();

	/**
	 * Swallows the first spinner selection event, because CarsRequestCallback has already bound
	 * the car itself.
	 */
	boolean isFirstLoad = true;
	/**
	 * Request code for ColorSelectorActivity; onActivityResult acts only on this code together
	 * with RESULT_OK.
	 */
	final private int colorRequestCode = 17;

	/**
	 * Created during construction, so it runs on the main thread's looper; message 1 reloads the
	 * album and configuration for selectedCcId.
	 */
	CarDetailsHandler handler = new CarDetailsHandler(this);

	/**
	 * Deposit table from sale.get_deposit, searched by findScaledValue. DepositCallback sets it
	 * before it calls requestCars, so it is present when bindCarInfo first runs.
	 */
	JSONObject depositRates = null;
	/**
	 * Scaled deposit of the selected car, refreshed by each bindCarInfo and passed to the order
	 * page as cc_deposit.
	 */
	private String depositValue = null;

	/**
	 * 页面配置参数的点击响应
	 */
	private OnItemClickListener confItemListener = new ConfItemClickListener(
			this);

	/**
	 * 车型选择器响应
	 */
	private OnItemSelectedListener selectorListener = new SelectorItemSelectedListener(
			this);
	

	/**
	 * 车价
	 */
	private TextView priceText;

	/**
	 * 裸车价
	 */
	private TextView directPriceText;

	/**
	 * 优惠价
	 */
	private TextView discountText;
	
	/**
	 * 预付款
	 */
	private TextView downPaymentText;
	
	/**
	 * 外观
	 */
	private TextView appearanceText;
	
	/**
	 * 内饰
	 */
	private TextView upholsteryText;
	
	/**
	 * 外观圆形背景
	 */
	private RoundView appearanceImg;
	
	/**
	 * 内饰圆形背景
	 */
	private RoundView upholsteryImg;
	
	
	/**
	 * cc_id of the car shown and the key into carsJson. It comes from the intent or, failing that,
	 * from the first key of carsJson, and is changed later by the spinner or by the colour result.
	 */
	String selectedCcId;
	/**
	 * Every car of the series from sale.get_cars, keyed by cc_id as a decimal string; null until
	 * that call succeeds.
	 */
	JSONObject carsJson;
	/**
	 * Cover image of the selected car, sent on to the order page.
	 */
	String coverUrl;

	LinearLayout topSettingLayout;
	ViewPager topPager;
	PagerSlidingTabStrip tabs;
	CarTopAdapter topAdapter;
	/**
	 * Colours of the selected car as "code0:name0,code1:name1", exterior first; rebuilt by
	 * bindCarInfo and sent as base_color to the colour selector and the order page.
	 */
	private StringBuilder colorBuilder = new StringBuilder();
	/**
	 * Reused buffer for the "n/total" album indicator.
	 */
	private StringBuilder indicatorBuilder = new StringBuilder();

	SparseArray pageItems;
	ModuleConfAdapter moduleConfAdapter;
	GridView confGrid;

	ScrollView scrollView;
	Spinner selector;
	CarSelectorAdapter selectorAdapter;
	/**
	 * Series id from the intent and the only parameter of sale.get_cars.
	 */
	private String cdsId;

	/**
	 * 根据Key找到对应的首付
	 */
	private String findScaledValue(String key) {
		// Finds the car's cc_deposit value among the depositRates keys, ignoring case and skipping
		// empty keys, and divides the matched amount by 10000: a stored "150000" yields "15.0".
		// Returns "" when the table is null or no key matches; an empty matched amount is returned
		// unchanged.
		String scaledValue = "";

		if (depositRates != null) {
			String tmpKey = null;

			Iterator<String> items = depositRates.keys();
			while (items.hasNext()) {
				tmpKey = items.next();
				if (TextUtils.isEmpty(tmpKey)) {
					continue;
				}
				if (tmpKey.equalsIgnoreCase(key)) {
					scaledValue = depositRates.optString(tmpKey);
					if (!TextUtils.isEmpty(scaledValue)) {
						float scaleValue = Float.valueOf(scaledValue) / 10000f;
						scaledValue = String.valueOf(scaleValue);
					}
					break;
				}
			}
		}
		return scaledValue;
	}

	/**
	 * Sends the selected car's data and the new order ids to the next page; before carsJson has
	 * arrived it does nothing.
	 */
	private void startNextActivity(Class intentClass, String co_sn,
			String order_id) {
		Intent intent = new Intent();
		if (carsJson != null) {
			JSONObject carsInfo = carsJson.optJSONObject(selectedCcId);
			String bsy2 = carsInfo.optString("cc_bsy2_name");
			intent.putExtra("cc_bsy2_name", bsy2);
			intent.putExtra("cc_price", carsInfo.optString("cc_price"));
			intent.putExtra("cc_deposit", depositValue);
			intent.putExtra("cc_corver", coverUrl);
			intent.putExtra("co_sn", co_sn);
			intent.putExtra("cc_id", carsInfo.optString("cc_id"));
			intent.putExtra("order_id", order_id);
			// base_color uses the format built in bindCarInfo.
			intent.putExtra("base_color", colorBuilder.toString());
			intent.setClass(CarDetailsActivity.this, intentClass);
			startActivity(intent);
		}
	}

	/**
	 * 绑定车辆信息
	 */
	static void bindCarInfo(JSONObject carObj, CarDetailsActivity activity) {
		// Static so that callbacks can call it with their stored activity. A null car, for example
		// when selectedCcId is not a key of carsJson, returns early and leaves the previous values
		// on screen.
		if (activity == null || carObj == null) {
			return;
		}
		Resources resources = activity.getResources();
		String price = carObj.optString("cc_price");

		// An empty price clears the view, so a switched car does not keep the previous car's
		// figure.
		if (!TextUtils.isEmpty(price)) {
			String value = resources.getString(R.string.car_price, price);
			CharSequence format = SpannableUtils.getMainPrice(activity.context,
					value, 1, value.indexOf("."), 20, 10);
			activity.priceText.setText(format);
		} else {
			activity.priceText.setText("");
		}

		String directPrice = carObj.optString("cc_price1");
		if (!TextUtils.isEmpty(directPrice)) {
			String value = resources.getString(R.string.car_direct_price,
					directPrice);
			activity.directPriceText.setText(value);
		} else {
			activity.directPriceText.setText("");
		}

		// The title follows the model name and falls back to the default title set in initContent.
		String bsy2Value = carObj.optString("cc_bsy2_name");
		if (!TextUtils.isEmpty(bsy2Value)) {
			activity.setTitleText(bsy2Value);
		} else {
			activity.setTitleTextRes(R.string.car_default_title);
		}

		// 优惠价
		if (!TextUtils.isEmpty(directPrice) && !TextUtils.isEmpty(price)) {
			// The discount needs both prices and is cc_price1 minus cc_price as floats: 120000 -
			// 110000 gives "10000.0", which getHalfUpNumber receives with 2 as its first argument.
			String discountValue = String.valueOf(Float.valueOf(directPrice)
					- Float.valueOf(price));
			activity.discountText.setText(resources.getString(
					R.string.car_discount_price,
					NumberFormatUtil.getHalfUpNumber(2, discountValue)));
		} else {
			activity.discountText.setText("");
		}

		// cc_deposit is a key into depositRates, not an amount; findScaledValue turns it into the
		// scaled amount, which is stored on the activity for startNextActivity.
		String depositValue = carObj.optString("cc_deposit");
		// 首付
		depositValue = activity.findScaledValue(depositValue);
		activity.depositValue = depositValue;
		if (!TextUtils.isEmpty(depositValue)) {
			String value = resources.getString(R.string.car_pay_price,
					depositValue);
			CharSequence downPaymentFormat = SpannableUtils.getDiffStyle(
					activity.context, value, 3, value.length() - 2, 18,
					"#ff6666");
			activity.downPaymentText.setText(downPaymentFormat);
		}
		
		// 配色
		// 外观
		activity.colorBuilder.setLength(0);
		// colorBuilder is emptied before the exterior, the comma and the interior are appended, so
		// a switched car replaces the old colours instead of adding to them.
		JSONObject colorObject0 = carObj.optJSONObject("cc_color0");

		// 内饰
		JSONObject colorObject1 = carObj.optJSONObject("cc_color1");
		
		//外观
		appendColorInfo(colorObject0, activity);
		
		// This comma separates exterior from interior; ColorSelectorActivity splits base_color on
		// it.
		activity.colorBuilder.append(",");
		
		//内饰
		appendColorInfo(colorObject1, activity);

		//配色显示
		ColorUtil.setColors(activity.colorBuilder.toString(),
				activity.appearanceText, activity.upholsteryText,
				activity.appearanceImg, activity.upholsteryImg);
	}
	
	/**
	 * 追加颜色信息，格式为 颜色代码:颜色名称
	 */
	private static void appendColorInfo(JSONObject colorObj, CarDetailsActivity activity) {
		// Appends "code:name". A missing object or an empty field adds an empty part: with codes A
		// and B and names a and b the result is "A:a,B:b".
		if (colorObj == null || activity == null) {
			activity.colorBuilder.append("").append(":").append("");
			return;
		}

		String colorCode = colorObj.optString("color_code");
		String colorName = colorObj.optString("color_name");
		if (!TextUtils.isEmpty(colorCode)) {
			activity.colorBuilder.append(colorCode);
		} else {
			activity.colorBuilder.append("");
		}
		activity.colorBuilder.append(":");
		if (!TextUtils.isEmpty(colorName)) {
			activity.colorBuilder.append(colorName);
		} else {
			activity.colorBuilder.append("");
		}
	}

	/**
	 * 请求生成订单
	 */
	private void requestGenOrder() {
		if (carsJson == null) { // carsJson不存在，不生成订单
			return;
		}
		JSONObject car = carsJson.optJSONObject(selectedCcId);
		if (car == null) { // 车辆信息不存在，不生成订单
			return;
		}

		// optString on a nested object returns its JSON text, so this only checks that both colour
		// entries exist and are not empty.
		if (!TextUtils.isEmpty(car.optString("cc_color0"))
				&& !TextUtils.isEmpty(car.optString("cc_color1"))) { // 车辆内饰和外观颜色不能为空
			// The payload holds the series id, the model id and the color_id of each colour;
			// OrderCallback opens the order page on success.
			JSONObject jsonValue = new JSONObject();
			JSONObject carInfo = carsJson.optJSONObject(selectedCcId);
			try {
				jsonValue.put("cds_id", carInfo.optString("cc_cds_id"));
				jsonValue.put("bsy2_id", carInfo.optString("cc_bsy2"));
				JSONObject color1 = carInfo.optJSONObject("cc_color1");
				if (color1 != null) {
					jsonValue.put("color1", color1.optString("color_id"));
				}
				JSONObject color0 = carInfo.optJSONObject("cc_color0");
				if (color0 != null) {
					jsonValue.put("color0", color0.optString("color_id"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			netClient.request(context, "order.gen_order", jsonValue,
					new OrderCallback(this));

		}
	}

	/**
	 * 请求首付参数
	 */
	private void requestDeposit() {
		// First link of the load chain. It sends an empty payload, and DepositCallback continues
		// with requestCars.
		JSONObject jsonValue = new JSONObject();
		netClient.request(context, "sale.get_deposit", jsonValue,
				new DepositCallback(this));
	}

	/**
	 * 请求车辆信息
	 */
	final void requestCars() {
		// Asks for every car of the series cdsId; CarsRequestCallback fills carsJson and starts
		// the remaining requests.
		JSONObject jsonProperty = new JSONObject();
		try {
			jsonProperty.put("cds_id", cdsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		netClient.request(context, "sale.get_cars", jsonProperty,
				new CarsRequestCallback(this));

	}

	/**
	 * 请求车辆配置参数
	 */
	final void requestCarConf() {
		// 请求车辆配置
		JSONObject jsonProperty = new JSONObject();
		// Reads the selected car from carsJson, so it runs only after CarsRequestCallback or from
		// handler message 1. The handle is kept in the inherited requests list.
		try {
			JSONObject carConfCar = carsJson.optJSONObject(selectedCcId);
			jsonProperty.put("cds_id", carConfCar.optString("cc_cds_id"));
			jsonProperty.put("cc_id", carConfCar.optString("cc_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestHandle handle = netClient.request(context, "sale.get_car_conf",
				jsonProperty, new CarConfCallback(this));
		requests.add(handle);
	}

	@Override
	protected void initContent() {
		// All views are looked up here; the callbacks that touch them rely on this having run.
		super.initContent();
		setContentView(R.layout.activity_car_details);
		setTitleTextRes(R.string.car_default_title);
		applyShareTitleStyle();

		// The title bar option set up as a share control reports to onOptionClick.
		setOptionClickListener(this);

		pageItems = new SparseArray();

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// cc_id is absent when the page is opened from the hot-style grid; CarsRequestCallback
		// then picks the first car.
		cdsId = getIntent().getStringExtra("cds_id");
		selectedCcId = getIntent().getStringExtra("cc_id");

		findViewById(R.id.carShare).setOnClickListener(this);
		findViewById(R.id.carQueOrder).setOnClickListener(this);

		findViewById(R.id.carBaginPay).setOnClickListener(this);
		findViewById(R.id.carPayDownment).setOnClickListener(this);

		findViewById(R.id.carDetailsCal).setOnClickListener(this);

		findViewById(R.id.carColorConf).setOnClickListener(this);
		findViewById(R.id.carColorConfDownArr).setOnClickListener(this);

		priceText = (TextView) findViewById(R.id.carPrice);
		directPriceText = (TextView) findViewById(R.id.carDirctPrice);
		// Strike-through on the cc_price1 text, the price the discount is measured from.
		directPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		directPriceText.getPaint().setAntiAlias(true);
		discountText = (TextView) findViewById(R.id.carDiscount);
		downPaymentText = (TextView) findViewById(R.id.carDownPayment);
		appearanceText = (TextView) findViewById(R.id.carAppearanceTxt);
		upholsteryText = (TextView) findViewById(R.id.carUpholsteryTxt);
		appearanceImg = (RoundView) findViewById(R.id.carAppearanceImg);
		upholsteryImg = (RoundView) findViewById(R.id.carUpholsteryImg);

		topSettingLayout = (LinearLayout) findViewById(R.id.carTopSetting);
		topPager = (ViewPager) topSettingLayout.findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) topSettingLayout.findViewById(R.id.tabs);
		tabs.setIndicatorStyle(1);
		// Top tab pages stay empty until onConfLoaded; the tab strip reads its tabs from topPager,
		// whose adapter is set just before.
		topAdapter = new CarTopAdapter(this);
		topPager.setAdapter(topAdapter);
		tabs.setViewPager(topPager);

		confGrid = (GridView) findViewById(R.id.carConf);
		// Starts with an empty SparseArray and gets its data in onConfLoaded; taps open module
		// details through ConfItemClickListener.
		moduleConfAdapter = new ModuleConfAdapter(this, new SparseArray());
		confGrid.setAdapter(moduleConfAdapter);
		confGrid.setOnItemClickListener(confItemListener);

		albumPager = (ViewPager) findViewById(R.id.caralbum);
		albumPager.setOnPageChangeListener(this);
		// Keeps two photo pages on each side alive while the user swipes.
		albumPager.setOffscreenPageLimit(2);

		LayoutParams params = albumPager.getLayoutParams();
		// 1.5 sets a 3:2 box: a first screen value of 1080 px gives a height of 720 px.
		// AlbumCallback derives the image width back as height * 1.5.
		params.height = ((int) (ScreenUtils.getScreenParams(context)[0] / 1.5f)); // 宽高比为3:2
		albumPager.setLayoutParams(params);

		albumIndicator = (TextView) findViewById(R.id.carAlbumIndicator);

		hotStyleGrid = (GridView) findViewById(R.id.carHotStyle);
		// The activity handles hot-style taps itself, opening another details page.
		hotStyleGrid.setOnItemClickListener(this);

		selector = (Spinner) findViewById(R.id.carSelector);
		selectorAdapter = new CarSelectorAdapter(context);
		selector.setAdapter(selectorAdapter);
		// Selections pass through SelectorItemSelectedListener, which skips the first one.
		selector.setOnItemSelectedListener(selectorListener);

	}

	@Override
	public void onPageSelected(int position) {
		// albumPosition is 0-based; the indicator shows it plus one.
		albumPosition = position;
		updateAlbumIndicator();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixel) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onConfLoaded(String jsonStr, SparseArray topArray,
			SparseArray confArray) {
		// confArray feeds the module grid and topArray the top pager; notifyDataSetChanged makes
		// the tab strip rebuild its titles from the changed pager adapter.
		moduleConfAdapter.updateData(confArray, jsonStr);

		topAdapter.updateData(topArray, jsonStr);
		tabs.notifyDataSetChanged();
	}

	@Override
	protected void initData() {
		// Starts the load chain behind a loading dialog; the failure paths of the first two steps
		// and the success of the cars step dismiss it.
		showLoadingDialog(false);
		requestDeposit();
	}

	@Override
	protected void hideReload() {
		// A retry restarts the whole chain from the deposit table, because every later step
		// depends on it.
		super.hideReload();
		showLoadingDialog(false);
		requestDeposit();
	}

	public void requestAlbum() {
		JSONObject jsonValue = new JSONObject();
		try {
			// No request is sent when selectedCcId has no car; cc_album is passed through
			// unchanged.
			JSONObject carJson = carsJson.optJSONObject(selectedCcId);
			if (carJson == null) {
				return;
			}
			jsonValue.put("cds_id", carJson.optString("cc_cds_id"));
			jsonValue.put("album", carJson.optString("cc_album"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestHandle handle = netClient.request(context, "sale.get_car_album",
				jsonValue, new AlbumCallback(this));
		requests.add(handle);
	}

	/**
	 * Recommendations do not depend on the selected car, so only the first load sends this and
	 * message 1 does not.
	 */
	public void requestRecommend() {
		JSONObject jsonValue = new JSONObject();
		try {
			jsonValue.put("limit", 4); // 最多请求4个
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestHandle handle = netClient.request(context, "sale.get_recommand",
				jsonValue, new RecommendCallback(this));
		requests.add(handle);
	}
	
	/**
	 * Shows position + 1 over the page count, "3/8" for the third of eight photos; does nothing
	 * until AlbumCallback has created albumAdapter.
	 */
	public void updateAlbumIndicator() {
		if (albumAdapter != null) {
			indicatorBuilder.setLength(0);
			indicatorBuilder.append(albumPosition + 1).append("/")
					.append(albumAdapter.getCount());
			albumIndicator.setText(indicatorBuilder.toString());
		}
	}

	@Override
	public void onOptionClick() {
		ActivityDispatcher.startShareActivity(context, ShareEntryActivity.class, "http://www.carsale.example/wap/", "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed colour choice matters; a cancelled selector leaves the current car.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case colorRequestCode:
				// The selector returns the cc_id whose colours match. The car is rebound at once,
				// and message 1 reloads the album and configuration on a later pass of the main
				// loop.
				selectedCcId = data.getStringExtra("callBackCcid");
				JSONObject carObj = carsJson.optJSONObject(selectedCcId);
				bindCarInfo(carObj, this);
				handler.sendEmptyMessage(1);

				// 同步更新车型选择器
				int pos = selectorAdapter.getPosByCcid(Integer
						.valueOf(selectedCcId));
				// A negative position means the cc_id is not in the spinner, which is then left
				// unchanged. ignoreSelection is cleared, so a selection event raised by
				// setSelection is handled as a normal change.
				if (pos >= 0) {
					ignoreSelection = false;
					selector.setSelection(pos);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 0-based index of the visible album page, reset to 0 when a new album arrives.
	 */
	int albumPosition;

	/**
	 * When true, SelectorItemSelectedListener drops one selection event and resets the flag.
	 */
	boolean ignoreSelection = false;

	@Override
	public void onClick(View v) {
		// The base class handles its own views first; the switch covers this page's buttons.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.carQueOrder:
			ActivityDispatcher.startTEL400Activity(context);
			break;
		case R.id.carBaginPay:
		// Both order buttons go through requestGenOrder, which needs both colours of the selected
		// car.
		case R.id.carPayDownment:
			requestGenOrder();
			break;
		case R.id.carColorConf: // 【配色】按钮
		case R.id.carColorConfDownArr: // 【配色】下拉箭头
			Intent intent = new Intent();
			// Until carsJson arrives, the colour buttons do nothing.
			if (carsJson != null) {
				JSONObject carInfo = carsJson.optJSONObject(selectedCcId);
				intent.putExtra("cds_id", carInfo.optString("cc_cds_id"));
				intent.putExtra("bsy0_id", carInfo.optString("cc_bsy0"));
				intent.putExtra("bsy1_id", carInfo.optString("cc_bsy1"));
				intent.putExtra("bsy2_id", carInfo.optString("cc_bsy2"));
				intent.putExtra("base_color", colorBuilder.toString());
				intent.setClass(CarDetailsActivity.this, ColorSelectorActivity.class);
				// The result comes back to onActivityResult under colorRequestCode.
				startActivityForResult(intent, colorRequestCode);
			}
			break;
		case R.id.carDetailsCal: // 点击【计算器】按钮
			// The calculator gets cc_price1, the model name and the displacement from the top
			// tabs; an empty displacement is sent as the text "0.0f". Any exception here is only
			// logged.
			try {
				if (carsJson != null) {
					JSONObject carDetailCars = carsJson
							.optJSONObject(selectedCcId);
					Intent detailsIntent = new Intent();
					String priceValue = carDetailCars.optString("cc_price1");
					detailsIntent.putExtra("cc_price1", priceValue);
					detailsIntent.putExtra("cc_bsy2_name",
							carDetailCars.optString("cc_bsy2_name"));
					String displacementValue = topAdapter.getDisplacement();
					detailsIntent.putExtra("cc_displacement",
							TextUtils.isEmpty(displacementValue) ? "0.0f"
									: displacementValue);
					detailsIntent.setClass(CarDetailsActivity.this, OperationPriceActivity.class);
					startActivity(detailsIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.carShare: // 【分享】按钮
			ActivityDispatcher.startShareActivity(context, ShareEntryActivity.class, "http://www.carsale.example/wap/", "");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending message 1 so the handler does not request the album or configuration after
		// the page is gone.
		handler.removeCallbacksAndMessages(null);
		PreferenceUtil.setSettingStr(context, "", "");
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens a new details page with only the series id and no cc_id, so that page shows the
		// first car of its series.
		Intent intent = new Intent();
		HotStyleAdapter gridAdapter = (HotStyleAdapter) parent.getAdapter();
		CarHotStyleVO hotCar = (CarHotStyleVO) gridAdapter.getItem(position);
		String cc_cds_id = hotCar.getCc_cds_id();
		intent.putExtra("cds_id", cc_cds_id);
		intent.setClass(CarDetailsActivity.this, CarDetailsActivity.class);
		startActivity(intent);
	}

	/**
	 * 服务器答复中的 data；失败（code 不为 0）时提示 msg 并返回 null
	 */
	static Object answerData(Activity activity, JSONObject response) {
		// A missing code counts as failure through the default -1. On failure the server msg is
		// shown in a toast and null is returned, so callers reject it with the same instanceof
		// check as any wrong data type.
		if (response.optInt("code", -1) != 0) {
			ToastUtils.toast(activity, response.optString("msg"));
			return null;
		}
		return response.opt("data");
	}

	/**
	 * 详情页各请求回调的基类：网络失败时调用 fail()，默认提示网络错误
	 */
	abstract static class DetailsCallback extends NetCallback {
		/**
		 * Callbacks write the activity's fields through this reference.
		 */
		final CarDetailsActivity act;

		DetailsCallback(CarDetailsActivity act) {
			this.act = act;
		}

		@Override
		protected void onNetFailure() {
			// Network errors and unusable answers both end in fail(). The default only shows a
			// toast; the deposit and cars steps override it to show the reload view.
			fail();
		}

		void fail() {
			ToastUtils.toast(act, R.string.toast_net_error);
		}
	}

	/**
	 * sale.get_deposit 的回调：保存首付比例后请求车辆信息
	 */
	static class DepositCallback extends DetailsCallback {

		DepositCallback(CarDetailsActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// Data that is not an object ends the chain with the reload view. Otherwise the table
			// is stored before requestCars, so bindCarInfo can scale deposits.
			Object data = answerData(act, response);
			if (!(data instanceof JSONObject)) {
				fail();
				return;
			}
			act.depositRates = (JSONObject) data;
			act.requestCars();
		}

		@Override
		void fail() {
			act.showReload();
			act.dismissLoadingDialog();
		}
	}

	/**
	 * sale.get_cars 的回调：车系的全部车辆（按 cc_id），填车型选择器，显示当前车型并请求相册、推荐和配置
	 */
	static class CarsRequestCallback extends DetailsCallback {

		CarsRequestCallback(CarDetailsActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Object data = answerData(act, response);
			// An empty object counts as failure, so keys().next() below always has a key to
			// return.
			if (!(data instanceof JSONObject) || ((JSONObject) data).length() == 0) {
				fail();
				return;
			}
			act.carsJson = (JSONObject) data;
			if (act.selectedCcId == null) {
				// Without a cc_id from the intent, the first key in JSON iteration order is shown.
				act.selectedCcId = act.carsJson.keys().next();
			}
			JSONObject car = act.carsJson.optJSONObject(act.selectedCcId);
			act.coverUrl = car.optString("cc_cover");

			// Spinner data maps each numeric cc_id to its model name; the selected position is
			// then looked up from the cc_id.
			SparseArray names = new SparseArray();
			Iterator<String> keys = act.carsJson.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				names.put(Integer.valueOf(key), act.carsJson.optJSONObject(key).optString("cc_bsy2_name"));
			}
			act.selectorAdapter.updateData(names);
			// The car is bound directly below, so the first selection event the spinner delivers
			// is dropped through isFirstLoad.
			act.selector.setSelection(act.selectorAdapter.getPosByCcid(Integer.valueOf(act.selectedCcId)));

			// Binding needs depositRates from the previous step; the album, recommendation and
			// configuration requests read carsJson and selectedCcId, so they come after it.
			bindCarInfo(car, act);
			act.requestAlbum();
			act.requestRecommend();
			act.requestCarConf();
			act.showContent();
			act.dismissLoadingDialog();
		}

		@Override
		void fail() {
			act.showReload();
			act.dismissLoadingDialog();
		}
	}

	/**
	 * sale.get_car_conf 的回调：顶部分组（1..3）和模块（4..12），每组的配置项数组以 JSON 文本存入，再请求分组标题
	 */
	static class CarConfCallback extends DetailsCallback {

		CarConfCallback(CarDetailsActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Object data = answerData(act, response);
			// Data that is not an object is ignored without fail(); only a network error shows a
			// toast.
			if (data instanceof JSONObject) {
				act.loadConfGroups(groups(((JSONObject) data).optJSONObject("top")),
						groups(((JSONObject) data).optJSONObject("modules")));
			}
		}

		/**
		 * Turns {"1":[...],"2":[...]} into a SparseArray mapping each numeric key to that array's
		 * JSON text; a missing object gives an empty SparseArray.
		 */
		private SparseArray groups(JSONObject json) {
			SparseArray groups = new SparseArray();
			if (json != null) {
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					groups.put(Integer.valueOf(key), json.optJSONArray(key).toString());
				}
			}
			return groups;
		}
	}

	/**
	 * sale.get_car_album 的回调：相册图片放入 albumPager
	 */
	static class AlbumCallback extends DetailsCallback {

		AlbumCallback(CarDetailsActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Object data = answerData(act, response);
			// Data that is not an array leaves the previous album in place.
			if (!(data instanceof JSONArray)) {
				return;
			}
			JSONArray pictures = (JSONArray) data;
			List<ImageView> views = new ArrayList<ImageView>();
			List<String> urls = new ArrayList<String>();
			// One new ImageView per URL; BannerAdapter gets the views and URLs in the same order.
			for (int i = 0; i < pictures.length(); i++) {
				views.add(new ImageView(act));
				urls.add(pictures.optString(i));
			}
			int height = act.albumPager.getLayoutParams().height;
			// The width is height * 1.5, the same 3:2 box set in initContent: a height of 720
			// gives a width of 1080.
			act.albumAdapter = new BannerAdapter(views, urls, act, (int) (height * 1.5f), height);
			act.albumPager.setAdapter(act.albumAdapter);
			// A new adapter starts at page 0, so the indicator is reset to "1/n".
			act.albumPosition = 0;
			act.updateAlbumIndicator();
		}
	}

	/**
	 * sale.get_recommand 的回调：推荐车辆放入 carHotStyle
	 */
	static class RecommendCallback extends DetailsCallback {

		RecommendCallback(CarDetailsActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Object data = answerData(act, response);
			if (!(data instanceof JSONArray)) {
				return;
			}
			JSONArray cars = (JSONArray) data;
			// Entries are keyed by list index 0..n-1 in server order.
			SparseArray list = new SparseArray();
			for (int i = 0; i < cars.length(); i++) {
				JSONObject car = cars.optJSONObject(i);
				CarHotStyleVO vo = new CarHotStyleVO();
				vo.setCc_cds_id(car.optString("cc_cds_id"));
				vo.setCc_bsy2_name(car.optString("cc_bsy2_name"));
				vo.setCc_cover(car.optString("cc_cover"));
				vo.setCc_price1(car.optString("cc_price1"));
				vo.setCc_price(car.optString("cc_price"));
				vo.setCc_id(car.optString("cc_id"));
				list.put(i, vo);
			}
			// The adapter is created on first use and reused afterwards.
			if (act.hotStyleAdapter == null) {
				act.hotStyleAdapter = new HotStyleAdapter(act);
				act.hotStyleGrid.setAdapter(act.hotStyleAdapter);
			}
			act.hotStyleAdapter.updateData(list);
		}
	}

	/**
	 * order.gen_order 的回调：订单生成后进入填写订单页面
	 */
	static class OrderCallback extends DetailsCallback {

		OrderCallback(CarDetailsActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Object data = answerData(act, response);
			if (data instanceof JSONObject) {
				JSONObject order = (JSONObject) data;
				// The server's co_id becomes order_id for the order page; co_sn is passed on as it
				// is.
				act.startNextActivity(SubOrderActivity.class, order.optString("co_sn"), order.optString("co_id"));
			}
		}
	}

	/**
	 * what 1：车型已换，按 selectedCcId 重新请求相册和配置
	 */
	static class CarDetailsHandler extends Handler {
		private final CarDetailsActivity act;

		CarDetailsHandler(CarDetailsActivity act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs after bindCarInfo has shown a switched car; while carsJson is null nothing is
			// requested.
			if (msg.what == 1 && act.carsJson != null) {
				// The cover is refreshed first, so a later order page gets the new car's cover.
				act.coverUrl = act.carsJson.optJSONObject(act.selectedCcId).optString("cc_cover");
				act.requestAlbum();
				act.requestCarConf();
			}
		}
	}

	/**
	 * 配置模块的点击：打开该模块的配置详情
	 */
	static class ConfItemClickListener implements OnItemClickListener {
		private final CarDetailsActivity act;

		ConfItemClickListener(CarDetailsActivity act) {
			this.act = act;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			act.moduleConfAdapter.showConfDetails(position);
		}
	}

	/**
	 * 车型选择：首次加载时的选中不处理，之后换成所选车型
	 */
	static class SelectorItemSelectedListener implements OnItemSelectedListener {
		private final CarDetailsActivity act;

		SelectorItemSelectedListener(CarDetailsActivity act) {
			this.act = act;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The first event comes after CarsRequestCallback has already bound the car, so it is
			// skipped.
			if (act.isFirstLoad) {
				act.isFirstLoad = false;
				return;
			}
			if (act.ignoreSelection) {
				act.ignoreSelection = false;
				return;
			}
			// The position maps back to the cc_id key through the adapter; the car is then
			// rebound, and message 1 reloads the album and configuration.
			act.selectedCcId = String.valueOf(act.selectorAdapter.getKeyAtIndex(position));
			bindCarInfo(act.carsJson.optJSONObject(act.selectedCcId), act);
			act.handler.sendEmptyMessage(1);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
