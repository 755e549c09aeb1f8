/*
 * Exercises the Mine tab and the screens it opens, making real HTTP calls to BackendServer: the
 * signed-out and signed-in states, settings and logout, avatar upload and nickname editing, the
 * feedback dialog and the version check. signIn reproduces a real login: it requests an SMS code,
 * logs in with the code the server reports, fetches the user info and stores it through
 * SettingUtils and LoginUtils, so the app's local state matches the server's. mineTab opens
 * MainActivity on Mine and waits until that fragment's view and the launch upgrade dialog both
 * exist. installedVersion rewrites the package's versionCode, so a version check compares against
 * that value.
 */
package com.belvilin.user.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.bean.UserInfo;
import com.belvilin.user.db.DbDao;
import com.belvilin.user.launch.MainActivity;
import com.belvilin.user.order.OrderListActivity;
import com.belvilin.user.share.ShareEntryActivity;
import com.belvilin.user.upgrade.UpgradeDialog;
import com.belvilin.user.user.NickNameActivity;
import com.belvilin.user.user.PersonDataActivity;
import com.belvilin.user.user.PersonalSettingActivity;
import com.belvilin.user.user.SucceedFeeaBackActivity;
import com.belvilin.user.user.feedback.dialog.FeedBackDialog;
import com.belvilin.user.user.login.FastLoginActivity;
import com.belvilin.user.user.login.LoginUtils;
import com.belvilin.user.utils.SettingUtils;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.BackendServer;

/** The Mine tab and what it opens: settings, personal data, nickname, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
	/**
	 * This is the base for the test's own requests, and the avatar check in
	 * personDataAvatarAndNickname matches it as the URL prefix.
	 */
	private static final String HOST = BackendServer.HOST;
	/**
	 * One client is shared by every test; its calls run synchronously on the test thread through
	 * call.
	 */
	private static final OkHttpClient HTTP = new OkHttpClient();
	/**
	 * Each sign-in uses a random mobile number, so repeated sign-ins in one run rarely collide on
	 * the server.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * The instance is kept so that signIn can read back the SMS code the server generated for a
	 * number.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = BackendServer.start();
	}

	@After
	public void settle() {
		TestUtil.settle();
	}

	@Test
	public void mineTabSignedOut() {
		MainActivity main = mineTab();
		View root = mine(main);
		assertEquals(View.VISIBLE, root.findViewById(R.id.mine_login).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.mine_name).getVisibility());
		ListView list = (ListView) root.findViewById(R.id.mine_list);
		String[] entries = main.getResources().getStringArray(R.array.mine_main);
		// The list holds seven rows. The last row's filldata_content text must equal entry 6 of
		// mine_main, which ties the adapter to that string array.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals(entries[6], ((TextView) list.getAdapter().getView(6, null, list).findViewById(R.id.filldata_content)).getText().toString());

		// Orders, personal data and the user row need a signed-in user: they open the sign-in screen.
		for (int position : new int[]{0, 1}) {
			// getNextStartedActivity pops one intent per call, so each assertion sees the intent
			// started by its own click and not an earlier one.
			list.performItemClick(null, position, position);
			assertEquals(FastLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		root.findViewById(R.id.mine_user_layout).performClick();
		assertEquals(FastLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The share row passes its URL as the shareUrl extra, which ShareEntryActivity reads.
		list.performItemClick(null, 2, 2);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareEntryActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("http://m.carapp.example", share.getStringExtra("shareUrl"));
		list.performItemClick(null, 5, 5);
		assertEquals(PersonalSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 6, 6);
		Intent dial = shadowOf(main).getNextStartedActivity();
		// The contact row uses ACTION_DIAL with a tel: URI, which only opens the dialer.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());

		// Check update with the stand-in's latest version installed: "up to date", no dialog.
		installedVersion(2);
		Dialog atStart = ShadowDialog.getLatestDialog();
		list.performItemClick(null, 3, 3);
		// The loading toast appears as soon as the row is clicked. The result toast only arrives
		// after the version request returns, hence the wait.
		assertEquals(main.getString(R.string.update_loading), ShadowToast.getTextOfLatestToast());
		TestUtil.waitFor(() -> main.getString(R.string.update_is_new).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowDialog.getLatestDialog() == atStart);
	}

	@Test
	public void mineTabSignedInAndSettingsLogout() {
		// signIn runs before MainActivity is built, so the Mine fragment reads the signed-in state
		// when it is first created.
		UserInfo user = signIn();
		MainActivity main = mineTab();
		View root = mine(main);
		assertEquals(View.GONE, root.findViewById(R.id.mine_login).getVisibility());
		assertEquals(user.getMobile(), ((TextView) root.findViewById(R.id.mine_mobile)).getText().toString());
		root.findViewById(R.id.mine_user_layout).performClick();
		assertEquals(PersonDataActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		((ListView) root.findViewById(R.id.mine_list)).performItemClick(null, 0, 0);
		assertEquals(OrderListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		((ListView) root.findViewById(R.id.mine_list)).performItemClick(null, 5, 5);
		Intent settingIntent = shadowOf(main).getNextStartedActivity();
		PersonalSettingActivity setting = Robolectric.buildActivity(PersonalSettingActivity.class, settingIntent).setup().get();
		assertEquals(main.getResources().getStringArray(R.array.mine_main)[5], title(setting));
		assertEquals(View.VISIBLE, setting.findViewById(R.id.personalDataLayout).getVisibility());
		setting.findViewById(R.id.personalDataLayout).performClick();
		assertEquals(PersonDataActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		// The token is read before logout clears it, so it can then be used to show that the
		// server no longer accepts it.
		String token = SettingUtils.getAccessToken(setting);
		setting.findViewById(R.id.login_out).performClick();
		// Logout involves a request, so the test polls until the activity finishes before checking
		// that the local login flag and the stored user are gone.
		TestUtil.waitFor(setting::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertFalse(SettingUtils.getIsLogin(setting));
		assertNull(DbDao.getUserByUserId(user.getId()));
		// The server no longer knows the token.
		assertEquals(1003, get("/user/get_userinfo?access_token=" + token).get("code").getAsInt());

		// Delivering RESULT_OK to MainActivity stands in for the return from settings; Mine then
		// shows the sign-in view again and hides the mobile number.
		shadowOf(main).receiveResult(settingIntent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, root.findViewById(R.id.mine_login).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.mine_mobile).getVisibility());
	}

	@Test
	public void settingsSignedOutShareClearAndUpdate() {
		// This test never signs in, so settings opens signed out. It hides the personal-data row
		// completely but only makes logout INVISIBLE, and the two asserts keep that difference.
		PersonalSettingActivity setting = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
		assertEquals(View.GONE, setting.findViewById(R.id.personalDataLayout).getVisibility());
		assertEquals(View.INVISIBLE, setting.findViewById(R.id.login_out).getVisibility());

		setting.findViewById(R.id.share_btn).performClick();
		assertEquals(ShareEntryActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.cacheClear).performClick();
		assertEquals(setting.getString(R.string.clear_cache), ShadowToast.getTextOfLatestToast());

		// The installed version is still the default here, so the server's newer version produces
		// an UpgradeDialog and not the up-to-date toast.
		setting.findViewById(R.id.updtasOnline).performClick();
		assertEquals(setting.getString(R.string.update_loading), ShadowToast.getTextOfLatestToast());
		TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertTrue(upgrade.isShowing());
		// The dialog shows the notes the stand-in gave for its newer version.
		assertTrue(hasText(upgrade.getWindow().getDecorView(), "新增平行进口车专区"));
		upgrade.dismiss();
		// With that version installed: "up to date" and no new dialog.
		installedVersion(2);
		setting.findViewById(R.id.updtasOnline).performClick();
		TestUtil.waitFor(() -> setting.getString(R.string.update_is_new).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowDialog.getLatestDialog() == upgrade);
	}

	@Test
	// Native graphics' BitmapFactory.decodeFile needs java.io opened to Robolectric (--add-opens), which the build doesn't give.
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void personDataAvatarAndNickname() throws Exception {
		UserInfo user = signIn();
		PersonDataActivity person = Robolectric.buildActivity(PersonDataActivity.class).setup().get();
		assertEquals(user.getMobile(), ((TextView) person.findViewById(R.id.accounts_num)).getText().toString());

		person.findViewById(R.id.mine_photo).performClick();
		Intent picker = shadowOf(person).getNextStartedActivityForResult().intent;
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		// A solid 64 by 48 PNG written to the cache directory is the picked image; its path goes
		// in the img_paths list extra, which the screen reads.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> paths = new ArrayList<>();
		paths.add(picked.getAbsolutePath());
		shadowOf(person).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("img_paths", paths));
		// The avatar may still be null before the upload completes. String.valueOf turns that into
		// the string "null", which never matches the prefix, so the poll keeps waiting instead of
		// throwing.
		TestUtil.waitFor(() -> String.valueOf(DbDao.getUserByUserId(user.getId()).getUser_avatar()).startsWith(HOST + "/upload/"));
		String avatar = DbDao.getUserByUserId(user.getId()).getUser_avatar();
		// The local record and the server must hold the same avatar URL.
		assertEquals(avatar, userInfo().get("user_avatar").getAsString());
		// The Mine tab loads the new avatar.
		MainActivity main = mineTab();
		// Glide loads the avatar asynchronously, so the drawable is polled until Glide has put its
		// fetched image in the transition.
		ImageView mineAvatar = (ImageView) mine(main).findViewById(R.id.mine_avatar);
		// Glide fades from the placeholder to the picture it fetched from the stand-in (not to the error image).
		TestUtil.waitFor(() -> mineAvatar.getDrawable() instanceof TransitionDrawable
				&& ((TransitionDrawable) mineAvatar.getDrawable()).getDrawable(1) instanceof GlideDrawable);

		// Nickname: blank is refused before any request; a name is trimmed, sent, stored and shown.
		person.findViewById(R.id.nicknameLayout).performClick();
		Intent nickIntent = shadowOf(person).getNextStartedActivityForResult().intent;
		NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, nickIntent).setup().get();
		EditText edit = (EditText) nick.findViewById(R.id.nick_name_edit);
		edit.setText("   ");
		nick.findViewById(R.id.nick_name_save).performClick();
		// toastText is used because this message comes through ToastUtils' own view, which
		// ShadowToast's plain text does not cover.
		assertEquals("昵称不能为空", toastText());
		edit.setText(" 老司机 ");
		nick.findViewById(R.id.nick_name_save).performClick();
		TestUtil.waitFor(nick::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
		// The saved name is the trimmed text, both in the local database and on the server.
		assertEquals("老司机", DbDao.getUserByUserId(user.getId()).getUser_name());
		assertEquals("老司机", userInfo().get("user_name").getAsString());
		// After the result arrives, the personal data screen reloads and shows the new nickname.
		shadowOf(person).receiveResult(nickIntent, Activity.RESULT_OK, null);
		assertEquals("老司机", ((TextView) person.findViewById(R.id.nickname)).getText().toString());

		// no local record of the user: the server's answer to an upload is taken without one
		DbDao.deleteAll();
		// With the local table emptied, the upload result has no local user to update. The test
		// then waits for the server's avatar to change away from the first upload's URL.
		shadowOf(person).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("img_paths", paths));
		TestUtil.waitFor(() -> !avatar.equals(userInfo().get("user_avatar").getAsString()));
		// settle runs here so the upload's remaining callbacks finish before the test ends, with
		// no local user to touch.
		TestUtil.settle();
	}

	@Test
	public void feedbackFromMineTab() {
		MainActivity main = mineTab();
		((ListView) mine(main).findViewById(R.id.mine_list)).performItemClick(null, 4, 4);
		// Row 4 shows FeedBackDialog under its tag; DialogFragment.show commits asynchronously,
		// hence the wait.
		TestUtil.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(FeedBackDialog.TAG) != null);
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(FeedBackDialog.TAG);
		EditText advice = (EditText) dialog.getView().findViewById(R.id.advice);
		View commit = dialog.getView().findViewById(R.id.feedback_commit);

		// A single character fails the dialog's own length rule, so the limit toast appears at
		// once and no request is made.
		advice.setText("好");
		commit.performClick();
		assertEquals(main.getString(R.string.feedback_content_limit), toastText());
		// Two spaces pass the dialog's length rule; the server trims them and refuses: the dialog stays.
		advice.setText("  ");
		commit.performClick();
		TestUtil.waitFor(() -> main.getString(R.string.submit_fail).equals(toastText()));
		// isAdded still being true means a refused submission leaves the dialog open.
		assertTrue(dialog.isAdded());

		advice.setText("希望多一些新能源车型");
		commit.performClick();
		TestUtil.waitFor(() -> main.getString(R.string.submit_success).equals(toastText()));
		// A successful submission dismisses the dialog, so the fragment with that tag disappears
		// from the manager.
		TestUtil.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(FeedBackDialog.TAG) == null);
	}

	@Test
	public void succeedFeedbackScreenOpens() {
		// Nothing in the code starts it; it opens on its own with its title and layout.
		SucceedFeeaBackActivity done = Robolectric.buildActivity(SucceedFeeaBackActivity.class).setup().get();
		// The title is entry 4 of mine_main, the same entry as the feedback row.
		assertEquals(done.getResources().getStringArray(R.array.mine_main)[4], title(done));
		assertTrue(hasText(done.getWindow().getDecorView(), "感谢您的反馈"));
	}

	// ---------------------------------------------------------------- helpers

	/** A real sign-in against the stand-in, stored as FastLoginFragment stores it. */
	private UserInfo signIn() {
		// nextInt(100000000) gives 0 to 99999999, and %08d pads it to eight digits (for example 42
		// becomes "00000042"), so the number always has 11 digits.
		String mobile = "139" + String.format("%08d", RANDOM.nextInt(100000000));
		// The SMS request must answer code 0 before a login with that number is tried.
		assertEquals(0, get("/common/mobile_sms_send?mobile=" + mobile + "&phrase=").get("code").getAsInt());
		JsonObject login = post("/user/login", new FormBody.Builder().add("mobile", mobile)
				.add("verify_code", server.smsCode(mobile)).build());
		String token = login.getAsJsonObject("data").get("access_token").getAsString();
		Application app = RuntimeEnvironment.getApplication();
		// The token must be stored before userInfo runs, because userInfo reads it from
		// SettingUtils.
		SettingUtils.setAccessToken(app, token);
		JsonObject info = userInfo();
		// Gson maps the server's data object onto UserInfo. LoginUtils.loginIn then records it, so
		// the app sees the same state a login through the UI leaves.
		UserInfo user = new Gson().fromJson(info, UserInfo.class);
		LoginUtils.loginIn(user, app);
		return user;
	}

	/**
	 * The token is read again on every call, so after logout or a new sign-in this always queries
	 * the current one.
	 */
	private JsonObject userInfo() {
		return get("/user/get_userinfo?access_token=" + SettingUtils.getAccessToken(RuntimeEnvironment.getApplication()))
				.getAsJsonObject("data");
	}

	private static JsonObject get(String path) {
		return call(new Request.Builder().url(HOST + path).build());
	}

	private static JsonObject post(String path, FormBody body) {
		return call(new Request.Builder().url(HOST + path).post(body).build());
	}

	/**
	 * The response is closed by try-with-resources. IOException is wrapped as unchecked, so get
	 * and post can run inside the lambdas given to waitFor.
	 */
	private static JsonObject call(Request request) {
		try (okhttp3.Response response = HTTP.newCall(request).execute()) {
			// The whole body is parsed as one JSON object; a body that is not a JSON object makes
			// Gson throw.
			return new Gson().fromJson(response.body().string(), JsonObject.class);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static MainActivity mineTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_my).performClick();
		// MainActivity checks the version at its start: its upgrade dialog comes first.
		TestUtil.waitFor(() -> mineOrNull(main) != null && ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
		// Intents started during launch are dropped, so a test's first getNextStartedActivity
		// returns the intent from its own click.
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	private static View mine(MainActivity main) {
		View root = mineOrNull(main);
		assertNotNull(root);
		return root;
	}

	private static View mineOrNull(MainActivity main) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof com.belvilin.user.user.MineFragment && f.getView() != null) {
				return f.getView();
			}
		}
		return null;
	}

	private static void installedVersion(int versionCode) {
		Application app = RuntimeEnvironment.getApplication();
		// This changes the package info Robolectric holds, so the app's later package lookups see
		// the new versionCode (2 makes the version check report up to date).
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
	}

	/**
	 * title_center is the shared title bar's centre text, used for both the settings and feedback
	 * screens.
	 */
	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title_center)).getText().toString();
	}

	/** The text of the latest toast, plain or ToastUtils' own view. */
	private static String toastText() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View view = toast.getView();
		// ToastUtils' custom view holds its text in R.id.toast. Any other toast falls back to
		// ShadowToast's recorded text.
		TextView text = view == null ? null : (TextView) view.findViewById(R.id.toast);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The search is depth first over the whole view tree, and a substring of any TextView's text
	 * counts as a match.
	 */
	private static boolean hasText(View view, String part) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
			return true;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasText(group.getChildAt(i), part)) {
					return true;
				}
			}
		}
		return false;
	}
}
