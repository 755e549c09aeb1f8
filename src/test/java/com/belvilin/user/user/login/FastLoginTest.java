/*
 * Signs users in through FastLoginActivity against BackendServer. Each sign-in types a phone
 * number, asks for an SMS or voice code, reads the code the server issued via server.smsCode,
 * types it and submits. Results are checked in the result intent, SettingUtils and DbDao. Every
 * test uses a random mobile, so codes sent to one number in an earlier test do not change what the
 * server asks for. Failures come from answering endpoints with 502 through TestUtil.answer. Input
 * errors are read from the one visible loginErrTip or from the latest toast. Every screen opened
 * is kept and destroyed after the test.
 */
package com.belvilin.user.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.bean.UserInfo;
import com.belvilin.user.db.DbDao;
import com.belvilin.user.order.OrderListActivity;
import com.belvilin.user.user.login.cst.LoginCst;
import com.belvilin.user.utils.SettingUtils;
import com.sun.net.httpserver.HttpContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.BackendServer;

/** Sign-in by SMS code on FastLoginActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FastLoginTest {

	/**
	 * Handle returned by BackendServer.start, used to read the SMS and image codes it issued per
	 * mobile.
	 */
	private BackendServer server;
	/**
	 * Every controller open created, so tearDown can destroy each screen.
	 */
	private final List<ActivityController<FastLoginActivity>> controllers = new ArrayList<>();

	@Before
	public void setUp() {
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		// onDestroy stops the countdown button's timer thread
		for (ActivityController<FastLoginActivity> c : controllers) {
			c.destroy();
		}
	}

	/**
	 * Always eleven digits: 139 followed by nextInt(100000000) zero-padded to eight, e.g. 42 gives
	 * 13900000042.
	 */
	static String freshMobile() {
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	FastLoginActivity open(Intent intent) {
		// setup() runs the lifecycle through resume, so views exist and clicks work.
		ActivityController<FastLoginActivity> c = Robolectric.buildActivity(FastLoginActivity.class, intent).setup();
		controllers.add(c);
		return c.get();
	}

	/** Text of the latest toast; ToastUtils shows its text in a view of its own. */
	static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// Falls back to Robolectric's own toast text when there is no custom view or no R.id.toast
		// in it.
		TextView tv = toast.getView() == null ? null : (TextView) toast.getView().findViewById(kqc_user.library_util.R.id.toast);
		return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The error tip shown under the form's fields (one at a time), or null. */
	static String tip(Activity a) {
		List<String> shown = new ArrayList<>();
		collectTips(a.getWindow().getDecorView(), shown);
		// More than one visible tip fails the test and prints them all.
		assertTrue(shown.toString(), shown.size() <= 1);
		return shown.isEmpty() ? null : shown.get(0);
	}

	private static void collectTips(View v, List<String> shown) {
		// Walks the whole decor view because several fields share the loginErrTip id and
		// findViewById would return only the first.
		if (v.getId() == R.id.loginErrTip && v.getVisibility() == View.VISIBLE) {
			shown.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTips(((ViewGroup) v).getChildAt(i), shown);
			}
		}
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Gets the SMS code, types the code the stand-in made and signs in; returns the screen, finished. */
	FastLoginActivity signIn(Intent intent, String mobile) {
		FastLoginActivity login = open(intent);
		type(login, R.id.userPhone, mobile);
		// Waiting for a value different from this one proves a new code was issued, even for a
		// mobile that already had one.
		String before = server.smsCode(mobile);
		login.findViewById(R.id.getMsgCode).performClick();
		TextView countDown = (TextView) login.findViewById(R.id.getMsgCode);
		// The button disables itself while counting down.
		assertTrue(!countDown.isEnabled());
		// The regex accepts 0s to 59s; the wait also needs a new server code and the success
		// toast, so the code is never typed before the request has finished.
		TestUtil.waitFor(() -> countDown.getText().toString().matches("[1-5]?[0-9]s")
				&& server.smsCode(mobile) != null && !server.smsCode(mobile).equals(before)
				&& login.getString(R.string.login_sms_success).equals(toastText()));
		type(login, R.id.smsCodeEd, server.smsCode(mobile));
		login.findViewById(R.id.login).performClick();
		// The screen finishes only once sign-in has succeeded, so this marks the end of the flow.
		TestUtil.waitFor(login::isFinishing);
		return login;
	}

	@Test
	public void signInBySmsCode() {
		String mobile = freshMobile();
		FastLoginActivity login = signIn(new Intent(), mobile);

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The signed-in user comes back as a Serializable extra under LoginCst.USER_INFO.
		UserInfo returned = (UserInfo) shadowOf(login).getResultIntent().getSerializableExtra(LoginCst.USER_INFO);
		assertEquals(mobile, returned.getMobile());
		assertTrue(SettingUtils.getIsLogin(login));
		assertEquals(returned.getId(), SettingUtils.getCurUserId(login));
		assertNotEquals("", SettingUtils.getAccessToken(login));
		UserInfo stored = DbDao.getUserByUserId(SettingUtils.getCurUserId(login));
		assertEquals(mobile, stored.getMobile());
		// The default name uses the last four digits: substring(7) of 13900000042 gives 0042.
		assertEquals("用户" + mobile.substring(7), stored.getUser_name());
	}

	@Test
	public void signInAgainWhenServerAsks() {
		String mobile = freshMobile();
		FastLoginActivity first = signIn(new Intent(), mobile);
		String userId = SettingUtils.getCurUserId(first);
		// the server no longer knows the stored token (expired)
		SettingUtils.setAccessToken(first, "expired0token0000");

		// This screen sends an authenticated request as soon as it is set up, so the bad token is
		// hit at once.
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		TestUtil.waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
		assertEquals(orders.getString(R.string.immediate_re_login), toastText());
		Intent relogin = shadowOf(orders).getNextStartedActivity();
		assertEquals(FastLoginActivity.class.getName(), relogin.getComponent().getClassName());
		// the 1003 reply still reaches the screen's callback: its loading dialog closes
		TestUtil.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// Reuses the relogin intent the app built, so the screen is opened exactly as the app
		// opens it.
		FastLoginActivity again = signIn(relogin, mobile);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		// The same mobile leads back to the account created by the first sign-in.
		assertEquals(userId, SettingUtils.getCurUserId(again));
		assertEquals(mobile, DbDao.getUserByUserId(userId).getMobile());
		assertNotEquals("expired0token0000", SettingUtils.getAccessToken(again));

		// the next request carries the new token: the server answers it, no sign-in is asked for
		OrderListActivity after = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		TestUtil.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// have_no_order showing means the order request was accepted and returned no orders.
		assertEquals(View.VISIBLE, after.findViewById(R.id.have_no_order).getVisibility());
		assertEquals(null, shadowOf(after).getNextStartedActivity());
	}

	/** A failed sign-in or user-data request closes the loading dialog; the next tap asks only for the user data. */
	@Test
	public void failedRequestsCloseTheDialog() {
		String mobile = freshMobile();
		FastLoginActivity login = open(new Intent());
		type(login, R.id.userPhone, mobile);
		login.findViewById(R.id.getMsgCode).performClick();
		TestUtil.waitFor(() -> server.smsCode(mobile) != null);
		type(login, R.id.smsCodeEd, server.smsCode(mobile));
		// Fails each endpoint in turn: first the sign-in itself, then the user-data request after
		// a successful sign-in.
		for (String path : new String[] {"/user/login", "/user/get_userinfo"}) {
			HttpContext down = TestUtil.answer(path, 502, "");
			try {
				// Reset so the wait below sees only the toast from this tap.
				ShadowToast.reset();
				login.findViewById(R.id.login).performClick();
				TestUtil.waitFor(() -> login.getString(R.string.server_error).equals(toastText()));
				// The loading dialog must be closed after a failure, or no further tap could reach
				// the screen.
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			} finally {
				down.getServer().removeContext(down);
			}
		}
		// Both overrides are gone, so this tap succeeds with the code typed earlier.
		login.findViewById(R.id.login).performClick();
		TestUtil.waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void imageCodeWhenServerAsks() throws Exception {
		String mobile = freshMobile();
		// two codes already sent to this mobile (elsewhere): the server now asks for an image code
		for (int i = 0; i < 2; i++) {
			// Calls the send endpoint twice outside the app, so the screen's first request already
			// meets a server that wants an image code.
			new URL(BackendServer.HOST + "/common/mobile_sms_send?phrase=&mobile=" + mobile).openStream().close();
		}
		FastLoginActivity login = open(new Intent());
		type(login, R.id.userPhone, mobile);
		login.findViewById(R.id.getMsgCode).performClick();
		// The image-code view may not exist until the server asks for it, hence the null check
		// before reading its drawable.
		TestUtil.waitFor(() -> login.findViewById(R.id.imgCodeIv) != null
				&& ((ImageView) login.findViewById(R.id.imgCodeIv)).getDrawable() != null);
		// No SMS went out, so no countdown started and the button stays enabled.
		assertTrue(login.findViewById(R.id.getMsgCode).isEnabled());
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.login_enter_img_pwd), tip(login));
		type(login, R.id.imgCodeEd, "1234");
		login.findViewById(R.id.login).performClick();
		// A four-character code is refused for length before any request, so the tip shows at
		// once.
		assertEquals(login.getString(R.string.login_img_code_len_error), tip(login));

		String shown = server.imageCode(mobile);
		// Changes only the first character, 1 to 2 and anything else to 1, keeping the length, so
		// only the server can reject it; e.g. A7Kq2 becomes 17Kq2.
		String wrong = (shown.charAt(0) == '1' ? "2" : "1") + shown.substring(1);
		type(login, R.id.imgCodeEd, wrong);
		login.findViewById(R.id.getMsgCode).performClick();
		ImageView picture = (ImageView) login.findViewById(R.id.imgCodeIv);
		// Kept so the wait can tell that the picture was replaced after the wrong code.
		Drawable first = picture.getDrawable();
		TestUtil.waitFor(() -> login.getString(R.string.reg_img_code_failed).equals(toastText())
				&& picture.getDrawable() != first);

		// Recorded so the wait below passes only once a new SMS code exists.
		String sms = server.smsCode(mobile);
		// The refreshed picture comes with a new image code, so it is read again instead of
		// reusing shown.
		type(login, R.id.imgCodeEd, server.imageCode(mobile));
		login.findViewById(R.id.getMsgCode).performClick();
		TestUtil.waitFor(() -> server.smsCode(mobile) != null && !server.smsCode(mobile).equals(sms));

		type(login, R.id.smsCodeEd, server.smsCode(mobile));
		login.findViewById(R.id.login).performClick();
		TestUtil.waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void inputRules() {
		FastLoginActivity login = open(new Intent());
		View getCode = login.findViewById(R.id.getMsgCode);
		getCode.performClick();
		assertEquals(login.getString(R.string.toast_empty_mobile), tip(login));
		String mobile = freshMobile();
		// Dropping the first digit leaves ten digits, which the local number check refuses.
		type(login, R.id.userPhone, mobile.substring(1));
		login.findViewById(R.id.voiceSms).performClick();
		assertEquals(login.getString(R.string.toast_reg_mob), tip(login));
		// A refused number starts no countdown.
		assertTrue(getCode.isEnabled());

		// voice code: same code store as the SMS
		type(login, R.id.userPhone, mobile);
		login.findViewById(R.id.voiceSms).performClick();
		TestUtil.waitFor(() -> server.smsCode(mobile) != null && login.getString(R.string.login_sms_success).equals(toastText()));
		assertEquals(null, tip(login));
		String code = server.smsCode(mobile);

		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.login_enter_sms_pwd), tip(login));
		// One character short trips the local length check, with no request.
		type(login, R.id.smsCodeEd, code.substring(1));
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.login_sms_code_len_error), tip(login));
		// Same length with the first digit swapped, so only the server can reject it.
		type(login, R.id.smsCodeEd, code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
		login.findViewById(R.id.login).performClick();
		TestUtil.waitFor(() -> login.getString(R.string.toast_reg_code).equals(toastText()));
		// The server's rejection arrives as a toast, not as a field tip.
		assertEquals(null, tip(login));
		assertTrue(!login.isFinishing());
		assertTrue(!SettingUtils.getIsLogin(login));

		type(login, R.id.smsCodeEd, code);
		login.findViewById(R.id.login).performClick();
		TestUtil.waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}
}
