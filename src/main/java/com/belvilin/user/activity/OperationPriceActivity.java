/*
 * Shows a car's price breakdown and total. initContent scales the cc_price1 extra by 10000, reads
 * cc_displacement and posts common.calc_tax with both behind a progress dialog. TaxCallback
 * dismisses the dialog and passes the response's data object to showPrices. showPrices reads four
 * fee strings, sums them with the base price in calculateTotal and writes each amount with
 * thousands separators and the currency unit. initData is empty, so the tax request is the only
 * load.
 */
package com.belvilin.user.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseActivity;
import com.belvilin.user.net.NetCallback;
import com.loopj.android.http.RequestHandle;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class OperationPriceActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView nameView;

	private TextView luoView;
	/**
	 * Holds the base price after scaling in initContent; the other price strings are filled from
	 * the tax response.
	 */
	private String luoPrice;

	private TextView gouView;
	private String gouPrice;

	private TextView cheView;
	private String chePrice;

	private TextView shangView;
	private String shangPrice;

	private TextView jiaoView;
	private String jiaoPrice;

	private TextView syView;
	/**
	 * syPrice and yfPrice are never set from the response here, so they add 0 to the total and are
	 * shown as 0.
	 */
	private String syPrice = "0";

	private TextView yfView;
	private String yfPrice = "0";

	private TextView totalView;
	private String totalPrice;

	ProgressDialog progressDialog;
	Context activityContext;
	/**
	 * Parsed once from cc_displacement and sent with the tax request.
	 */
	private double displacement;

	/**
	 * 初始化布局
	 */
	
	@Override
	protected void initContent() {
		setContentView(R.layout.activity_operation_price);
		activityContext = this;
		hideTitleBar();
		luoPrice = getIntent().getStringExtra(
				"cc_price1");

		// Example: a cc_price1 of 25.5 becomes 255000.0. An empty or missing extra is left
		// unchanged, and calculateTotal needs it to be numeric text.
		if (!TextUtils.isEmpty(luoPrice)) {
			double d = Double.valueOf(luoPrice);
			d = d * 10000;
			luoPrice = String.valueOf(d);
		}

		// Requires the extra to be numeric text; a missing or non-numeric value throws here,
		// before any view is set up.
		displacement = Double
				.valueOf(getIntent()
						.getStringExtra("cc_displacement"));
		// The request starts before the views below are looked up; showPrices writes those views,
		// so they must be assigned by the time TaxCallback handles the response.
		loadTax();

		nameView = (TextView) findViewById(R.id.tv_price_name);
		nameView.setText(getIntent().getStringExtra(
				("")));

		totalView = (TextView) findViewById(R.id.tv_price_totalvalue);

		luoView = (TextView) findViewById(R.id.tv_price_luo);

		gouView = (TextView) findViewById(R.id.tv_price_gou);

		cheView = (TextView) findViewById(R.id.tv_price_che);

		shangView = (TextView) findViewById(R.id.tv_price_shang);

		jiaoView = (TextView) findViewById(R.id.tv_price_jiao);

		syView = (TextView) findViewById(R.id.tv_price_sy);

		yfView = (TextView) findViewById(R.id.tv_price_yf);

		findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));
	}
	
	public void showPrices(JSONObject json) {
		try {
			String unit = getResources().getString(R.string.comm_yuan);

			gouPrice = json
					.getString("");
			chePrice = json
					.getString("");
			// Android's JSONObject returns a JSON null as the text null; turning it into a real
			// null lets calculateTotal count it as 0 and leaves that row's view untouched.
			if (chePrice.equals("null")) {
				chePrice = null;
			}
			shangPrice = json
					.getString("");
			jiaoPrice = json
					.getString("");
			// The total is computed before any view is written, so a fee that is not integer text
			// throws NumberFormatException, which the JSONException catch does not handle, and no
			// row is filled.
			totalPrice = calculateTotal();
			totalView.setText(formatThousands(totalPrice));

			luoView.setText(formatThousands(luoPrice) + unit);
			gouView.setText(formatThousands(gouPrice) + unit);

			if (chePrice != null) {
				cheView.setText(formatThousands(chePrice) + unit);
			}
			shangView.setText(formatThousands(shangPrice) + unit);
			jiaoView.setText(formatThousands(jiaoPrice) + unit);

			syView.setText(formatThousands(syPrice) + unit);
			yfView.setText(formatThousands(yfPrice) + unit);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
	}

	/**
	 * The base price may carry decimals, but each fee must be integer text because Integer.valueOf
	 * rejects values like 950.5. Example: 255000.0 + 21000 + 0 + 950 + 3000 + 0 + 0 gives
	 * 279950.0, which is also stored in totalPrice.
	 */
	public String calculateTotal() {
		double luo = Double.valueOf(luoPrice);
		int gou = Integer.valueOf(gouPrice);

		int che = 0;
		if (!(TextUtils.isEmpty(chePrice) || chePrice.equals("null"))) {
			che = Integer.valueOf(chePrice);
		}
		int shang = Integer.valueOf(shangPrice);
		int jiao = Integer.valueOf(jiaoPrice);
		int sy = Integer.valueOf(syPrice);
		int yf = Integer.valueOf(yfPrice);

		totalPrice = String.valueOf(luo + gou + che + shang + jiao + sy + yf);

		return totalPrice;
	}


	/**
	 * Parses the text as a double and prints it grouped by thousands with no decimals, rounding
	 * away the fraction: 279950.0 becomes 279,950. Null text makes parseDouble throw, which is why
	 * showPrices skips a null chePrice.
	 */
	private static String formatThousands(String src) {
		DecimalFormat df = new DecimalFormat("###,###");
		double num = Double.parseDouble(src);
		return df.format(num);
	}

	public void loadTax() {
		requestTax();
	}

	/**
	 * 请求税
	 */
	public void requestTax() {

		// TaxCallback dismisses this dialog on success, on an error code and on network failure
		// alike.
		progressDialog = new ProgressDialog(activityContext);
		progressDialog.setMessage(getResources().getString(
				R.string.comm_loading));
		progressDialog.show();

		JSONObject params = new JSONObject();
		try {
			params.put(
					"price", luoPrice);
			params.put(
					"", displacement);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestHandle request = netClient.post(activityContext, "common.calc_tax",
				params, new TaxCallback(this));
		requests.add(request);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		// Only imgbtn_return is handled here; the close button has its own CloseClickListener.
		case R.id.imgbtn_return:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * common.calc_tax 的回调：显示各项税费和总价
	 */
	static class TaxCallback extends NetCallback {
		private final OperationPriceActivity act;

		TaxCallback(OperationPriceActivity act) {
			this.act = act;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			act.progressDialog.dismiss();
			JSONObject data = response.optJSONObject("data");
			// A non-zero code or a missing data object shows the server message and leaves the
			// rows empty.
			if (response.optInt("code", -1) != 0 || data == null) {
				ToastUtils.toast(act, response.optString("msg"));
				return;
			}
			act.showPrices(data);
		}

		@Override
		protected void onNetFailure() {
			act.progressDialog.dismiss();
			ToastUtils.toast(act, R.string.toast_net_error);
		}
	}

	/**
	 * 关闭按钮
	 */
	static class CloseClickListener implements View.OnClickListener {
		private final OperationPriceActivity act;

		CloseClickListener(OperationPriceActivity act) {
			this.act = act;
		}

		@Override
		public void onClick(View v) {
			act.finish();
		}
	}
}
