/*
 * Asks the server to text a verification code to one mobile number and keeps the caller's resend
 * countdown in step with the reply. send() posts "common.send_sms" with the mobile and type given
 * to the constructor, and the NetCallback ends the timer early on any failure. This class never
 * starts the timer; the caller does.
 */
package com.belvilin.user.common;

import android.content.Context;
import android.os.CountDownTimer;

import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.KQCApplication;
import com.belvilin.user.R;
import com.belvilin.user.net.NetCallback;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 发送短信验证码：type "0" 注册，"1" 找回密码
 */
public class SmsCodeSender {

	private final Context context;
	private final String mobile;
	private final String type;

	public SmsCodeSender(Context context, String mobile, String type) {
		this.context = context;
		this.mobile = mobile;
		this.type = type;
	}

	/**
	 * 请求服务器发送验证码；失败时停止倒计时并提示
	 */
	public void send(final CountDownTimer timer) {
		JSONObject params = new JSONObject();
		try {
			params.put("mobile", mobile);
			params.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		KQCApplication.mKQCApplication.getNetWorkClient().request(context, "common.send_sms", params,
				new NetCallback() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						// A reply without "code" reads as -1, so it counts as a failure like any
						// other non-zero code.
						if (response.optInt("code", -1) != 0) {
							stop(timer);
						}
						ToastUtils.toast(context, response.optString("msg"));
					}

					@Override
					protected void onNetFailure() {
						stop(timer);
						ToastUtils.toast(context, R.string.login_sms_failure);
					}
				});
	}

	/** 停止倒计时，按钮恢复可点 */
	private void stop(CountDownTimer timer) {
		timer.cancel();
		// cancel() alone does not run onFinish(), so it is called here to reset what the timer's
		// finish step resets.
		timer.onFinish();
	}
}
