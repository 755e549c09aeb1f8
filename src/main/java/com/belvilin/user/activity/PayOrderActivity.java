/*
 * Lets the user pay an order's deposit by Alipay, WeChat Pay or an offline payment number.
 * readIntent takes the fields passed by MyOrderActivity, initWidgets shows them, and the radio
 * group's listener sets payType, which submitPay uses to pick a flow. Alipay posts pay.prepay;
 * PrepayCallback stores the returned key in paySign, the order string is signed, and PayTask runs
 * on a worker thread whose result PayHandler reads on the main thread. Offline posts order.rem
 * with the typed number; WeChat fetches a prepay order for WeiXinPayUtils. Success ends in
 * returnToMyOrder.
 */
package com.belvilin.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belvilin.bundle.util.NumberFormatUtil;
import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseActivity;
import com.belvilin.user.net.NetCallback;
import com.belvilin.user.pay.PaySignUtil;
import com.belvilin.user.pay.alipay.AliPayUtils;
import com.belvilin.user.pay.alipay.PayResult;
import com.belvilin.user.pay.wx.WeiXinPayUtils;
import com.belvilin.user.util.ColorUtil;
import com.belvilin.user.util.ImageLoadUtil;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.widget.RoundView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class PayOrderActivity extends BaseActivity implements View.OnClickListener {
	// 布局显示辅助变量
	private String baseColor;
	private String carName;
	private String carImageUrl;
	private String orderNum;
	/**
	 * Holds the text MyOrderActivity already divided by 10000; formatAmount scales it back when
	 * signing.
	 */
	private String deposit;

	private TextView carDepositView;
	private EditText payNumEdit;

	private RadioGroup payTypeGroup;
	LinearLayout unionInfoLayout;

	private String payNum;
	private String orderId;

	// 数据请求辅助变量
	private ProgressDialog progressDialog;

	// 变量定义
	private final int PAY_NONE = -1;
	/**
	 * PAY_PREPAY goes with the zhiFuBao option and is also sent as the pay type in pay.prepay;
	 * PAY_REM goes with the offline option and PAY_WECHAT with the WeChat option.
	 */
	private final int PAY_PREPAY = 1;
	private final int PAY_REM = 2;
	private final int PAY_WECHAT = 3;

	// 支付方式选项Id
	int zhifubaoId;
	int weixinId;
	int xianxiaId;

	/**
	 * Stays PAY_NONE until a radio button is checked; until then submitPay only shows a toast.
	 */
	int payType = PAY_NONE;
	/**
	 * Empty until PrepayCallback fills it; payAlipay does nothing while it is empty.
	 */
	public String paySign = "";

	/**
	 * Built with the main looper, so Alipay results posted from the worker thread are handled on
	 * the UI thread.
	 */
	Handler handler = new PayHandler(this);

	@Override
	protected void initContent() {
		setContentView(R.layout.activity_pay_order);
		setTitleText(getResources().getString(R.string.payorder_order_pay));
		// readIntent must run first because initWidgets displays the fields it reads.
		readIntent();
		initWidgets();
	};

	@Override
	protected void initData() {
	}

	/**
	 * 初始化布局
	 */
	public void initWidgets() {
		setAccountButtonVisibility(View.GONE);
		// getId on the found view equals the resource id; these stored ids are later compared with
		// the RadioGroup's checkedId.
		zhifubaoId = findViewById(R.id.zhiFuBao).getId();
		weixinId = findViewById(R.id.weiXinZhiFu).getId();
		xianxiaId = findViewById(R.id.xianXiaZhiFu).getId();
		payNumEdit = (EditText) findViewById(R.id.et_pay_num);

		findViewById(R.id.btn_order_pay).setOnClickListener(this);

		unionInfoLayout = (LinearLayout) findViewById(R.id.ll_pay_union_info);

		payTypeGroup = (RadioGroup) findViewById(R.id.rg_pay_order);
		// checkedListener is a field initializer, so it is already built when initContent reaches
		// this line.
		payTypeGroup.setOnCheckedChangeListener(checkedListener);

		TextView carNameView = (TextView) findViewById(R.id.tv_car_name);
		if (carName != null) {
			carNameView.setText(carName);
		}
		ImageView carImageView = (ImageView) findViewById(R.id.iv_car_pic);
		ImageLoadUtil.displayImage(ImageLoadUtil.TYPE_SERVER, carImageUrl, carImageView);

		ColorUtil.setColors(baseColor, (TextView) findViewById(R.id.payColor0Name),
				(TextView) findViewById(R.id.payColor1Name),
				(RoundView) findViewById(R.id.iv_car_outside),
				(RoundView) findViewById(R.id.iv_car_inside));
		carDepositView = (TextView) findViewById(R.id.tv_car_deposit);
		if (deposit != null) {
			carDepositView.setText(deposit + "");
		}

		TextView complainView = (TextView) findViewById(R.id.tv_pay_phone);
		complainView.setOnClickListener(this);
		complainView.setText(Html.fromHtml(""));
	}

	/**
	 * Opens a new MyOrderActivity marked with parent_Activity so it reloads the order from the
	 * server, then returns RESULT_OK; the MyOrderActivity that started this screen with code 11
	 * reacts by finishing too.
	 */
	final void returnToMyOrder() {
		Intent intent = new Intent();
		intent.setClass(context, MyOrderActivity.class);
		intent.putExtra("", orderNum);
		intent.putExtra("parent_Activity", PayOrderActivity.class
				.getSimpleName());
		startActivity(intent);
		setResult(Activity.RESULT_OK);
		this.finish();
	}

	/**
	 * 读取Intent
	 */
	public void readIntent() {
		Intent intent = this.getIntent();
		orderId = intent
				.getStringExtra("");
		orderNum = intent
				.getStringExtra("");
		carName = intent.getStringExtra("");
		carImageUrl = intent
				.getStringExtra("cc_corver");
		baseColor = intent
				.getStringExtra("base_color");
		deposit = intent
				.getStringExtra("co_deposit");
	}

	/**
	 * 提交支付
	 */
	public void submitPay() {
		if (payType == PAY_PREPAY) {
			requestPrepay();
		} else if (payType == PAY_REM) {
			submitRemPay();
		} else if (payType == PAY_WECHAT) {
			payWeChat();
		} else if (payType == PAY_NONE) {
			ToastUtils.toast(context, getResources().getString(
					R.string.toast_union_info));
		}
	}

	/**
	 * Example: a deposit of 5.0 becomes 50000.0 before NumberFormatUtil.getHalfUpNumber formats it
	 * with 0 as its first argument; empty or null input gives an empty string.
	 */
	public String formatAmount(String price) {
		if (TextUtils.isEmpty(price)) {
			return "";
		}
		float f = Float.valueOf(price);
		f = f * 10000;
		return NumberFormatUtil.getHalfUpNumber(0, String.valueOf(f));
	}

	/**
	 * 请求微信支付
	 */
	public void payWeChat() {
		String url = "http://wxpay.weixin.qq.com/pub_v2/app/app_pay.php?plat=android";
		Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
		netClient.get(url, new WeChatPayCallback(this));
	}
	
	/**
	 * 请求预支付
	 */
	public void requestPrepay() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(getResources().getString(
				R.string.comm_loading));

		JSONObject params = new JSONObject();
		try {
			params.put("", orderNum);
			params.put("", payType);

		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		com.loopj.android.http.RequestHandle ac = netClient.post(context, "pay.prepay",
				params, new PrepayCallback(this));
		requests.add(ac);
	}

	/**
	 * 向支付宝发起支付请求
	 */
	public void payAlipay() {
		// Runs only after PrepayCallback has stored the key; without it nothing happens.
		if (!TextUtils.isEmpty(paySign)) {
			// originStr is built from the car name and the scaled deposit and then signed with
			// paySign; the signature is URL-encoded as UTF-8 before buildUrl joins it to
			// originStr.
			String originStr = PaySignUtil.sign(carName, "",
					formatAmount(deposit));

			String sign = PaySignUtil.sign(originStr, paySign);
			try {
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String url = PaySignUtil.buildUrl(originStr, sign);
			AlipayRunnable payRunnable = new AlipayRunnable(this, url);

			// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and
			// reports back through handler.
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	/**
	 * 提交付款编号
	 */
	public void submitRemPay() {
		// The typed number is read when the button is tapped and sent as typed, together with
		// cr_order_id.
		payNum = payNumEdit.getText().toString();

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(getResources().getString(
				R.string.comm_loading));

		JSONObject params = new JSONObject();
		try {
			params.put("cr_order_id", orderId);
			params.put("", payNum);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		com.loopj.android.http.RequestHandle ac = netClient.post(context, "order.rem",
				params, new RemPayCallback(this));
		requests.add(ac);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.btn_order_pay:
			submitPay();
			break;
		case R.id.tv_pay_phone:
			ActivityDispatcher.startTEL400Activity(context);
			break;
		default:
			break;
		}
	}

	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only the offline option makes unionInfoLayout visible; the other two hide it.
			if (checkedId == zhifubaoId) {
				payType = PAY_PREPAY;
				unionInfoLayout.setVisibility(View.GONE);
			} else if (checkedId == weixinId) {
				payType = PAY_WECHAT;
				unionInfoLayout.setVisibility(View.GONE);
			} else if (checkedId == xianxiaId) {
				payType = PAY_REM;
				unionInfoLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setResult, so MyOrderActivity receives no RESULT_OK and stays
		// open.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 预支付回调：取得签名用的商户私钥，发起支付宝支付
	 */
	static class PrepayCallback extends NetCallback {
		private final PayOrderActivity act;

		PrepayCallback(PayOrderActivity act) {
			this.act = act;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (response.optInt("code", -1) != 0) {
				ToastUtils.toast(act, response.optString("msg"));
				return;
			}
			// Stores the key and starts the Alipay flow straight away.
			act.paySign = response.optJSONObject("data").optString("key");
			act.payAlipay();
		}

		@Override
		protected void onNetFailure() {
			ToastUtils.toast(act, R.string.pay_order_get_fail);
		}
	}

	/**
	 * 线下付款编号提交回调：成功则进入我的订单
	 */
	static class RemPayCallback extends NetCallback {
		private final PayOrderActivity act;

		RemPayCallback(PayOrderActivity act) {
			this.act = act;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (response.optInt("code", -1) != 0) {
				ToastUtils.toast(act, response.optString("msg"));
				return;
			}
			act.returnToMyOrder();
		}

		@Override
		protected void onNetFailure() {
			ToastUtils.toast(act, R.string.submit_fail);
		}
	}

	/**
	 * 微信预支付回调：用预支付订单调起微信支付
	 */
	static class WeChatPayCallback extends NetCallback {
		private final PayOrderActivity act;

		WeChatPayCallback(PayOrderActivity act) {
			this.act = act;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// The whole response goes to WeiXinPayUtils without any code check.
			WeiXinPayUtils.weiXinPay(response, act);
		}

		@Override
		protected void onNetFailure() {
			ToastUtils.toast(act, R.string.pay_order_get_fail);
		}
	}

	/**
	 * 在工作线程中调用支付宝支付，结果交给 handler
	 */
	static class AlipayRunnable implements Runnable {
		private final PayOrderActivity act;
		private final String url;

		AlipayRunnable(PayOrderActivity act, String url) {
			this.act = act;
			this.url = url;
		}

		@Override
		public void run() {
			// The raw result string is forwarded unparsed, tagged with SDK_PAY_FLAG so PayHandler
			// accepts it.
			String result = new PayTask(act).pay(url, true);
			Message msg = new Message();
			msg.what = AliPayUtils.SDK_PAY_FLAG;
			msg.obj = result;
			act.handler.sendMessage(msg);
		}
	}

	/**
	 * 支付宝支付结果：成功进入我的订单，否则提示
	 */
	static class PayHandler extends Handler {
		private final PayOrderActivity act;

		PayHandler(PayOrderActivity act) {
			super(Looper.getMainLooper());
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			if (msg.what != AliPayUtils.SDK_PAY_FLAG) {
				return;
			}
			// PayResult parses the raw string. Status 9000 goes to returnToMyOrder, 8000 shows the
			// still-confirming message, and anything else, including null, shows the failure
			// message.
			String status = new PayResult((String) msg.obj).getResultStatus();
			if (TextUtils.equals(status, "9000")) {
				act.returnToMyOrder();
			} else if (TextUtils.equals(status, "8000")) {
				ToastUtils.toast(act, "支付结果确认中");
			} else {
				ToastUtils.toast(act, "支付失败");
			}
		}
	}
}
