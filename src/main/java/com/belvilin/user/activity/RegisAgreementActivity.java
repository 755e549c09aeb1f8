/*
 * Fetches the registration agreement text and shows it in one TextView. initContent binds the view
 * and posts user.agreement with empty parameters at once. AgreementCallback puts the data string
 * into the view on a zero code and otherwise shows a toast. initData does nothing.
 */
package com.belvilin.user.activity;

import android.view.View;
import android.widget.TextView;

import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseActivity;
import com.belvilin.user.net.NetCallback;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class RegisAgreementActivity extends BaseActivity implements
		View.OnClickListener {

	TextView agreementView;
	
	/**
	 * 请求网络，获取注册协议文本
	 */
	private void requestAgreement() {

		JSONObject params = new JSONObject();
		com.loopj.android.http.RequestHandle request = netClient.post(context,
				"user.agreement", params,
				new AgreementCallback(this));
		requests.add(request);
	}

	/**
	 * 初始化布局
	 */
	
	@Override
	protected void initContent() {
		setContentView(R.layout.activity_regis_agreement);
		setTitleTextRes(R.string.register_reg_agreement);
		agreementView = (TextView) findViewById(R.id.tv_agreement_content);
		requestAgreement();
	}

	
	@Override
	protected void initData() {
	}

	/** 注册协议回调：显示协议文本 */
	static class AgreementCallback extends NetCallback {
		private final RegisAgreementActivity act;

		AgreementCallback(RegisAgreementActivity act) {
			this.act = act;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// Any code other than 0, or a missing code read as -1, shows the server message
			// instead of the agreement.
			if (response.optInt("code", -1) != 0) {
				ToastUtils.toast(act, response.optString("msg"));
				return;
			}
			// optString gives an empty string when data is missing, which leaves the view blank.
			act.agreementView.setText(response.optString("data"));
		}

		@Override
		protected void onNetFailure() {
			ToastUtils.toast(act, R.string.toast_net_error);
		}
	}

}
