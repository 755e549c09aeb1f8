/*
 * Checks sharing from the car detail page and its phone button. The share SDK objects in the
 * activity are swapped by reflection for fakes that append whatever they receive to `sent`.
 * `page()` opens car 1001 and replaces the `api` field. `share()` clicks the title-bar icon, waits
 * for the ShareDialog fragment, clicks one grid position and then waits until something has been
 * recorded. Each test therefore removes entries in exactly the order the fakes added them. The
 * Weibo fake completes an authorisation between recording the token and the request, so the second
 * share can be checked for carrying that authorisation's token.
 */
package com.belvilin.user.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.share.dialog.ShareDialog;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

/** Sharing the car detail (title bar icon -> ShareDialog -> ShareHelper) and the phone button. */
@RunWith(RobolectricTestRunner.class)
public class DetailShareTest {

	/**
	 * The expected share target and car title for car 1001 as opened by `page()`; the payload
	 * assertions compare against these.
	 */
	private static final String URL = "http://m.carshop.example/detail/1001";
	private static final String TITLE = "奥迪A4L 2016款 35 TFSI 自动标准型";

	/** What the share SDKs were handed (the app's SDK objects are swapped for these recorders). */
	private final List<Object> sent = new ArrayList<>();

	@Before
	public void setUp() {
		// The backend is started before every test so that the detail page opened by
		// `CarDetailTest.open` has something to load from.
		BackendServer.start();
	}

	/**
	 * Positions 0 to 3 are the four platforms in the grid, asserted below as the only four items.
	 * The method returns as soon as `sent` is non-empty, so callers must remove or clear what they
	 * read before sharing again, or a leftover entry ends the wait early.
	 */
	private void share(CarDetailActivity a, int position) {
		a.findViewById(R.id.title_right).performClick();
		TestUtil.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG) != null);
		ShareDialog dialog = (ShareDialog) a.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG);
		GridView grid = (GridView) dialog.getView().findViewById(R.id.share_dialog_gd);
		assertEquals(4, grid.getAdapter().getCount());
		// No item view is passed; the position doubles as the row id.
		grid.performItemClick(null, position, position);
		TestUtil.waitFor(() -> !sent.isEmpty());
	}

	private CarDetailActivity page() {
		CarDetailActivity a = CarDetailTest.open("1001");
		// The `api` field is replaced only after the page is open, so from here on every `sendReq`
		// lands in `sent`. Returning the result of `add` (always true) reports the send as
		// accepted.
		ReflectionHelpers.setField(a, "api", new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				return sent.add(req);
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		});
		return a;
	}

	@Test
	public void weChatAndMoments() {
		CarDetailActivity a = page();
		share(a, 0);
		// Position 0 sends to the chat scene with a fixed title, and a description of the car
		// title plus the price range on its own line.
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent.remove(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("我在优选商城看中了这款车，一起来看看吧！", req.message.title);
		assertEquals(TITLE + "\n¥27.28-29.5万", req.message.description);
		assertNotNull(req.message.thumbImage);

		// Position 1 sends to the timeline scene, where the price and car title move into the
		// title itself.
		share(a, 1);
		req = (SendMessageToWX.Req) sent.remove(0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("仅需¥27.28-29.5万, " + TITLE + " 开回家！", req.message.title);
	}

	@Test
	public void weiboAndQZone() {
		CarDetailActivity a = page();
		// The order is token first, then a completed authorisation carrying `weibo-token`, then
		// the request. So one share leaves `[token, request]` in `sent`, and the listener call is
		// what feeds the next share's token.
		ReflectionHelpers.setField(a, "mWeiboShareAPI", new IWeiboShareAPI() {
			public boolean registerApp() {
				return true;
			}

			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				return false;
			}

			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
				sent.add(token);
				Bundle authorised = new Bundle();
				authorised.putString("access_token", "weibo-token");
				listener.onComplete(authorised);
				return sent.add(request);
			}
		});
		share(a, 2);
		// The first share has no earlier authorisation, so the token is asserted to be empty.
		assertEquals("", sent.remove(0));
		SendMultiMessageToWeiboRequest weibo = (SendMultiMessageToWeiboRequest) sent.remove(0);
		assertEquals(URL, weibo.multiMessage.mediaObject.actionUrl);
		assertEquals("¥27.28-29.5万", weibo.multiMessage.mediaObject.description);
		assertNotNull(weibo.multiMessage.imageObject);
		// the token of that authorisation goes with the next share
		share(a, 2);
		// Only the token is read here; the request left behind is dropped by the clear below so
		// the QZone share waits on a fresh entry.
		assertEquals("weibo-token", sent.remove(0));
		sent.clear();

		// Calling `onComplete(null)` is what makes the page show the success toast asserted at the
		// end.
		ReflectionHelpers.setField(a, "mTencent", new Tencent() {
			@Override
			public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
				sent.add(params);
				listener.onComplete(null);
			}
		});
		share(a, 3);
		Bundle qzone = (Bundle) sent.remove(0);
		assertEquals(URL, qzone.getString("targetUrl"));
		assertEquals(TITLE + "\n¥27.28-29.5万", qzone.getString("title"));
		// Only the prefix is compared, because the image URL may carry more after the first
		// picture's path.
		assertTrue(qzone.getStringArrayList("imageUrl").get(0).startsWith(BackendServer.HOST + "/static/car/1001-1.png"));
		assertEquals(a.getString(R.string.weibosdk_demo_toast_share_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneButtonDials() {
		// No SDK fakes are needed here; the dial intent is read straight from the shadow's started
		// activities.
		CarDetailActivity a = CarDetailTest.open("1001");
		a.findViewById(R.id.detail_tel_layout).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}
}
