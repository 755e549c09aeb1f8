/*
 * Drives password recovery: the user enters a mobile number, a new password twice and an SMS code,
 * which are checked locally and posted as "user.forget" together with both password copies. A
 * reply with code 0 triggers "user.login" with the mobile and new password, and that login reply
 * goes through the callback inherited from RegisteredActivity. The get-code button reuses
 * RegisteredActivity's countdown via ResetGetCodeTimer and sends the SMS request with type "1". A
 * contact line shows an underlined support number and, when tapped, hands off to
 * ActivityDispatcher.startTEL400Activity.
 */
package com.belvilin.user.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseActivity;
import com.belvilin.user.common.SmsCodeSender;
import com.belvilin.user.net.NetCallback;
import com.belvilin.user.utils.ActivityDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 修改密码
 */
public class ResetpwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText mobileEdit, pwdEdit, pwdAgainEdit, codeEdit;
	
	Context activityContext;
	Button getCodeButton;
	private Button resetButton;
	
	/**
	 * Set by resetPassword; ForgetPwdCallback dismisses it on both outcomes.
	 */
	ProgressDialog loadingDialog;
	
	@Override
	protected void initContent() {
		setContentView(R.layout.activity_resetpwd);
		applyLightTitleStyle();
		setTitleTextRes(R.string.resetpwd_resetpwd);
		
		activityContext = this;
		mobileEdit = (EditText) findViewById(R.id.et_resetpwd_usermobile);
		// Both the mobile and code fields use the phone keypad.
		mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		pwdEdit = (EditText) findViewById(R.id.et_resetpwd_userpwd);
		pwdAgainEdit = (EditText) findViewById(R.id.et_resetpwd_userpwd_again);
		codeEdit = (EditText) findViewById(R.id.et_resetpwd_code);
		codeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		getCodeButton = (Button) findViewById(R.id.btn_getcode);
		getCodeButton.setOnClickListener(this);
		resetButton = (Button) findViewById(R.id.btn_resetpwd_enter);
		resetButton.setOnClickListener(this);
		
		TextView contactView = (TextView) findViewById(R.id.tv_reg_contactphone);
		// Html.fromHtml renders the u tag, so the number shows underlined.
		contactView.setText(Html.fromHtml("<u>400-000-0000</u>"));
		contactView.setOnClickListener(new ContactPhoneClickListener(this));
	}

	@Override
	protected void initData() {

	}
	/**
	 * 登录
	 */
	public void login(final String uname, String pwd) {
		
		// Same login body as on the sign-up page, user_ctype fixed at 0; ForgetPwdCallback calls
		// it only after the reset is accepted.
		JSONObject json = new JSONObject();
		try {
			json.put("user_mobile", uname);
			json.put("user_ctype", 0);
			json.put("user_passwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		netClient.request(context, "user.login", json, new ResetLoginCallback(this));
	}
	
	/**
	 * 修改密码
	 */
	public void resetPassword(final String uname, String upwd, String urpwd, String code) {
		
		loadingDialog = ProgressDialog.show(activityContext, null, getResources().getString(R.string.comm_loading));
		
		JSONObject json = new JSONObject();
		try {
			json.put("user_mobile", uname);
			json.put("user_verify", code);
			// Both the password and its repeat are sent, though onClick has already required them
			// to match.
			json.put("user_rpasswd", urpwd);
			json.put("user_passwd", upwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Captures the mobile and new password so the follow-up login uses what was submitted.
		com.loopj.android.http.RequestHandle request = netClient.request(context, "user.forget", json, new ForgetPwdCallback(this, uname, upwd));
		requests.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_return:// 返回
			finish();
			break;
		case R.id.btn_getcode:// 获取验证码
			String mobile = mobileEdit.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				ToastUtils.toast(this, getResources().getString(R.string.toast_empty_mobile));
				break;
			}
			
			// Same 60 s countdown with 1 s ticks as sign-up, bound to this screen's get-code
			// button.
			CountDownTimer timer = new ResetGetCodeTimer(this, 60 * 1000, 1000);
			timer.start();
			
			// "1" is this page's type argument, where sign-up passes "0".
			SmsCodeSender sms = new SmsCodeSender(activityContext, mobile, "1");
			sms.send(timer);
			break;
		case R.id.btn_resetpwd_enter:	// 修改密码
			// Checks run in order: all four fields filled, passwords equal, mobile of 11
			// characters, code of 4; the first failure toasts and breaks. E.g. "abc123" and
			// "abc124" stop at the mismatch before the length checks run. This page has no
			// agreement check.
			String uname = mobileEdit.getText().toString();
			String upwd = pwdEdit.getText().toString();
			String urpwd = pwdAgainEdit.getText().toString();
			String ucode = codeEdit.getText().toString();
			
			if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(upwd) && !TextUtils.isEmpty(urpwd) && !TextUtils.isEmpty(ucode)) {
				// 判断密码是否一致
				if (!urpwd.equals(upwd)) {
					ToastUtils.toast(this, getResources().getString(R.string.toast_res_dif));
					break;
				}
				
				// 判断手机是否是11位
				if (uname.length() != 11) {
					ToastUtils.toast(this, getResources().getString(R.string.toast_reg_mob));
					break;
				}
				
				// 判断验证是否合法
				if (ucode.length() != 4) {
					ToastUtils.toast(this, getResources().getString(R.string.toast_reg_code));
					break;
				}
				
				resetPassword(uname, upwd, urpwd, ucode);
				
			} else {
				// Any empty field lands here.
				ToastUtils.toast(this, getResources().getString(R.string.toast_reg_info));
			}
			
			break;
		default:
			break;
		}
	}

	
	/** 修改密码后的登录回调 */
	static class ResetLoginCallback extends RegisteredActivity.RegLoginCallback {

		/**
		 * Adds nothing to RegLoginCallback; it only narrows the constructor to this activity.
		 */
		ResetLoginCallback(ResetpwdActivity act) {
			super(act);
		}
	}

	/** 修改密码回调：成功后用新密码登录 */
	static class ForgetPwdCallback extends NetCallback {
		private final ResetpwdActivity act;
		private final String uname, upwd;

		ForgetPwdCallback(ResetpwdActivity act, String uname, String upwd) {
			this.act = act;
			this.uname = uname;
			this.upwd = upwd;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// Closed before the reply is read, so it goes away on rejection too.
			act.loadingDialog.dismiss();
			if (response.optInt("code", -1) != 0) {
				ToastUtils.toast(act, response.optString("msg"));
				return;
			}
			// Reset accepted: sign in with the new password.
			act.login(uname, upwd);
		}

		@Override
		protected void onNetFailure() {
			act.loadingDialog.dismiss();
			ToastUtils.toast(act, R.string.toast_net_error);
		}
	}

	/** 获取验证码按钮倒计时 */
	static class ResetGetCodeTimer extends RegisteredActivity.RegGetCodeTimer {

		/**
		 * Goes through the Button constructor because the parent's activity constructor accepts
		 * only RegisteredActivity.
		 */
		ResetGetCodeTimer(ResetpwdActivity act, long millisInFuture, long countDownInterval) {
			super(act.getCodeButton, millisInFuture, countDownInterval);
		}
	}

	/** 拨打客服电话 */
	static class ContactPhoneClickListener implements View.OnClickListener {
		private final ResetpwdActivity act;

		ContactPhoneClickListener(ResetpwdActivity act) {
			this.act = act;
		}

		@Override
		public void onClick(View v) {
			// This page only supplies the activity; the rest happens in ActivityDispatcher.
			ActivityDispatcher.startTEL400Activity(act);
		}
	}

}
