/*
 * Exercises the Home tab's page bridge by calling `NewJavaInjectedUtils` methods directly with the
 * JSON the page's script would pass. Each call is then checked for its tab switch, Buy list filter
 * or started activity. `setUp` builds MainActivity, finds HomeFragment by tag, and takes its
 * WebView plus the object registered on it under "NewJavaInjectedUtils". `idle()` advances the
 * main looper by 600 ms after clicks and calls so posted work runs. `rows()` reads the Buy list's
 * car ids in order. The class runs on a 360 by 2000 dp screen.
 */
package com.belvilin.user.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.bean.Car;
import com.belvilin.user.buy.BuyCarTest;
import com.belvilin.user.buy.SearchActivity;
import com.belvilin.user.detail.CarDetailActivity;
import com.belvilin.user.launch.MainActivity;
import com.belvilin.user.webview.NewJavaInjectedUtils;
import com.belvilin.user.webview.ui.WebViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.BackendServer;

/** The Home tab's page and its bridge (issues 7 and 13): the page's calls, driven as its script makes them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeBridgeTest {
	private MainActivity main;
	private WebView page;
	private NewJavaInjectedUtils bridge;

	@Before
	public void setUp() {
		BackendServer.start();
		// The looper is idled after setup so HomeFragment and its WebView exist before they are
		// looked up.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
		page = home.getHomeWebView();
		// The interface object the fragment registered on the WebView, fetched by its name.
		bridge = (NewJavaInjectedUtils) shadowOf(page).getJavascriptInterface("NewJavaInjectedUtils");
	}

	@After
	public void settle() {
		TestUtil.settle();
	}

	@Test
	public void brandCallsOpenBuyTabFiltered() {
		// the Buy tab, paged on to its second page
		main.findViewById(R.id.home_buycar).performClick();
		// The first page holds 10 rows. Pulling up by 300 loads the next page, bringing the total
		// to 14.
		TestUtil.waitFor(() -> main.findViewById(R.id.pull_listview) != null && rows().size() == 10);
		BuyCarTest.pull(pullView(), -300);
		TestUtil.waitFor(() -> rows().size() == 14);

		// a brand from the page starts again from page 1
		homeCalls("{\"type\":\"Brand\",\"id\":\"2\",\"name\":\"宝马\"}");
		// The list drops to the two cars of brand id 2 rather than filtering the 14 already
		// loaded, and the Buy tab is selected.
		TestUtil.waitFor(() -> rows().equals(Arrays.asList("1004", "1005")));
		assertTrue(((RadioButton) main.findViewById(R.id.home_buycar)).isChecked());
		assertEquals("宝马", text(R.id.search_bar_brand));

		// a keyword searched from the Home tab lists in the Buy tab; a brand from the page then drops it
		main.findViewById(R.id.home_home).performClick();
		idle();
		main.findViewById(R.id.home_search).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), it.getComponent().getClassName());
		// Simulates SearchActivity returning the keyword, which lists its matches in the Buy tab.
		shadowOf(main).receiveResult(it, Activity.RESULT_OK, new Intent().putExtra("KEYWORDS_KEY", "中东版"));
		TestUtil.waitFor(() -> rows().equals(Arrays.asList("1003", "1011")));
		assertTrue(((RadioButton) main.findViewById(R.id.home_buycar)).isChecked());
		// A brand after a keyword search shows only the brand's two cars, so the keyword is no
		// longer applied.
		homeCalls("{\"type\":\"Brand\",\"id\":\"2\",\"name\":\"宝马\"}");
		TestUtil.waitFor(() -> rows().equals(Arrays.asList("1004", "1005")));

		// AllBrand clears the filters: 10 rows starting at car 1001, with both labels back to
		// their defaults.
		homeCalls("{\"type\":\"AllBrand\"}");
		TestUtil.waitFor(() -> rows().size() == 10 && "1001".equals(rows().get(0)));
		assertEquals("全部品牌", text(R.id.search_bar_brand));
		assertEquals("类型", text(R.id.search_bar_type));

		// "more cars" of the imported class, also from page 1
		BuyCarTest.pull(pullView(), -300);
		TestUtil.waitFor(() -> rows().size() == 14);
		// After paging on again, LoadmoreCar with carClass 2 lists only that class's five cars and
		// sets the type label.
		homeCalls("{\"type\":\"LoadmoreCar\",\"carClass\":\"2\"}");
		TestUtil.waitFor(() -> rows().equals(Arrays.asList("1003", "1005", "1007", "1011", "1014")));
		assertEquals("平行进口车", text(R.id.search_bar_type));
	}

	/** Back to the Home tab, whose page makes the bridge call. */
	private void homeCalls(String json) {
		// The Home tab is selected first because the call comes from its page; idling before and
		// after lets the switch and the call's effects run.
		main.findViewById(R.id.home_home).performClick();
		idle();
		bridge.onCommUrl(json);
		idle();
	}

	private PullToRefreshListView pullView() {
		return (PullToRefreshListView) main.findViewById(R.id.pull_listview);
	}

	@Test
	public void pageCallsRoute() {
		// The page loads the shop's root address on start.
		assertEquals("http://m.carshop.example", shadowOf(page).getLastLoadedUrl());

		// `startCarCombo` opens WebViewActivity with the JSON's url and title as extras.
		bridge.startCarCombo("{\"title\":\"套餐\",\"url\":\"http://m.carshop.example/combo\"}");
		idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://m.carshop.example/combo", next.getStringExtra("wap_url"));
		assertEquals("套餐", next.getStringExtra("wap_title"));

		bridge.onCommUrl("{\"type\":\"CommUrl\",\"url\":\"http://m.carshop.example/a\",\"title\":\"活动\"}");
		idle();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://m.carshop.example/a", next.getStringExtra("wap_url"));
		assertEquals("活动", next.getStringExtra("wap_title"));

		bridge.onCommUrl("{\"type\":\"CarDetail\",\"id\":\"1003\"}");
		idle();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(CarDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1003", next.getStringExtra("CAR_ID"));

		bridge.onCommUrl("{\"type\":\"Tel\"}");
		idle();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, next.getAction());
		assertEquals("tel:400-000-0000", next.getDataString());

		// A download from the page hands the file address to an ACTION_VIEW intent.
		shadowOf(page).getDownloadListener().onDownloadStart("http://m.carshop.example/app.apk", "", "", "application/vnd.android.package-archive", 1);
		idle();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://m.carshop.example/app.apk", next.getDataString());

		// calls lacking what they need, or of no known type, open nothing
		bridge.onCommUrl("{\"type\":\"CommUrl\",\"title\":\"活动\"}");
		bridge.onCommUrl("{\"type\":\"CarDetail\"}");
		bridge.onCommUrl("{\"type\":\"Nothing\"}");
		bridge.startCarCombo("{\"url\":\"http://m.carshop.example/combo\"}");
		idle();
		// Every earlier intent was consumed, so a null here shows that none of the four incomplete
		// or unknown calls started anything.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backGoesBackInThePageFirst() {
		// the page went on from its first page to a second one
		shadowOf(page).pushEntryToHistory("http://m.carshop.example");
		shadowOf(page).pushEntryToHistory("http://m.carshop.example/list");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertEquals("http://m.carshop.example", page.getUrl());
		assertNull(ShadowToast.getLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.exit_doouble_check), ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** car_type_id of the rows the Buy tab's list shows, in order. */
	private List<String> rows() {
		// Non-Car items are skipped; a list with no adapter yet gives an empty list, so waits on
		// this never throw.
		List<String> out = new ArrayList<>();
		ListView list = pullView().getRefreshableView();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof Car) {
				out.add(((Car) o).getCar_type_id());
			}
		}
		return out;
	}

	private static void idle() {
		// `idleFor` advances the main looper clock by 600 ms, running tasks posted with delays
		// inside that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}
}
