/*
 * Starts SplashActivity and MainActivity under Robolectric against CarshopServer and
 * BackendServer, both started before each test, and checks what the main page loads and opens.
 * startMain builds MainActivity and waits for its grid to get an adapter, the sign that the index
 * data is bound. Tests then read tile views straight from the adapter, click views, and take the
 * started intent from the activity shadow. Other tests stop the server to force the reload view,
 * send the sale-intent form, and sign in through the app's network client before handing the login
 * broadcast to its receiver.
 */
package com.belvilin.user.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilin.user.KQCApplication;
import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.activity.CarDetailsActivity;
import com.belvilin.user.activity.MainActivity;
import com.belvilin.user.activity.SplashActivity;
import com.belvilin.user.adapter.MorePreferentialAdapter;
import com.belvilin.user.utils.LocalBroadcastUtils;
import com.belvilin.user.utils.SettingUtils;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import standin.BackendServer;
import standin.CarshopServer;

/** The older version's own start: old SplashActivity, the old main page and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class OldStartTest {

	@Before
	public void setUp() {
		CarshopServer.start();
		BackendServer.start();
	}

	@After
	public void settle() {
		TestUtil.settle();
	}

	private static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.gv_more);
		// The grid gets its adapter once the index data is bound, so returning earlier could leave
		// it empty.
		TestUtil.waitFor(() -> grid.getAdapter() != null);
		return main;
	}

	/** Text of the latest toast (ToastUtils shows its own view). */
	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(kqc_user.library_util.R.id.toast)).getText().toString();
	}

	private static String text(android.view.View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Class name of the next started activity; if nothing was started, getComponent is called on
	 * null and the call throws.
	 */
	private static String started(android.app.Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashOpensOldMainOnFirstAndLaterStart() {
		// Both starts share the stored settings: the guide flag is false on the first start and
		// true on the second, and both starts open MainActivity.
		for (int start = 0; start < 2; start++) {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			assertEquals(start == 1, SettingUtils.getIsGuide(splash));
			// Advances the main looper by 3000 ms so the splash's delayed start runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			assertEquals(MainActivity.class.getName(), started(splash));
			assertTrue(splash.isFinishing());
			assertTrue(SettingUtils.getIsGuide(splash));
		}
	}

	@Test
	public void gridListsIndexPageAndTilesOpenCarDetails() throws Exception {
		MainActivity main = startMain();
		GridView grid = main.findViewById(R.id.gv_more);
		// The index page from the server gives six tiles.
		assertEquals(6, grid.getAdapter().getCount());
		android.view.View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("优惠价：27.28万", ((TextView) row.findViewById(R.id.tv_more_cc_price1)).getText().toString());
		// sizing the laid-out grid again keeps its height
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Idling first lets the initial sizing run; calling setGridViewHeight again must compute
		// the same height.
		int height = grid.getLayoutParams().height;
		main.setGridViewHeight(grid);
		assertEquals(height, grid.getLayoutParams().height);
		// a name with no digit 0-2 is all name: no series left from the row bound before
		JSONArray names = new JSONArray().put(new JSONObject().put("cc_bsy2_name", "大众帕萨特 2016款")).put(new JSONObject().put("cc_bsy2_name", "揽胜"));
		MorePreferentialAdapter more = new MorePreferentialAdapter(main, names);
		// Row 0's view is passed back as convertView for row 1, which is what would expose a field
		// left over from row 0.
		android.view.View recycled = more.getView(1, more.getView(0, null, grid), grid);
		assertEquals("揽胜", text(recycled, R.id.tv_more_cc_name));
		assertEquals("", text(recycled, R.id.tv_more_cds_name));

		// a tile opens the car it shows (the details page takes the first car of the series it is given)
		android.view.View tile = grid.getAdapter().getView(3, null, grid);
		// Name followed by series text is what the details page must show as its title.
		String shown = text(tile, R.id.tv_more_cc_name) + text(tile, R.id.tv_more_cds_name);
		grid.performItemClick(tile, 3, 3);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(CarDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("4", details.getStringExtra("cds_id"));
		CarDetailsActivity opened = Robolectric.buildActivity(CarDetailsActivity.class, details).setup().get();
		// The title starts as a placeholder and changes once the details arrive.
		TestUtil.waitFor(() -> !"车型详情".equals(text(opened.getWindow().getDecorView(), R.id.mLeftTitle)));
		assertEquals(shown, text(opened.getWindow().getDecorView(), R.id.mLeftTitle));

		// The car1 view opens series 4 and car 14.
		main.findViewById(R.id.car1).performClick();
		details = shadowOf(main).getNextStartedActivity();
		assertEquals("4", details.getStringExtra("cds_id"));
		assertEquals("14", details.getStringExtra("cc_id"));
	}

	@Test
	public void reloadViewLoadsTheIndexPageAgain() {
		// the stand-in is down: the index page fails and the reload view shows
		HttpsServer down = (HttpsServer) System.getProperties().remove("standin.CarshopServer.https");
		down.stop(0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestUtil.waitFor(() -> main.findViewById(R.id.touchReload) != null && main.findViewById(R.id.touchReload).isShown());

		CarshopServer.start();
		// Clicking the reload image loads the index again in the same activity: six tiles appear
		// and the reload view hides.
		main.findViewById(R.id.ReloadImg).performClick();
		GridView grid = main.findViewById(R.id.gv_more);
		TestUtil.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
		assertTrue(main.findViewById(R.id.activityContent).isShown());
		assertFalse(main.findViewById(R.id.touchReload).isShown());
	}

	@Test
	public void saleIntentFormSendsAndShowsAnswer() {
		MainActivity main = startMain();
		((EditText) main.findViewById(R.id.carMainBottomPersonEd)).setText("张三");
		((EditText) main.findViewById(R.id.carMainBottomPhoneEd)).setText("13800000000");
		main.findViewById(R.id.btn_saleintent_enter).performClick();
		assertEquals(main.getString(R.string.main_leave_like_fill_car), toast());

		((EditText) main.findViewById(R.id.carMainBottomCarEd)).setText("帕萨特");
		// Without a car, the form failed locally with the fill-car toast; with one, it sends and
		// shows the server's answer.
		main.findViewById(R.id.btn_saleintent_enter).performClick();
		TestUtil.waitFor(() -> "提交成功，我们会尽快与您联系".equals(toast()));
	}

	@Test
	public void doLoginBroadcastSignsOutAndOpensOldMain() throws Exception {
		MainActivity main = startMain();
		CarshopServer.addUser("13900000009", "pw1234");
		JSONObject login = new JSONObject().put("user_mobile", "13900000009").put("user_ctype", 0).put("user_passwd", "pw1234");
		boolean[] done = new boolean[1];
		// Signs in through the app's own network client so the session cookie lands in its
		// PersistentCookieStore; the handler only flags completion, whether the call succeeds or
		// fails.
		KQCApplication.mKQCApplication.getNetWorkClient().request(main, "user.login", login, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, String body) {
				done[0] = true;
			}

			@Override
			public void onFailure(int status, Header[] headers, String body, Throwable t) {
				done[0] = true;
			}
		});
		TestUtil.waitFor(() -> done[0]);
		// The login flag is set directly; the receiver must then clear both it and the stored
		// cookies.
		SettingUtils.setIsLogin(main, true);
		assertFalse(new PersistentCookieStore(main).getCookies().isEmpty());

		// Android hands a receiver registered on an activity that activity as its context (Robolectric
		// would hand the activity's base context), so the broadcast is delivered to the registered receiver here.
		Intent broadcast = LocalBroadcastUtils.getLoginIntent();
		// Exactly one receiver is registered for the login broadcast; handling it clears the
		// cookies and the flag and starts MainActivity.
		List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(broadcast);
		assertEquals(1, receivers.size());
		receivers.get(0).onReceive(main, broadcast);
		assertTrue(new PersistentCookieStore(main).getCookies().isEmpty());
		assertFalse(SettingUtils.getIsLogin(main));
		assertEquals(MainActivity.class.getName(), started(main));
	}
}
