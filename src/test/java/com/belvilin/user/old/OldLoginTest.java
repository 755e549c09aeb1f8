/*
 * Drives LoginActivity, RegisteredActivity, ResetpwdActivity and RegisAgreementActivity under
 * Robolectric against CarshopServer, which supplies the users and the SMS codes it issued. Each
 * test builds a screen, types into its fields and clicks its buttons. It then reads the outcome
 * from the latest toast, the latest dialog, the activity's finishing flag and result code, and the
 * stored settings. A screen opened by a click is followed by taking the next started intent from
 * the shadow and building the named activity with it. Results go back through returnResult so that
 * LoginActivity reacts to them. Every sign-in check also requires the access token set beforehand
 * to stay unchanged.
 */
package com.belvilin.user.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilin.bundle.util.PreferenceUtil;
import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.activity.LoginActivity;
import com.belvilin.user.activity.MainActivity;
import com.belvilin.user.activity.MyOrderListActivity;
import com.belvilin.user.activity.RegisAgreementActivity;
import com.belvilin.user.activity.RegisteredActivity;
import com.belvilin.user.activity.ResetpwdActivity;
import com.belvilin.user.utils.SettingUtils;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import standin.CarshopServer;

/** The older version's password sign-in, registration, password reset and agreement screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest {

	@Before
	public void setUp() {
		// Called before any screen is built, so the requests the screens send on setup or on click
		// have a server to answer them.
		CarshopServer.start();
	}

	@After
	public void settle() {
		// Runs after every test, pass or fail, so that whatever TestUtil.settle waits on is done
		// before the next test's setUp.
		TestUtil.settle();
	}

	/**
	 * Builds an 11-digit mobile from the 137 prefix and eight zero-padded random digits; for
	 * example, nextInt giving 4521 yields 13700004521. Two calls can still return the same number.
	 */
	private static String freshMobile() {
		return "137" + String.format("%08d", new Random().nextInt(100000000));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Text of the latest toast; ToastUtils shows its text in a view of its own. */
	private static String toast() {
		// Returns null when no toast has appeared yet, so assertEquals against an expected string
		// fails instead of throwing.
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(kqc_user.library_util.R.id.toast)).getText().toString();
	}

	private static void waitForToast(String text) {
		// Polls until the latest toast shows exactly this text; calling equals on the expected
		// text keeps a null toast from throwing while it waits.
		TestUtil.waitFor(() -> text.equals(toast()));
	}

	/** Clicks the view, checks which screen it started and opens that screen with the intent. */
	private static <T extends Activity> T follow(Activity from, int id, Class<T> cls) {
		// The click must start exactly one activity of the expected class, and that intent is
		// passed unchanged to the new activity so its extras reach it.
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Hands the result of the screen it started back to the login screen, as the system does. */
	private static void returnResult(LoginActivity login, Activity done) {
		// Uses the finished screen's own intent and result code with no data intent, so
		// LoginActivity's result handling sees only the code.
		shadowOf(login).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), null);
	}

	/** Signed in: the old version's flag and mobile; the main version's token stays as it was. */
	private static void assertSignedIn(Activity a, String mobile) {
		// Sign-in finishes the screen only after the server has replied, so this waits instead of
		// checking at once.
		TestUtil.waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(SettingUtils.getIsLogin(a));
		assertEquals(mobile, PreferenceUtil.getSettingStr(a, "user_mobile", null));
		// The token was set to this value before sign-in, so the check shows that the flow writes
		// the flag and the mobile but leaves the token alone.
		assertEquals("main-token", SettingUtils.getAccessToken(a));
	}

	/**
	 * Clicks the get-code button and waits for the sent toast. It returns the code the server
	 * recorded for this mobile and type. These tests pass type "0" for registration and "1" for
	 * password reset.
	 */
	private static String sendCode(Activity a, int buttonId, String mobile, String type) {
		Button getCode = a.findViewById(buttonId);
		getCode.performClick();
		waitForToast("验证码已发送");
		// After a send, the button must be disabled and show a countdown that ends with the resend
		// suffix.
		assertFalse(getCode.isEnabled());
		assertTrue(getCode.getText().toString().endsWith("秒后重发"));
		return CarshopServer.smsCode(mobile, type);
	}

	@Test
	public void signInFromAccountIconKeepsStateOrShowsServersMessage() {
		String mobile = freshMobile();
		CarshopServer.addUser(mobile, "pw1234");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the grid adapter, which is set once the main page's data has loaded, so the
		// account icon is clicked on a fully started page.
		TestUtil.waitFor(() -> ((GridView) main.findViewById(R.id.gv_more)).getAdapter() != null);
		LoginActivity login = follow(main, R.id.imgbtn_account, LoginActivity.class);
		// The token is stored after the login screen opens; assertSignedIn later requires this
		// same value.
		SettingUtils.setAccessToken(login, "main-token");
		type(login, R.id.et_login_usermobile, mobile);
		// With a mobile but no password, the check fails locally: the toast is there at once, so
		// no wait is needed.
		login.findViewById(R.id.btn_login_enter).performClick();
		assertEquals(login.getString(R.string.login_pwd_name_empty), toast());

		type(login, R.id.et_login_userpwd, "wrong");
		login.findViewById(R.id.btn_login_enter).performClick();
		// A wrong password is rejected by the server. Afterwards the progress dialog must be
		// closed, and the screen must stay open with no login flag.
		waitForToast("密码错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing() || SettingUtils.getIsLogin(login));

		type(login, R.id.et_login_userpwd, "pw1234");
		login.findViewById(R.id.btn_login_enter).performClick();
		assertSignedIn(login, mobile);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After sign-in, the same icon opens MyOrderListActivity instead of the login screen, so
		// the icon's target follows the sign-in state.
		main.findViewById(R.id.imgbtn_account).performClick();
		assertEquals(MyOrderListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signInReplyThatIsNoJsonClosesTheDialogWithAMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_usermobile, freshMobile());
		type(login, R.id.et_login_userpwd, "pw1234");
		// for this request the server answers with an error page
		HttpsServer https = (HttpsServer) System.getProperties().get("standin.CarshopServer.https");
		https.removeContext("/");
		https.createContext("/", ex -> {
			byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html");
			ex.sendResponseHeaders(502, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		// The finally block puts the normal handler back even if the wait fails, so later tests
		// get normal answers; CarshopServer.start() returns that root handler.
		try {
			login.findViewById(R.id.btn_login_enter).performClick();
			waitForToast(login.getString(R.string.login_err));
		} finally {
			https.removeContext("/");
			https.createContext("/", CarshopServer.start());
		}
		// The reply can't be parsed, yet the dialog is closed and the login screen stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerWithSmsCodeThenSignsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Set before registering; assertSignedIn checks that registration leaves this token as it
		// was.
		SettingUtils.setAccessToken(login, "main-token");
		RegisteredActivity reg = follow(login, R.id.ll_login_registered, RegisteredActivity.class);
		String mobile = freshMobile();
		type(reg, R.id.et_registered_usermobile, mobile);
		type(reg, R.id.et_registered_code, sendCode(reg, R.id.tv_getcode, mobile, "0"));
		type(reg, R.id.et_registered_userpwd, "pw5678");
		// The submit right after this click fails with the agreement toast, so this click leaves
		// the box unchecked, which means it starts checked; the click before the second submit
		// checks it again.
		reg.findViewById(R.id.cb_reg_agreement).performClick();
		reg.findViewById(R.id.btn_registered_enter).performClick();
		assertEquals(reg.getString(R.string.toast_reg_agreement), toast());

		reg.findViewById(R.id.cb_reg_agreement).performClick();
		reg.findViewById(R.id.btn_registered_enter).performClick();
		assertSignedIn(reg, mobile);
		// Handing the registration result back makes LoginActivity finish as well.
		returnResult(login, reg);
		assertTrue(login.isFinishing());
	}

	@Test
	public void agreementLinkOpensAgreementText() {
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		RegisAgreementActivity agreement = follow(reg, R.id.tv_reg_agreement, RegisAgreementActivity.class);
		// The agreement screen opens on top of registration, which stays unfinished.
		assertFalse(reg.isFinishing());
		TextView text = agreement.findViewById(R.id.tv_agreement_content);
		// The text arrives asynchronously; the wait ends once the content begins with the heading
		// line followed by a newline.
		TestUtil.waitFor(() -> text.getText().toString().startsWith("用户注册协议\n"));
	}

	@Test
	public void resetPasswordThenSignsInAndContactDials() {
		String mobile = freshMobile();
		CarshopServer.addUser(mobile, "old123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SettingUtils.setAccessToken(login, "main-token");
		ResetpwdActivity reset = follow(login, R.id.tv_login_forgetpwd, ResetpwdActivity.class);
		// The contact link starts a dial intent, not a call, with the number as tel: data.
		reset.findViewById(R.id.tv_reg_contactphone).performClick();
		Intent dial = shadowOf(reset).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());

		type(reset, R.id.et_resetpwd_usermobile, mobile);
		type(reset, R.id.et_resetpwd_code, sendCode(reset, R.id.btn_getcode, mobile, "1"));
		type(reset, R.id.et_resetpwd_userpwd, "new123");
		type(reset, R.id.et_resetpwd_userpwd_again, "new124");
		// Mismatched passwords are caught locally before any request is sent, so the toast is
		// checked without waiting.
		reset.findViewById(R.id.btn_resetpwd_enter).performClick();
		assertEquals(reset.getString(R.string.toast_res_dif), toast());

		type(reset, R.id.et_resetpwd_userpwd_again, "new123");
		reset.findViewById(R.id.btn_resetpwd_enter).performClick();
		assertSignedIn(reset, mobile);
		returnResult(login, reset);
		assertTrue(login.isFinishing());
	}

	@Test
	public void refusedCodeRequestAndWrongCode() {
		String taken = freshMobile();
		CarshopServer.addUser(taken, "pw1234");
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		type(reg, R.id.et_registered_usermobile, taken);
		Button getCode = reg.findViewById(R.id.tv_getcode);
		// For a mobile that is already registered, the server refuses to send a code. The button
		// must then stay enabled with its first label, so no countdown starts.
		getCode.performClick();
		waitForToast("该手机号已注册");
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		String mobile = freshMobile();
		type(reg, R.id.et_registered_usermobile, mobile);
		String code = sendCode(reg, R.id.tv_getcode, mobile, "0");
		// Picks a code that always differs from the real one: 4321 if the server's code happens to
		// be 1234, otherwise 1234.
		type(reg, R.id.et_registered_code, code.equals("1234") ? "4321" : "1234");
		type(reg, R.id.et_registered_userpwd, "pw5678");
		reg.findViewById(R.id.btn_registered_enter).performClick();
		waitForToast("验证码错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(reg.isFinishing());
	}
}
