/*
 * Tests the two response callbacks without any screen. BeanCallback is fed hand-built OkHttp
 * responses; JsonCallback is driven both through a real request to BackendServer and directly.
 * Each test starts the backend and a fresh Activity, which the callbacks get as context for the
 * token store and for starting the sign-in screen. The assertions read the stored token from
 * SettingUtils after each parse, so the order of the parses matters.
 */
package com.belvilin.user.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.api.callback.BeanCallback;
import com.belvilin.user.api.callback.JsonCallback;
import com.belvilin.user.api.resp.UserInfoResp;
import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.bean.UserInfo;
import com.belvilin.user.bean.pay.OrderGenResp;
import com.belvilin.user.user.login.FastLoginActivity;
import com.belvilin.user.utils.SettingUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.BackendServer;

/** BeanCallback and JsonCallback: parsing, the access token they keep, and the sign-in the server asks for. */
@RunWith(RobolectricTestRunner.class)
public class CallbackTest {

	private Activity activity;

	@Before
	public void setUp() {
		BackendServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Builds a 200 response with a JSON body. Response.Builder requires a request, which is why a
	 * URL is given.
	 */
	static Response reply(String json) {
		return new Response.Builder().request(new Request.Builder().url(BackendServer.HOST + "/order/gen").build())
				.protocol(Protocol.HTTP_1_1).code(200).message("OK")
				.body(ResponseBody.create(MediaType.get("application/json"), json)).build();
	}

	/**
	 * An empty anonymous subclass, which is enough to call parseNetworkResponse directly.
	 */
	static BeanCallback bean(Class<? extends BaseResponse> cls, Activity a) {
		return new BeanCallback(cls, a) {
		};
	}

	@Test
	public void beanCallbackKeepsTheTokenOfItsData() throws Exception {
		// The stored token starts at a known value so that any replacement is visible.
		SettingUtils.setAccessToken(activity, "old");
		// a payload that is a BaseResponseData hands over a fresh token
		BaseResponse gen = bean(OrderGenResp.class, activity)
				.parseNetworkResponse(reply("{\"code\":0,\"data\":{\"access_token\":\"fresh\",\"title\":\"t\"}}"));
		assertEquals("fresh", SettingUtils.getAccessToken(activity));
		assertEquals(0, gen.getCode());
		// no token in it, or a payload of another type: the stored one stays
		bean(OrderGenResp.class, activity).parseNetworkResponse(reply("{\"code\":0,\"data\":{\"title\":\"t\"}}"));
		BaseResponse user = bean(UserInfoResp.class, activity)
				.parseNetworkResponse(reply("{\"code\":0,\"data\":{\"id\":\"7\",\"mobile\":\"13900000000\"}}"));
		assertEquals("fresh", SettingUtils.getAccessToken(activity));
		// getData is cast to UserInfo; the mobile number shows the data was parsed into that type.
		assertEquals("13900000000", ((UserInfo) user.getData()).getMobile());
		// an unreadable body gives null
		assertNull(bean(UserInfoResp.class, activity).parseNetworkResponse(reply("<html>")));

		// 1005 (sign-in expired) asks for the sign-in screen like 1003
		BaseResponse expired = bean(UserInfoResp.class, activity).parseNetworkResponse(reply("{\"code\":\"1005\"}"));
		// The code arrives as the string 1005 and is read back as the number.
		assertEquals(1005, expired.getCode());
		// waitFor lets a start that is posted to the main looper happen, as well as one done
		// during parsing.
		TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(FastLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void jsonCallbackOpensSignInOn1003() throws Exception {
		// a token the server does not know
		SettingUtils.setAccessToken(activity, "unknown");
		AtomicReference<JSONObject> answer = new AtomicReference<>();
		// A real request through KqcOkHttpClient; the backend answers 1003 for a token it does not
		// know.
		KqcOkHttpClient.getInstance(activity).getMyOrder(new JsonCallback(activity) {
			@Override
			public void onResponse(JSONObject response) {
				answer.set(response);
			}

			@Override
			public void onError(Call call, Exception e) {
				throw new AssertionError(e);
			}
		}, activity);
		// onResponse still receives the 1003 reply, in addition to the sign-in screen and the
		// toast.
		TestUtil.waitFor(() -> answer.get() != null);
		assertEquals(1003, answer.get().optInt("code"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(FastLoginActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(activity.getString(R.string.immediate_re_login), toastText());

		// data.access_token replaces the stored token only when there is one
		JsonCallback json = new JsonCallback(activity);
		json.parseNetworkResponse(reply("{\"code\":0,\"data\":{\"id\":\"7\"}}"));
		assertEquals("unknown", SettingUtils.getAccessToken(activity));
		json.parseNetworkResponse(reply("{\"code\":0,\"data\":{\"access_token\":\"fresh\"}}"));
		assertEquals("fresh", SettingUtils.getAccessToken(activity));
	}

	/**
	 * Reads the latest toast's text through the util library's toast id, as ToastAndPriceTest
	 * does.
	 */
	static String toastText() {
		android.widget.TextView tv = (android.widget.TextView) ShadowToast.getLatestToast().getView()
				.findViewById(kqc_user.library_util.R.id.toast);
		return tv.getText().toString();
	}
}
