/*
 * Starts a WeChat payment from a server order object. It reads the app id and the signed fields
 * from the JSON, registers that app id and sends a PayReq. A null object only shows a failure
 * toast.
 */
package com.belvilin.user.pay.wx;

import android.content.Context;

import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WeiXinPayUtils {

	public static void weiXinPay(JSONObject data, Context ctx) {

		if (data == null) {
			ToastUtils.toast(ctx, R.string.pay_order_get_fail);
		} else {

			// optString returns an empty string for a missing key, so an incomplete order is still
			// sent, with blank fields.
			String appId = data.optString("appid");

			IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId);
			api.registerApp(appId);

			PayReq req = new PayReq();

			req.appId = appId;
			req.partnerId = data.optString("partnerid");
			req.prepayId = data.optString("prepayid");
			req.nonceStr = data.optString("noncestr");
			req.timeStamp = data.optString("timestamp");
			req.packageValue = data.optString("package");
			req.sign = data.optString("paySign");

			api.sendReq(req);
		}

	}
}
