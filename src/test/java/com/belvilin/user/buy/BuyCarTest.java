/*
 * Drives MainActivity's Buy tab under Robolectric against a BackendServer started before every
 * test. It checks paging and pull-to-refresh of the car list, the brand, type and sort panels, and
 * keyword search started from either tab. openBuyTab builds the activity and stores the pull view
 * and its inner ListView in fields that rows(), pullUp() and the asserts read, so it, or the same
 * steps, must run first. Replies are awaited by polling with TestUtil.waitFor, and idle() then
 * runs queued main-looper work before views are inspected. Rows are compared as lists of
 * car_type_id strings.
 */
package com.belvilin.user.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.bean.Car;
import com.belvilin.user.bean.Category;
import com.belvilin.user.bean.Items;
import com.belvilin.user.buy.adapter.ExpandBrandsAdapter;
import com.belvilin.user.detail.CarDetailActivity;
import com.belvilin.user.launch.MainActivity;
import com.belvilin.user.utils.ACache;
import com.belvilin.user.webview.ui.WebViewActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.BackendServer;

/**
 * The Buy tab (issue 7): car list and its paging, brand/type/sort filters, keyword search.
 * The screen is tall enough to show a whole page of rows, so a drag at the list's end pulls up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BuyCarTest {
	/**
	 * The car_type_ids of the first page in default order. The tests treat these ten rows as a
	 * full page, so pull-up stays on after them.
	 */
	private static final List<String> PAGE_1 = Arrays.asList("1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009", "1010");

	/**
	 * Kept only so a test can recreate the activity; openBuyTab is the only method that sets it.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * Set by openBuyTab or searchFromHomeTab. rows() reads list, so calling it earlier throws.
	 */
	private PullToRefreshListView pull;
	private ListView list;

	@Before
	public void setUp() {
		// Runs before each test. pullUpAfterAFailedOneLoadsTheNextPage stops the server and calls
		// this again mid-test.
		BackendServer.start();
	}

	@After
	public void settle() {
		TestUtil.settle();
	}

	@Test
	public void carListPagesAndOpensDetail() {
		openBuyTab();
		assertEquals(PAGE_1, rows());
		// While rows are shown, the empty view's price-comparison button stays hidden.
		assertTrue(!main.findViewById(R.id.bijia_rightnow).isShown());

		// a full page leaves pull-up on: it appends page 2 (the last 4), which ends pull-up
		pullUp();
		// Ten rows from page 1 plus four from page 2 gives 14.
		TestUtil.waitFor(() -> rows().size() == 14);
		assertEquals(Arrays.asList("1011", "1012", "1013", "1014"), rows().subList(10, 14));
		// A second pull-up adds nothing, because the short page turned pull-up off.
		pullUp();
		idle();
		assertEquals(14, rows().size());
		// loading has ended: the footer, shown at the list's end, takes no space
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertTrue(footer.isShown());
		assertEquals(0, footer.getHeight());

		// pull down reloads page 1 in place of what was shown (the first drag scrolls back to the top)
		pull(pull, 300);
		// Lets the first drag's scroll to the top settle, so the second drag starts at the top and
		// triggers the reload.
		idle();
		pull(pull, 300);
		// Waits until the reload has replaced the 14 rows with 10.
		TestUtil.waitFor(() -> rows().size() == 10);
		assertEquals(PAGE_1, rows());

		clickText(list, "奥迪Q5 2016款 40 TFSI 技术型");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CarDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", next.getStringExtra("CAR_ID"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void pullUpAtTheEndAfterTheListIsLaidOutAgain() {
		openBuyTab();
		// the rows overflow this screen: scroll to the last car (the footer is not selectable), then a
		// sort's reply lays the list out again with the rows ending at the bottom edge
		list.setSelection(list.getAdapter().getCount() - 2);
		idle();
		main.findViewById(R.id.search_bar_sort_layout).performClick();
		idle();
		clickText(main.findViewById(R.id.select_layout), "价格最低");
		// The cheapest-first sort puts 1012 first, which shows the sort's reply has arrived.
		TestUtil.waitFor(() -> "1012".equals(rows().get(0)));
		idle();
		// The list is still scrolled after the new layout, so the pull-up below starts at the end
		// and not at the top.
		assertTrue(list.getFirstVisiblePosition() > 0);

		pullUp();
		TestUtil.waitFor(() -> rows().size() == 14);
	}

	@Test
	public void pullUpAfterAFailedOneLoadsTheNextPage() {
		openBuyTab();
		// The system property holds the running HttpServer. Removing it and stopping it with no
		// delay makes the following pull-up fail.
		HttpServer down = (HttpServer) System.getProperties().remove("standin.BackendServer.http");
		down.stop(0);
		pullUp();
		// Lets the failed request finish before the server comes back.
		TestUtil.settle();
		idle();
		BackendServer.start();
		pullUp();
		// Page 2 still loads, so a failed pull-up does not end paging.
		TestUtil.waitFor(() -> rows().size() == 14);
	}

	@Test
	public void panelsOpenAfterTheScreenIsBuiltAgain() {
		openBuyTab();
		// Waits until the brand list is cached, so the recreated screen can build its panels from
		// the cache.
		TestUtil.waitFor(() -> ACache.get(main, "brand_cache").getAsObject("brand_key_total") != null);
		controller.recreate();
		// recreate gives a new activity instance, so main must be fetched again before any view
		// lookup.
		main = controller.get();
		View panel = main.findViewById(R.id.select_layout);
		main.findViewById(R.id.search_bar_brand_layout).performClick();
		idle();
		assertNotNull(find(panel, "路虎"));
		main.findViewById(R.id.search_bar_sort_layout).performClick();
		idle();
		assertNotNull(find(panel, "价格最低"));

		// a brand list that came back empty opens an empty panel
		ACache.get(main, "brand_cache").put("brand_key_total", new ArrayList<Category>());
		main.findViewById(R.id.search_bar_brand_layout).performClick();
		idle();
		assertTrue(panel.isShown());
	}

	@Test
	public void brandRowWithoutCategoriesKeepsNothingOfTheRowBefore() {
		// audi gets one filled category, written straight into the array from getCategories();
		// none has null categories.
		Items audi = new Items(), none = new Items();
		audi.getCategories()[0] = new Gson().fromJson("{\"id\":\"1\",\"title\":\"奥迪\"}", Category.class);
		none.setCategories(null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExpandBrandsAdapter adapter = new ExpandBrandsAdapter(Arrays.asList(audi, none), main, null, null, 720);
		// The first call inflates a row. The second passes that row back as convertView, checking
		// that reuse clears the text and the tag left by audi.
		View row = adapter.getGroupView(0, false, null, new android.widget.FrameLayout(main));
		row = adapter.getGroupView(1, false, row, null);
		assertEquals(View.GONE, row.findViewById(R.id.brand_text1).getVisibility());
		assertNull(row.findViewById(R.id.brand_layout1).getTag(R.id.expand_category));
	}

	@Test
	public void brandFilter() {
		openBuyTab();
		main.findViewById(R.id.search_bar_brand_layout).performClick();
		idle();
		View panel = main.findViewById(R.id.select_layout);
		TestUtil.waitFor(() -> find(panel, "路虎") != null);
		// Opening the brand panel stores the brand list under brand_key_total.
		assertNotNull(ACache.get(main, "brand_cache").getAsObject("brand_key_total"));
		// grouped by alpha_pinyin: the B row holds 宝马, 奔驰, 本田
		assertEquals("B", text(panel, R.id.head, 1));

		// Tapping a brand shows its series, headed by the "车系不限" entry.
		clickText(panel, "奥迪");
		TestUtil.waitFor(() -> find(panel, "奥迪Q7") != null);
		assertNotNull(find(panel, "车系不限"));
		clickText(panel, "奥迪Q5");
		// The series filter leaves only car 1002.
		TestUtil.waitFor(() -> rows().equals(Arrays.asList("1002")));
		// The bar label is the brand title followed by the series title, with no separator.
		assertEquals("奥迪奥迪Q5", ((TextView) main.findViewById(R.id.search_bar_brand)).getText().toString());
		assertTrue(!panel.isShown());

		// the brand alone
		main.findViewById(R.id.search_bar_brand_layout).performClick();
		idle();
		clickText(panel, "车系不限");
		// The brand without a series gives the three cars of that brand.
		TestUtil.waitFor(() -> rows().equals(Arrays.asList("1001", "1002", "1003")));
		assertEquals("奥迪", ((TextView) main.findViewById(R.id.search_bar_brand)).getText().toString());

		main.findViewById(R.id.search_bar_brand_layout).performClick();
		idle();
		clickText(panel, "全部品牌");
		// "全部品牌" drops the brand filter and restores the default first page.
		TestUtil.waitFor(() -> rows().equals(PAGE_1));

		// the panel, built again after the type panel took its place, shows brands and series from the cache
		main.findViewById(R.id.search_bar_type_layout).performClick();
		idle();
		main.findViewById(R.id.search_bar_brand_layout).performClick();
		idle();
		clickText(panel, "奥迪");
		// The brand's series show right away after the panel is rebuilt, without waiting for a
		// reply.
		assertNotNull(find(panel, "车系不限"));
		clickText(panel, "奥迪A4L");
		TestUtil.waitFor(() -> rows().equals(Arrays.asList("1001")));
	}

	@Test
	public void typeAndSortCombine() {
		openBuyTab();
		main.findViewById(R.id.search_bar_type_layout).performClick();
		idle();
		View panel = main.findViewById(R.id.select_layout);
		clickText(panel, "平行进口车");
		// The type filter leaves five cars.
		TestUtil.waitFor(() -> rows().equals(Arrays.asList("1003", "1005", "1007", "1011", "1014")));
		assertEquals("平行进口车", ((TextView) main.findViewById(R.id.search_bar_type)).getText().toString());

		// the type stays when a sort is picked: cheapest price, highest first
		main.findViewById(R.id.search_bar_sort_layout).performClick();
		idle();
		clickText(panel, "价格最高");
		// The type filter is kept, and the five cars come back in the new order.
		TestUtil.waitFor(() -> rows().equals(Arrays.asList("1014", "1005", "1003", "1007", "1011")));

		main.findViewById(R.id.search_bar_type_layout).performClick();
		idle();
		clickText(panel, "全部");
		// Waits for both the size and the first id. Size alone could match a list that has not
		// been re-sorted yet.
		TestUtil.waitFor(() -> rows().size() == 10 && "1014".equals(rows().get(0)));
		assertEquals(Arrays.asList("1014", "1005", "1003", "1007", "1011", "1002", "1006", "1013", "1004", "1001"), rows());

		// the sort panel, built again after the type panel, marks the sort in force
		main.findViewById(R.id.search_bar_sort_layout).performClick();
		idle();
		// orangeEC is the colour that marks the sort in force. The next two asserts check that
		// only "价格最高" carries it.
		int marked = main.getResources().getColor(R.color.orangeEC);
		assertEquals(marked, find(panel, "价格最高").getCurrentTextColor());
		assertTrue(marked != find(panel, "默认排序").getCurrentTextColor());
		clickText(panel, "价格最低");
		TestUtil.waitFor(() -> rows().equals(Arrays.asList("1012", "1010", "1009", "1008", "1001", "1004", "1013", "1006", "1002", "1011")));
		main.findViewById(R.id.search_bar_sort_layout).performClick();
		idle();
		clickText(panel, "默认排序");
		// "默认排序" brings back the unsorted first page.
		TestUtil.waitFor(() -> rows().equals(PAGE_1));

		// back closes an open panel before it asks to exit
		main.findViewById(R.id.search_bar_sort_layout).performClick();
		idle();
		// Calls onKeyDown directly rather than dispatching the key through the window.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!panel.isShown());
		// No toast means the back press closed the panel and never reached the exit prompt.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void searchFromBuyTab() {
		openBuyTab();
		main.findViewById(R.id.search_ed).performClick();
		// Robolectric only records the started intent. startSearch builds the SearchActivity from
		// it.
		SearchActivity search = startSearch(main);
		TestUtil.waitFor(() -> find(search.findViewById(R.id.hotwords_gv), "中东版") != null);
		clickText(search.findViewById(R.id.hotwords_gv), "中东版");
		// Hands the finished search's result back to main's onActivityResult.
		returnResult(main, search);
		// The hot word "中东版" matches two cars.
		TestUtil.waitFor(() -> rows().equals(Arrays.asList("1003", "1011")));
		assertEquals("中东版", ((TextView) main.findViewById(R.id.search_ed)).getText().toString());

		// a typed keyword that matches nothing shows the empty view, whose button opens the price comparison
		main.findViewById(R.id.search_ed).performClick();
		SearchActivity typed = startSearch(main);
		((TextView) typed.findViewById(R.id.search_ed)).setText("没有这款车");
		// search_tv submits the text typed into the search field.
		typed.findViewById(R.id.search_tv).performClick();
		returnResult(main, typed);
		TestUtil.waitFor(() -> rows().isEmpty() && main.findViewById(R.id.bijia_rightnow).isShown());
		main.findViewById(R.id.bijia_rightnow).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The wap_url extra carries the page that the price-comparison button opens.
		assertEquals("http://m.pricecompare.example/", web.getStringExtra("wap_url"));
	}

	@Test
	public void searchFromHomeTab() {
		// The activity is built directly here and opens on the home tab, so the pull and list
		// fields are set only once the Buy tab appears.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		main.findViewById(R.id.home_search).performClick();
		SearchActivity search = startSearch(main);
		TestUtil.waitFor(() -> find(search.findViewById(R.id.hotwords_gv), "途观") != null);
		clickText(search.findViewById(R.id.hotwords_gv), "途观");
		returnResult(main, search);
		// The list view exists only after the search result has switched to the Buy tab.
		TestUtil.waitFor(() -> main.findViewById(R.id.pull_listview) != null);
		pull = (PullToRefreshListView) main.findViewById(R.id.pull_listview);
		list = pull.getRefreshableView();
		TestUtil.waitFor(() -> rows().equals(Arrays.asList("1009")));
		// The search result also checks the Buy tab's radio button.
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.home_buycar)).isChecked());
	}

	// ---------------------------------------------------------------- helpers

	private void openBuyTab() {
		// setup() takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.home_buycar).performClick();
		// The list view appears only once the Buy tab's content is attached.
		TestUtil.waitFor(() -> main.findViewById(R.id.pull_listview) != null);
		pull = (PullToRefreshListView) main.findViewById(R.id.pull_listview);
		list = pull.getRefreshableView();
		// Waits for the first page before the tests assert on it.
		TestUtil.waitFor(() -> !rows().isEmpty());
		idle();
	}

	private static SearchActivity startSearch(MainActivity main) {
		// Asserts that the next started intent targets SearchActivity, then builds that activity
		// with the intent so it receives the intent's extras.
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, it).setup().get();
	}

	private static void returnResult(MainActivity main, SearchActivity search) {
		// The search must have finished itself before its result is taken.
		assertTrue(search.isFinishing());
		// The search's own intent serves as the request intent, together with the result code and
		// data it set.
		shadowOf(main).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		idle();
	}

	/** car_type_id of the rows the list shows, in order. */
	private List<String> rows() {
		// getItem can return items that are not cars, such as the footer; those are skipped, so
		// only car rows are counted.
		List<String> out = new ArrayList<>();
		// Returns an empty list until an adapter is set, so waitFor conditions can poll before the
		// first load without throwing.
		if (list.getAdapter() == null) {
			return out;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof Car) {
				out.add(((Car) o).getCar_type_id());
			}
		}
		return out;
	}

	private void pullUp() {
		// A negative dy drags upward, starting near the bottom edge.
		pull(pull, -300);
	}

	/** Drags a finger over the pull-to-refresh view by dy pixels. */
	public static void pull(PullToRefreshListView pull, int dy) {
		long t = SystemClock.uptimeMillis();
		// Downward drags start 5 px below the top and upward drags 5 px above the bottom, so the
		// finger stays inside the view. With height h and dy -300, y runs from h-5 to h-305.
		float x = pull.getWidth() / 2f, y = dy > 0 ? 5 : pull.getHeight() - 5;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, each dy/10 further and 10 ms apart, so the drag arrives in steps rather than
		// as one jump.
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		// Lifts the finger at the full offset, 120 ms after the down event.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	private static void idle() {
		// Advances the main looper's clock by 600 ms and runs every task due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/**
	 * Returns the nth shown view with that id, in depth-first order. It throws if fewer than nth+1
	 * such views are shown.
	 */
	private static String text(View root, int id, int nth) {
		List<View> found = new ArrayList<>();
		collect(root, id, found);
		return ((TextView) found.get(nth)).getText().toString();
	}

	private static void collect(View v, int id, List<View> out) {
		// Only shown views count, so hidden rows do not shift the index.
		if (v.getId() == id && v.isShown()) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** The shown TextView under root whose text is text, or null. */
	static TextView find(View root, String text) {
		// Depth-first search that returns the first match. Hidden TextViews never match.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Taps the text: an item click when it sits in a list or grid row, else a click on the nearest clickable view. */
	static void clickText(View root, String text) {
		View v = find(root, text);
		assertNotNull("no view shows " + text, v);
		while (v != null) {
			// A row inside an AdapterView is clicked through the AdapterView, because item clicks
			// go to its item listener and not to the row's own click listener.
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> av = (AdapterView<?>) v.getParent();
				int position = av.getPositionForView(v);
				av.performItemClick(v, position, av.getItemIdAtPosition(position));
				break;
			}
			if (v.hasOnClickListeners()) {
				v.performClick();
				break;
			}
			// Climbs to the parent. The loop ends once the parent is no longer a View.
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		// Runs the work posted by the click before the caller asserts.
		idle();
	}
}
