/*
 * Shared helpers that drive the app's own KqcOkHttpClient against BackendServer and block until
 * each reply arrives. call() hands a Reply callback to a request and waits until onResponse has
 * stored the JSON, so every helper returns data directly. signIn must run before createOrder,
 * orders and detail, since they rely on the token kept by the login callback. createOrder uploads
 * its ID photo twice before it creates the order. NEXT supplies both the fresh mobile numbers and
 * the unique PNG file names.
 */
package com.belvilin.user.order;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilin.user.TestUtil;
import com.belvilin.user.api.KqcOkHttpClient;
import com.belvilin.user.api.callback.BeanCallback;
import com.belvilin.user.api.callback.JsonCallback;
import com.belvilin.user.api.resp.UserInfoResp;
import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.bean.UserInfo;
import com.belvilin.user.user.login.LoginUtils;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import standin.BackendServer;

/** Steps the order and pay tests share: a real sign-in against the stand-in and an order made through the app's own client. */
public final class OrderSteps {
	/**
	 * Seeded from nanoTime so separate runs start at different numbers. The modulus keeps the
	 * start below 90000000, so eight digits still fit after up to ten million increments.
	 */
	private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 90000000));

	private OrderSteps() {
	}

	/** Signs a fresh mobile in: SMS code, /user/login (the callback keeps the token), /user/get_userinfo, LoginUtils.loginIn. */
	public static String signIn(Context context) {
		// Eight zero-padded digits after 137 give an eleven-digit mobile; for example, 42 becomes
		// 13700000042.
		String mobile = "137" + String.format("%08d", NEXT.incrementAndGet());
		KqcOkHttpClient client = KqcOkHttpClient.getInstance(context);
		call(context, r -> client.getSms(mobile, "", r, context));
		// The SMS code is read back from the server for this mobile, so the SMS request above must
		// come first.
		JSONObject login = call(context, r -> client.saleLogin(mobile, BackendServer.start().smsCode(mobile), r, context));
		assertEquals(0, login.optInt("code"));
		// A one-element array lets the anonymous callback hand its response out; the wait below
		// ends once it is set.
		Object[] user = new Object[1];
		client.getUserInfo(new BeanCallback(UserInfoResp.class, context) {
			@Override
			public void onResponse(BaseResponse response) {
				// LoginUtils.loginIn stores the user before user[0] is set, so the profile is in
				// place when signIn returns.
				LoginUtils.loginIn((UserInfo) response.getData(), context);
				user[0] = response;
			}
		}, context);
		TestUtil.waitFor(() -> user[0] != null);
		return mobile;
	}

	/** Creates an order for the signed-in user through the app's client (both ID photos uploaded first); returns its sn. */
	public static String createOrder(Context context, String carId, String payment, String loanId) throws IOException {
		KqcOkHttpClient client = KqcOkHttpClient.getInstance(context);
		File png = png(context);
		// The same PNG is uploaded twice, and each reply's data.path becomes the front and back
		// photo of the order.
		String front = call(context, r -> upload(client, png, r, context)).optJSONObject("data").optString("path");
		String back = call(context, r -> upload(client, png, r, context)).optJSONObject("data").optString("path");
		JSONObject created = call(context, r -> client.orderCreate(r, carId, "张三", "110101199003071234", "13800138000",
				front, back, loanId, payment, "101", "", context));
		// The reply text is used as the failure message, so a refused order shows the server's
		// answer.
		assertEquals(created.toString(), 0, created.optInt("code"));
		return created.optJSONObject("data").optString("sn");
	}

	/** The signed-in user's stored orders as /order/my answers them, newest first. */
	public static org.json.JSONArray orders(Context context) {
		return call(context, r -> KqcOkHttpClient.getInstance(context).getMyOrder(r, context)).optJSONObject("data").optJSONArray("order_list");
	}

	/** The stored order as /order/detail answers it. */
	public static JSONObject detail(Context context, String sn) {
		return call(context, r -> KqcOkHttpClient.getInstance(context).orderDetail(r, sn, context)).optJSONObject("data");
	}

	/** A small real PNG file (the stand-in keeps only PNG or JPEG uploads). */
	public static File png(Context context) throws IOException {
		File file = new File(context.getCacheDir(), "id" + NEXT.incrementAndGet() + ".png");
		// A black 64 by 40 RGB image written as PNG into the cache directory. It is named with the
		// next NEXT value, so files do not collide within a run.
		ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** The text of the latest toast, plain or the top toast of ToastUtils. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// Custom toasts keep their text in a view carrying the library's toast id. Plain toasts
		// have no such view and fall back to the shadow's recorded text.
		View view = toast.getView() == null ? null : toast.getView().findViewById(kqc_user.library_util.R.id.toast);
		return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	private static void upload(KqcOkHttpClient client, File png, Reply reply, Context context) {
		try {
			client.uploadImg(png, "1", "1", reply, context);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private interface Request {
		void send(Reply reply);
	}

	/**
	 * Sends the request, then blocks in TestUtil.waitFor until onResponse has stored a non-null
	 * reply.
	 */
	private static JSONObject call(Context context, Request request) {
		Reply reply = new Reply(context);
		request.send(reply);
		TestUtil.waitFor(() -> reply.json != null);
		return reply.json;
	}

	private static final class Reply extends JsonCallback {
		/**
		 * Marked volatile so the value written in onResponse is visible to the waiting thread.
		 */
		volatile JSONObject json;

		Reply(Context context) {
			super(context);
		}

		@Override
		public void onResponse(JSONObject response) {
			json = response;
		}
	}
}
