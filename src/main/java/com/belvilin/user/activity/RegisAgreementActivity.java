package com.belvilin.user.activity;

import android.view.View;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseActivity;

import org.json.JSONObject;

public class RegisAgreementActivity extends BaseActivity implements
		View.OnClickListener {

	TextView agreementView;
	
	/**
	 * 请求网络，获取注册协议文本
	 */
	private void requestAgreement() {

		JSONObject params = new JSONObject();
		com.loopj.android.http.ac ac = netClient.post(context,
				"user.agreement", params,
				new AgreementCallback(this));
		requests.add(ac);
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

}
