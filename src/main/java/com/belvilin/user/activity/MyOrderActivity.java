/*
 * Shows one order's details and lets the user start paying for it. initData calls loadOrder. That
 * either fills the screen from the launching intent's string extras or, when opened from
 * PayOrderActivity, posts order.my_order and lets OrderDetailCallback copy the chosen order's JSON
 * fields into a new Intent. That Intent goes through the same loadFromIntent path. The setters
 * cache the car name, image, colours, order number and formatted deposit, and the pay button
 * forwards them to PayOrderActivity under request code 11; a RESULT_OK for that code makes this
 * screen report RESULT_OK and finish too.
 */
package com.belvilin.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilin.bundle.util.DateUtils;
import com.belvilin.bundle.util.SpannableUtils;
import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseActivity;
import com.belvilin.user.net.NetCallback;
import com.belvilin.user.util.ImageLoadUtil;
import com.belvilin.user.util.OrderStatusUtil;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.widget.RoundView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import cz.msebera.android.httpclient.Header;

public class MyOrderActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Filled by the setters below while an order is loaded; onClick reads them back to build the
	 * PayOrderActivity intent, so they hold whatever the last loadFromIntent call stored.
	 */
	private String carImageUrl;
	private String carName;
	private String downPayment;
	private String carColorInfo;
	private String orderNum;
	
	/**
	 * Set in loadFromIntent and forwarded to PayOrderActivity when paying.
	 */
	String orderId;

	/**
	 * 初始化布局
	 */
	@Override
	protected void initContent() {
		setContentView(R.layout.activity_my_order);
		this.setTitleTextRes(R.string.mine_order_title);
		this.setAccountButtonVisibility(View.GONE);
		TextView serviceTell = (TextView) findViewById(R.id.orderServiceTel);
		serviceTell.setOnClickListener(this);
		String str = getResources().getString(R.string.mine_order_service_tel);
		// Only the text after the first colon is restyled; if the string has no colon, indexOf
		// gives -1 and the span starts at 0, covering the whole text.
		SpannableString text = SpannableUtils.getDiffUnLindStyle(this, str, str.indexOf(":")+1, str.length(), 14, "");
		serviceTell.setText(text);
	}

	final void setCreateTime(String str) {
		// DateUtils turns the raw co_adate value into yyyy-MM-dd HH:mm text before it is placed
		// into the resource format.
		String dateStr = DateUtils.getFormatDate(str, "yyyy-MM-dd HH:mm");
		String text = String
				.format(context.getString(R.string.mine_purchase_create_time),
						dateStr);

		TextView view = (TextView) findViewById(R.id.orderCreateTime);
		// Restyles the formatted text from offset 5 to its end; the order number, ID card, owner
		// and phone rows use the same offset.
		SpannableString span = SpannableUtils.getDiffStyle(context, text, 5,
				text.length(), 14, "");
		view.setText(span);
	}

	private void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
		
		String text = String.format(context.getString(R.string.mine_purchase_order_num), orderNum);
		TextView view = (TextView) findViewById(R.id.orderNum);

		SpannableString span = SpannableUtils.getDiffStyle(context, text, 5,
				text.length(), 14, "");
		view.setText(span);
	}

	final void setCarColors(String baseColorCode, String decColorCode,
			String baseColorName, String decColorName) {
		((RoundView)findViewById(R.id.carAppearanceImg)).setCarColor(baseColorCode);
		((TextView)findViewById(R.id.carColor0Name)).setText(baseColorName);
		
		((RoundView)findViewById(R.id.carUphlosteryImg)).setCarColor(decColorCode);
		((TextView)findViewById(R.id.carColor1Name)).setText(decColorName);

		// Packs both colours as code:name,code:name so they travel as one base_color extra, which
		// PayOrderActivity hands to ColorUtil.setColors; codes A and B with names a and b give
		// A:a,B:b, and a missing extra appears as the text null.
		this.carColorInfo = baseColorCode+":"+baseColorName+","+decColorCode+":"+decColorName;
	}

	final void setIdCardNum(String cardNum) {
		String text = String
				.format(context.getString(R.string.mine_id_card_num), cardNum);
		TextView view = (TextView) findViewById(R.id.orderIDCardNum);

		SpannableString span = SpannableUtils.getDiffStyle(context, text, 5,
				text.length(), 14, "");
		view.setText(span);
	}

	private void setOwnerName(String name) {
		String text = String.format(
				context.getString(R.string.mine_car_ower_name), name);
		TextView view = (TextView) findViewById(R.id.orderOwerName);

		SpannableString span = SpannableUtils.getDiffStyle(context, text, 5,
				text.length(), 14, "");
		view.setText(span);

	}

	final void setPhone(String phone) {
		String text = String.format(context.getString(R.string.mine_phone),
				phone);
		TextView view = (TextView) findViewById(R.id.orderPhone);
		SpannableString span = SpannableUtils.getDiffStyle(context, text, 5,
				text.length(), 14, "");
		view.setText(span);
	}

	private void setCarName(String carName) {
		this.carName = carName;
		TextView view = (TextView) findViewById(R.id.orderCarName);
		view.setText(this.carName);
	}

	private void setCarImage(String url) {
		this.carImageUrl = url;
		ImageView view = (ImageView) findViewById(R.id.orderCarImg);
		ImageLoadUtil.displayImage(ImageLoadUtil.TYPE_SERVER, this.carImageUrl, view);
	}

	/**
	 * 设置车款价格
	 */
	private void setPrice(String price) {
		price = formatPrice(price);

		TextView view = (TextView) findViewById(R.id.orderprice);
		view.setText(String.format(getString(R.string.car_base_price), price));
	}

	private void setTransportPrice(String price) {
		price = formatPrice(price);

		TextView view = (TextView) findViewById(R.id.orderTransportPrice);
		view.setText(String.format(getString(R.string.car_base_price), price));
	}

	private void setAllPrice(String price) {
		price = formatPrice(price);

		TextView view = (TextView) findViewById(R.id.orderAllPrice);
		view.setText(String.format(getString(R.string.car_base_price), price));
	}

	private void setDownPayment(String value) {
		downPayment = value;
		// The deposit is kept in its divided form, and that is the value sent to PayOrderActivity,
		// whose formatAmount multiplies it back by 10000.
		downPayment = formatPrice(downPayment);

		TextView view = (TextView) findViewById(R.id.orderDownPayment);
		view.setText(String.format(getString(R.string.car_base_price),
				downPayment));
	}

	/**
	 * Divides the numeric text by 10000 as a float, so 250000 becomes 25.0 and 12345 becomes
	 * 1.2345; empty or null input gives an empty string, while non-numeric text makes
	 * Float.valueOf throw NumberFormatException.
	 */
	private String formatPrice(String price) {
		if (!TextUtils.isEmpty(price)){
			float f = Float.valueOf(price);
			f=f/10000;
			return String.valueOf(f);
		}
		return "";
	}
	final void setOrderState(String value) {
		// The value stays 1 for a paid order and becomes 2 for an unpaid one; it only picks the
		// label returned by OrderStatusUtil.getStateText.
		int state = 1;
		Button pay = (Button) findViewById(R.id.orderPay);
		// A missing or empty status is treated like an unpaid one and shows the pay button; a
		// non-numeric status makes Integer.valueOf throw.
		if (!TextUtils.isEmpty(value)) {

			if (OrderStatusUtil.isPaid(Integer.valueOf(value))) {
				pay.setVisibility(View.GONE);
			} else {
				pay.setOnClickListener(this);
				pay.setVisibility(View.VISIBLE);
				state = 2;
			}
		} else {
			pay.setOnClickListener(this);
			pay.setVisibility(View.VISIBLE);
			state = 2;
		}
		
		((TextView)findViewById(R.id.orderState1)).setText(OrderStatusUtil.getStateText(state));
	}

	private void loadOrder() {
		String parentActivity = this.getIntent().getStringExtra(
				"parent_Activity");
		// Only the launch from PayOrderActivity.returnToMyOrder carries this marker; that intent
		// holds just the order key and the marker, so the details must be fetched from the server
		// instead of read from extras.
		if (parentActivity != null
				&& parentActivity.equals(PayOrderActivity.class
						.getSimpleName())) {
			requestOrderDetail();
		} else {
			loadFromIntent(getIntent());
		}
	}

	/**
	 * Public so OrderDetailCallback can reuse it. Every field arrives as a string extra, whether
	 * it comes from the list screen's item map or from server JSON copied into an Intent; each
	 * setter writes one view and some also cache the value for the pay button.
	 */
	public void loadFromIntent(Intent intent) {
		this.orderId = intent
				.getStringExtra("");
		setOrderNum(intent
				.getStringExtra(""));
		setCreateTime(intent
				.getStringExtra("co_adate"));
		setOwnerName(intent
				.getStringExtra("co_customer_name"));
		setIdCardNum(intent
				.getStringExtra("co_customer_id"));
		setPhone(intent
				.getStringExtra("co_customer_mobile"));
		setCarName(intent
				.getStringExtra(""));
		setCarImage(intent
				.getStringExtra("cc_corver"));
		setPrice(intent
				.getStringExtra(""));
		setTransportPrice(intent
				.getStringExtra("co_freight"));
		setAllPrice(intent
				.getStringExtra("co_amount"));
		setOrderState(intent
				.getStringExtra("co_status"));
		setDownPayment(intent
				.getStringExtra("co_deposit"));

		setCarColors(
				intent.getStringExtra("color_code0"),
				intent.getStringExtra("color_code1"),
				intent.getStringExtra("color_name0"),
				intent.getStringExtra("color_name1"));
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		this.loadOrder();
	}

	/**
	 * 请求订单详情
	 */
	public void requestOrderDetail() {
		JSONObject params = new JSONObject();
		try {
			params.put("", getIntent()
					.getStringExtra(""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Uses the same order.my_order endpoint as the list screen; the handle is added to the
		// inherited requests collection.
		com.loopj.android.http.RequestHandle request = netClient.post(context, "order.my_order", params,
				new OrderDetailCallback(this));
		requests.add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 11 is the code used when starting PayOrderActivity in onClick. PayOrderActivity sets
			// RESULT_OK only in returnToMyOrder, after a confirmed payment or accepted offline
			// submission, so this screen finishes then and passes RESULT_OK on to
			// MyOrderListActivity, which started it with code 12.
			if (requestCode == 11) {
				setResult(Activity.RESULT_OK);
				this.finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.orderPay: {
			// 跳转到订单支付界面
			Intent intent = new Intent();
			// All extras come from the cached fields, so an order must have been loaded before the
			// tap; setOrderState wires this listener only when it shows the order as unpaid.
			intent.putExtra("", orderNum);
			intent.putExtra("", carName);
			intent.putExtra("cc_corver",
					carImageUrl);
			intent.putExtra("base_color", carColorInfo);
			intent.putExtra("co_deposit",
					downPayment);
			intent.putExtra("",
					orderId);
			intent.setClass(context, PayOrderActivity.class);
			startActivityForResult(intent, 11);
			break;
		}
		case R.id.orderServiceTel:
			ActivityDispatcher.startTEL400Activity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 订单详情回调：取订单 id（空键 ""）对应的订单，没有则取最新的一个，显示出来
	 */
	static class OrderDetailCallback extends NetCallback {
		private final MyOrderActivity act;

		OrderDetailCallback(MyOrderActivity act) {
			this.act = act;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// Any code other than 0, including a missing one read as -1, shows the server message
			// and leaves the screen unchanged.
			if (response.optInt("code", -1) != 0) {
				ToastUtils.toast(act, response.optString("msg"));
				return;
			}
			JSONArray data = response.optJSONArray("data");
			if (data == null || data.length() == 0) {
				ToastUtils.toast(act, R.string.order_get_fail);
				return;
			}
			// With data [A with co_id 7, B with co_id 9] and requested id 9, order ends as B; with
			// id 5 it stays A. The loop does not stop on a match, so if two entries share an id
			// the later one wins.
			JSONObject order = data.optJSONObject(0);
			String orderId = act.getIntent().getStringExtra("");
			for (int i = 0; i < data.length(); i++) {
				if (data.optJSONObject(i).optString("co_id").equals(orderId)) {
					order = data.optJSONObject(i);
				}
			}
			Intent intent = new Intent();
			Iterator<String> keys = order.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// optString writes every value as text, so numbers and nested objects reach
				// loadFromIntent in string form, matching the getStringExtra reads there.
				intent.putExtra(key, order.optString(key));
			}
			// loadFromIntent 以空键 "" 读订单 id
			intent.putExtra("", order.optString("co_id"));
			act.loadFromIntent(intent);
		}

		@Override
		protected void onNetFailure() {
			ToastUtils.toast(act, R.string.order_get_fail);
		}
	}
}
