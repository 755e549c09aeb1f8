/*
 * When it receives a broadcast, it registers the app with the WeChat client under a fixed app id,
 * using an API object created without an id.
 */
package com.belvilin.user.pay.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 向微信注册应用
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// 将该app注册到微信
		WXAPIFactory.createWXAPI(context, null).registerApp(
				"YOUR_WECHAT_APP_ID");
	}
}
