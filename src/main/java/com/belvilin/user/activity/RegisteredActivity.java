/*
 * Drives sign-up: the screen collects a mobile number, password and SMS code, checks them locally,
 * then posts them as "user.register". A reply with code 0 chains straight into "user.login" with
 * the same mobile and password, and a successful login goes to
 * LoginActivity.LoginCallback.signedIn, so a new user ends up signed in without retyping. The
 * get-code button starts a 60-second countdown on itself before SmsCodeSender is asked to send.
 * The nested callbacks and timer are static and reach the screen only through the activity passed
 * in; ResetpwdActivity reuses the login callback and the timer.
 */
package com.belvilin.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
 * 注册页面
 */
public class RegisteredActivity extends BaseActivity implements View.OnClickListener {
	
	
	private EditText mobileEdit, pwdEdit, codeEdit;
	
	Context activityContext;
	/**
	 * Package-visible; the RegGetCodeTimer constructor that takes the activity reads it.
	 */
	Button getCodeButton;
	private Button enterButton;
	
	private CheckBox agreementCheckBox;
	private TextView agreementText;
	
	/**
	 * Holds the dialog of the latest register call; a second call replaces the reference.
	 */
	ProgressDialog loadingDialog;
	
	@Override
	protected void initContent() {
		setContentView(R.layout.activity_registered);
		applyLightTitleStyle();
		setTitleTextRes(R.string.register_register);
		
		activityContext = this;
		mobileEdit = (EditText) findViewById(R.id.et_registered_usermobile);
		pwdEdit = (EditText) findViewById(R.id.et_registered_userpwd);
		codeEdit = (EditText) findViewById(R.id.et_registered_code);
		// Phone keypad for the code, which must be exactly four characters to pass the check in
		// onClick.
		codeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		getCodeButton = (Button) findViewById(R.id.tv_getcode);
		getCodeButton.setOnClickListener(this);
		enterButton = (Button) findViewById(R.id.btn_registered_enter);
		enterButton.setOnClickListener(this);
		
		agreementCheckBox = (CheckBox) findViewById(R.id.cb_reg_agreement);
		agreementText = (TextView) findViewById(R.id.tv_reg_agreement);
		// Starts ticked; unticking it makes the register button stop with a toast.
		agreementCheckBox.setChecked(true);
		agreementText.setOnClickListener(this);
		
		findViewById(R.id.tv_reg_login).setOnClickListener(new RegLoginClickListener(this));
	}

	@Override
	protected void initData() {
		
	}
	
	/**
	 * 登录
	 */
	public void login(final String uname, String pwd) {
		
		// Builds the login body with user_ctype fixed at 0; it is called from RegisterCallback
		// with the values that callback kept.
		JSONObject json = new JSONObject();
		try {
			json.put("user_mobile", uname);
			json.put("user_ctype", 0);
			json.put("user_passwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		com.loopj.android.http.RequestHandle request = netClient.request(context, "user.login", json, new RegLoginCallback(this));
		requests.add(request);
	}
	
	public void register(final String uname, String upwd, String code) {
		
		// Shown before the request goes out; RegisterCallback dismisses it on both success and
		// network failure.
		loadingDialog = ProgressDialog.show(activityContext, null, getResources().getString(R.string.comm_loading));
		
		JSONObject json = new JSONObject();
		try {
			json.put("user_mobile", uname);
			json.put("user_verify", code);
			json.put("user_passwd", upwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Hands the mobile and password to the callback so the follow-up login uses exactly what
		// was submitted, even if the fields change meanwhile.
		com.loopj.android.http.RequestHandle request = netClient.request(context, "user.register", json, new RegisterCallback(this, uname, upwd));
		requests.add(request);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_return:// 返回
			finish();
			break;
		case R.id.tv_getcode:// 获取验证码
			
			String mobile = mobileEdit.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				ToastUtils.toast(this, getResources().getString(R.string.toast_empty_mobile));
				break;
			}
			
			// 60 * 1000 ms total with 1000 ms ticks; the timer is started before the SMS request
			// and then passed to SmsCodeSender.send.
			CountDownTimer timer = new RegGetCodeTimer(this, 60 * 1000, 1000);
			timer.start();
			
			// "0" is the type argument this page passes; ResetpwdActivity passes "1".
			SmsCodeSender sms = new SmsCodeSender(activityContext, mobile, "0");
			sms.send(timer);
			break;
		case R.id.btn_registered_enter://注册完成	
			// Checks run in order: all three fields present, mobile of 11 characters, code of 4,
			// agreement ticked; the first failure shows its toast and break skips registration.
			// E.g. a 10-digit number stops here even with a valid code.
			String uname = mobileEdit.getText().toString();
			String upwd = pwdEdit.getText().toString();
			String ucode = codeEdit.getText().toString();
			
			// 判断输入数据是否为空
			if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(upwd) && !TextUtils.isEmpty(ucode)) {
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
				
				// 判断协议是否勾选
				if (!agreementCheckBox.isChecked()) {
					ToastUtils.toast(this, getResources().getString(R.string.toast_reg_agreement));
					break;
				}
				
				
				register(uname, upwd, ucode);
				
			} else {
				// Reached when any of the three fields is empty.
				ToastUtils.toast(this, getResources().getString(R.string.toast_reg_info));
			}
			
			break;
			
		case R.id.tv_reg_agreement://注册协议
			
			// This page stays open under the agreement, so back returns to what was typed.
			ActivityDispatcher.startActivity(activityContext, RegisAgreementActivity.class);
			break;
		default:
			break;
		}
	}

	/** 注册成功后的登录回调 */
	static class RegLoginCallback extends NetCallback {
		/**
		 * Typed as plain Activity so ResetpwdActivity can reuse it through ResetLoginCallback.
		 */
		private final Activity act;

		RegLoginCallback(Activity act) {
			this.act = act;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// A reply without a code field reads as -1 and so counts as failure; the server's msg
			// is shown as is.
			if (response.optInt("code", -1) != 0) {
				ToastUtils.toast(act, response.optString("msg"));
				return;
			}
			LoginActivity.LoginCallback.signedIn(act, response);
		}

		@Override
		protected void onNetFailure() {
			ToastUtils.toast(act, R.string.login_err);
		}
	}

	/** 注册回调：成功后用新密码登录 */
	static class RegisterCallback extends NetCallback {
		private final RegisteredActivity act;
		private final String uname, upwd;

		RegisterCallback(RegisteredActivity act, String uname, String upwd) {
			this.act = act;
			this.uname = uname;
			this.upwd = upwd;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// Dismissed before the reply is read, so the dialog closes whether registration is
			// accepted or rejected.
			act.loadingDialog.dismiss();
			if (response.optInt("code", -1) != 0) {
				ToastUtils.toast(act, response.optString("msg"));
				return;
			}
			// Registration accepted: log in straight away with the captured credentials.
			act.login(uname, upwd);
		}

		@Override
		protected void onNetFailure() {
			act.loadingDialog.dismiss();
			ToastUtils.toast(act, R.string.toast_net_error);
		}
	}

	/** 获取验证码按钮倒计时 */
	static class RegGetCodeTimer extends CountDownTimer {
		private final Button button;

		/**
		 * The Button overload lets ResetGetCodeTimer target its own screen's button.
		 */
		RegGetCodeTimer(RegisteredActivity act, long millisInFuture, long countDownInterval) {
			this(act.getCodeButton, millisInFuture, countDownInterval);
		}

		RegGetCodeTimer(Button button, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.button = button;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			button.setEnabled(false);
			// Whole seconds by integer division: 59500 ms left shows 59. The button is disabled
			// again on every tick.
			button.setText(millisUntilFinished / 1000 + "秒后重发");
		}

		@Override
		public void onFinish() {
			// Re-enables the button so a new code can be requested once the countdown ends.
			button.setEnabled(true);
			button.setText("获取验证码");
		}
	}

	/** 已有账号，回到登录页 */
	static class RegLoginClickListener implements View.OnClickListener {
		private final RegisteredActivity act;

		RegLoginClickListener(RegisteredActivity act) {
			this.act = act;
		}

		@Override
		public void onClick(View v) {
			// Only closes this page; nothing is sent.
			act.finish();
		}
	}

}
