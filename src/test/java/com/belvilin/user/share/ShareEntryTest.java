/*
 * Drives ShareEntryActivity in Robolectric, taps each of its four grid items and checks the
 * request each platform's SDK receives. The activity's WeChat, Weibo and Tencent fields are
 * swapped by reflection for recording fakes after setup. The fakes append to this test's own
 * lists, so one test shares them across every tap. The wechat helper takes requests from the
 * front, so its calls must follow the order of the taps. The WeChat items finish the screen, while
 * the Weibo and QZone items leave it open. BackendServer is started before each test.
 */
package com.belvilin.user.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.belvilin.user.R;
import com.belvilin.user.launch.MainActivity;
import com.belvilin.user.utils.ActivityDispatcher;
import com.sina.weibo.sdk.api.WebpageObject;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

/** Share the app (ShareEntryActivity's grid): each item hands the page to its platform through ShareHelper. */
@RunWith(RobolectricTestRunner.class)
public class ShareEntryTest {
	/**
	 * The page url handed to the share screen; the WeChat, Weibo and QZone checks all compare
	 * against it.
	 */
	private static final String URL = "http://m.carapp.example";

	/**
	 * WeChat requests in arrival order, appended by RecordingWx.sendReq and consumed from index 0
	 * by wechat(...).
	 */
	private final List<BaseReq> wechat = new ArrayList<>();
	/**
	 * Read only at index 0 after a size check of 1, so each test may tap the Weibo and QZone items
	 * at most once.
	 */
	private final List<SendMultiMessageToWeiboRequest> weibo = new ArrayList<>();
	private final List<Bundle> qzone = new ArrayList<>();

	@Before
	public void setUp() {
		BackendServer.start();
	}

	@Test
	public void shareGridSendsToEachPlatform() throws Exception {
		// WeChat friends: the fixed title (Weibo gets the same), the summary as description, the page's url.
		SendMessageToWX.Req friend = (SendMessageToWX.Req) wechat(click(0));
		// Position 0 must pick the chat scene and position 1 the timeline scene.
		assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
		assertNotNull(friend.message.title);
		assertEquals(URL, ((WXWebpageObject) friend.message.mediaObject).webpageUrl);
		// Moments: the (empty) summary as title falls back to the default title.
		SendMessageToWX.Req circle = (SendMessageToWX.Req) wechat(click(1));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, circle.scene);
		assertEquals(ShareInfoVo.SHARE_DEFAULT_TITLE, circle.message.title);

		ShareEntryActivity weiboShare = click(2);
		assertEquals(1, weibo.size());
		WebpageObject page = (WebpageObject) weibo.get(0).multiMessage.mediaObject;
		assertEquals(URL, page.actionUrl);
		// Weibo must carry exactly the title WeChat friends got.
		assertEquals(friend.message.title, page.title);

		ShareEntryActivity qzoneShare = click(3);
		assertEquals(1, qzone.size());
		assertEquals(URL, qzone.get(0).getString("targetUrl"));
		assertEquals(1, qzone.get(0).getInt("req_type"));
		// Both stay open: Weibo's answer comes back through onNewIntent, QQ's through onActivityResult.
		assertFalse(weiboShare.isFinishing() || qzoneShare.isFinishing());
	}

	@Test
	public void defaultUrlAndCancel() throws Exception {
		// Without a url the site root is shared.
		SendMessageToWX.Req friend = (SendMessageToWX.Req) wechat(click(new Intent(), 0));
		assertEquals("http://m.shop.example", ((WXWebpageObject) friend.message.mediaObject).webpageUrl);
		// Built without any intent or tap: the cancel button alone must finish the screen.
		ShareEntryActivity share = Robolectric.buildActivity(ShareEntryActivity.class).setup().get();
		share.findViewById(R.id.cancel_share).performClick();
		assertTrue(share.isFinishing());
	}

	/** Opens the share screen from the Mine tab's intent and taps one grid item, with recording SDK objects. */
	private ShareEntryActivity click(int position) throws Exception {
		// Only built, not set up: it serves as the caller whose started activity the shadow
		// records.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		// The empty last argument is the summary the Moments title check relies on.
		ActivityDispatcher.startShareActivity(main, ShareEntryActivity.class, URL, "");
		return click(shadowOf(main).getNextStartedActivity(), position);
	}

	private ShareEntryActivity click(Intent intent, int position) throws Exception {
		// The SDK fields are replaced only after setup() has run the lifecycle, so the fakes
		// overwrite whatever the activity put there itself.
		ShareEntryActivity share = Robolectric.buildActivity(ShareEntryActivity.class, intent).setup().get();
		set(share, "api", new RecordingWx());
		set(share, "mWeiboShareAPI", new RecordingWeibo());
		set(share, "mTencent", new RecordingTencent());
		GridView grid = (GridView) share.findViewById(R.id.share_gd);
		// The positions used here are 0 friends, 1 Moments, 2 Weibo and 3 QZone, so the grid must
		// keep this count and order.
		assertEquals(4, grid.getAdapter().getCount());
		// performItemClick needs an item view; getView with a null convertView builds a fresh one,
		// and the position doubles as the id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return share;
	}

	private BaseReq wechat(ShareEntryActivity share) {
		// WeChat shares finish the screen right after sending, and this is checked for both item 0
		// and item 1.
		assertTrue(share.isFinishing());
		// Takes the oldest recorded request, so a second tap in the same test gets its own request
		// rather than the first one again.
		return wechat.remove(0);
	}

	/**
	 * getDeclaredField searches ShareEntryActivity only, not its superclasses, so a renamed or
	 * inherited field fails with NoSuchFieldException.
	 */
	private static void set(Activity target, String name, Object value) throws Exception {
		Field field = ShareEntryActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/**
	 * Non-static inner classes, so each fake writes into the running test instance's lists.
	 */
	private class RecordingWx implements IWXAPI {
		public boolean registerApp(String appId) {
			return true;
		}

		public boolean sendReq(BaseReq req) {
			wechat.add(req);
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			return false;
		}
	}

	private class RecordingWeibo implements IWeiboShareAPI {
		public boolean registerApp() {
			return true;
		}

		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			return false;
		}

		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
				String token, WeiboAuthListener listener) {
			weibo.add(request);
			return true;
		}
	}

	/**
	 * Only shareToQzone is overridden; every other Tencent call goes to the superclass.
	 */
	private class RecordingTencent extends Tencent {
		@Override
		public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
			qzone.add(params);
		}
	}
}
