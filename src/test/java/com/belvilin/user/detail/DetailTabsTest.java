/*
 * Checks the tabs below the car detail (explain, configuration, deal records), the recommended
 * cars grid, a custom scroll view's handling of sideways drags, and the channel tag in the Buy
 * list. `tab()` finds a visible fragment of a given type. Waiting on it to turn non-null or null
 * is how the tests know a tab switch has finished. Most tests open car 1001 through
 * `CarDetailTest.open`, click a tab's radio button and poll with `TestUtil.waitFor`;
 * `TestUtil.settle` runs after every test. One test holds the server's monitor so it can click
 * tabs and share items before the detail arrives, then recreates the activity. The drag test
 * builds the view by hand and needs no server.
 */
package com.belvilin.user.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.detail.customer_view.TopVerticalScrollView;
import com.belvilin.user.detail.fragment.BuycarExplainFragment;
import com.belvilin.user.detail.fragment.ConfigurationFragment;
import com.belvilin.user.detail.fragment.DealRecordFragment;
import com.belvilin.user.share.dialog.ShareDialog;
import com.belvilin.user.webview.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.BackendServer;

/** The tabs under the car detail (explain, configuration, deal records) and the recommended cars under them. */
@RunWith(RobolectricTestRunner.class)
public class DetailTabsTest {

	/**
	 * Kept in a field because one test synchronizes on this object to delay the detail.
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

	/**
	 * Returns the first fragment that is both of the given type and visible, or null. A fragment
	 * that is still attached but hidden does not count, so "== null" means the tab is no longer on
	 * screen.
	 */
	private static android.support.v4.app.Fragment tab(CarDetailActivity a, Class<?> type) {
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void explainTabShowsDetailAndRecommendedCars() {
		CarDetailActivity a = CarDetailTest.open("1001");
		BuycarExplainFragment explain = (BuycarExplainFragment) tab(a, BuycarExplainFragment.class);
		WebView web = (WebView) explain.getView().findViewById(R.id.vertical_webview);
		// The shadow records `loadDataWithBaseURL` and `loadData` separately. The test accepts
		// whichever one the fragment used, preferring the base-URL variant.
		String html = shadowOf(web).getLastLoadDataWithBaseURL() != null ? shadowOf(web).getLastLoadDataWithBaseURL().data : shadowOf(web).getLastLoadData().data;
		// Two forms are accepted, with or without a line break after the body tag. The next
		// assertion checks that the `%content` placeholder was filled in.
		assertTrue(html.contains("<body>\n<h3>奥迪A4L 2016款 35 TFSI 自动标准型</h3>") || html.contains("<body><h3>奥迪A4L 2016款 35 TFSI 自动标准型</h3>"));
		assertTrue(!html.contains("%content"));

		// recommended: the other Audis first (Q5, then the channel-2 Q7 with its tag), then the best sellers
		View grid = explain.getView().findViewById(R.id.recommon_layout);
		// In each recommended cell, child 1 is the title TextView.
		View topRight = grid.findViewById(R.id.recommon_top_right);
		TextView title = (TextView) ((android.view.ViewGroup) topRight).getChildAt(1);
		// The leading U+FFFC is the character the ImageSpan replaces, which is why the span is
		// looked for in range 0 to 1.
		assertEquals("\uFFFC奥迪Q7 2016款 45 TFSI 中东版", title.getText().toString());
		ImageSpan[] tag = ((Spanned) title.getText()).getSpans(0, 1, ImageSpan.class);
		assertEquals(1, tag.length);
		// The span must be built from the zp_tag mipmap and have non-zero bounds; with empty
		// bounds it would take no space.
		assertEquals(R.mipmap.zp_tag, shadowOf(tag[0].getDrawable()).getCreatedFromResId());
		assertTrue(tag[0].getDrawable().getBounds().width() > 0);
		TextView topLeft = (TextView) ((android.view.ViewGroup) grid.findViewById(R.id.recommon_top_left)).getChildAt(1);
		assertEquals("奥迪Q5 2016款 40 TFSI 技术型", topLeft.getText().toString());

		// The bottom-left cell is car 1010 and opens another CarDetailActivity with that id.
		grid.findViewById(R.id.recommon_bottom_left).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CarDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1010", next.getStringExtra(CarDetailActivity.CAR_ID));
	}

	@Test
	public void configurationTabListsGroups() {
		CarDetailActivity a = CarDetailTest.open("1001");
		// Switches to the configuration tab; the wait below lasts until its fragment is visible.
		a.findViewById(R.id.parameters_configuration).performClick();
		TestUtil.waitFor(() -> tab(a, ConfigurationFragment.class) != null);
		ExpandableListView list = (ExpandableListView) tab(a, ConfigurationFragment.class).getView().findViewById(R.id.expandableListview);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// Three groups are expected, the first holding seven rows that begin with the model name.
		// The last group is open from the start, and config_hint is hidden once data is present.
		assertEquals(3, groups.getGroupCount());
		assertEquals("基本参数", ((TextView) groups.getGroupView(0, true, null, list).findViewById(R.id.group_name)).getText().toString());
		assertEquals(7, groups.getChildrenCount(0));
		View row = groups.getChildView(0, 0, false, null, list);
		assertEquals("车型名称", ((TextView) row.findViewById(R.id.child_key)).getText().toString());
		assertEquals("奥迪A4L 2016款 35 TFSI 自动标准型", ((TextView) row.findViewById(R.id.child_value)).getText().toString());
		assertTrue(list.isGroupExpanded(2));
		assertEquals(View.GONE, tab(a, ConfigurationFragment.class).getView().findViewById(R.id.config_hint).getVisibility());
		// a car picked by its colours brings its configuration, and the list hears of it
		boolean[] changed = {false};
		// The observer records whether the adapter announced new data after the colour picks
		// below.
		groups.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		});
		// Exterior colour 1 and then interior colour 0 together pick a car; its configuration has
		// to reach the already-shown list.
		CarDetailTest.color(a, R.id.select_color_out_gd, 1);
		CarDetailTest.color(a, R.id.select_color_in_gd, 0);
		assertTrue(changed[0]);
		// back to the first tab
		a.findViewById(R.id.buycar_explain).performClick();
		// Both halves are waited on so the switch back is known to have hidden the configuration
		// tab, not merely shown the explain tab.
		TestUtil.waitFor(() -> tab(a, BuycarExplainFragment.class) != null && tab(a, ConfigurationFragment.class) == null);
	}

	/** A tab or a share picked before the detail has come, then the page recreated (a rotation) on another tab. */
	@Test
	public void tabsAndShareBeforeLoadAndAfterRecreate() {
		// The activity is built by hand rather than through `CarDetailTest.open`, so the clicks
		// below happen before any detail has been shown.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarDetailActivity.class).putExtra(CarDetailActivity.CAR_ID, "1001");
		ActivityController<CarDetailActivity> c;
		synchronized (server) { // holds the detail back
			// Setup, the configuration-tab click, the share icon and all four platform items all
			// run while the monitor is held.
			c = Robolectric.buildActivity(CarDetailActivity.class, intent).setup();
			c.get().findViewById(R.id.parameters_configuration).performClick();
			c.get().findViewById(R.id.title_right).performClick();
			// The main looper is idled so the ShareDialog fragment is attached before it is looked
			// up.
			shadowOf(Looper.getMainLooper()).idle();
			ShareDialog share = (ShareDialog) c.get().getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG);
			GridView platforms = (GridView) share.getView().findViewById(R.id.share_dialog_gd);
			// Every platform is clicked with no detail yet. The test only requires that nothing
			// breaks and that the page then shows normally.
			for (int i = 0; i < 4; i++) {
				platforms.performItemClick(null, i, i);
			}
		}
		CarDetailActivity a = c.get();
		// Once the monitor is released the detail arrives, and the explain tab is shown with its
		// radio checked, even though configuration was clicked earlier.
		TestUtil.waitFor(() -> tab(a, BuycarExplainFragment.class) != null);
		assertTrue(((RadioButton) a.findViewById(R.id.buycar_explain)).isChecked());

		a.findViewById(R.id.parameters_configuration).performClick();
		TestUtil.waitFor(() -> tab(a, ConfigurationFragment.class) != null);
		// The activity is recreated while the configuration tab is showing. The new page is
		// expected to finish loading and come back on the explain tab, with colours, deposit text
		// and tab switching all working.
		CarDetailActivity b = c.recreate().get();
		TestUtil.waitFor(() -> b.findViewById(R.id.load_layout).getVisibility() == View.GONE && tab(b, BuycarExplainFragment.class) != null);
		assertTrue(((RadioButton) b.findViewById(R.id.buycar_explain)).isChecked());
		CarDetailTest.color(b, R.id.select_color_out_gd, 1);
		CarDetailTest.color(b, R.id.select_color_in_gd, 0);
		assertEquals("支付定金 5000元", CarDetailTest.text(b, R.id.detail_deposit_text));
		b.findViewById(R.id.diary_record).performClick();
		TestUtil.waitFor(() -> tab(b, DealRecordFragment.class) != null && tab(b, BuycarExplainFragment.class) == null);
	}

	/** A sideways drag on a tab's page resting at its top goes to the parent. */
	@Test
	public void sidewaysDragAtTopGoesToParent() {
		// Starts as true, so a false afterwards proves the view itself released the parent.
		boolean[] disallowed = {true};
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication()) {
			@Override
			public void requestDisallowInterceptTouchEvent(boolean disallow) {
				disallowed[0] = disallow;
			}
		};
		TopVerticalScrollView page = new TopVerticalScrollView(RuntimeEnvironment.getApplication());
		View content = new View(RuntimeEnvironment.getApplication());
		// Content 1000 tall inside a page 100 tall makes the page scrollable while it rests at
		// scroll position 0.
		content.setMinimumHeight(1000);
		page.addView(content);
		parent.addView(page, new ViewGroup.LayoutParams(100, 100));
		// Exact 100 by 100 measure and layout give the page a real size, so the touch coordinates
		// fall inside it.
		parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 100, 100);
		// Down at (50,50), then a move to (90,52) 10 ms later: 40 px sideways against 2 px down, a
		// clearly horizontal drag.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 90, 52, 0));
		assertFalse(disallowed[0]);
	}

	@Test
	public void dealRecordTabOpensArticle() {
		CarDetailActivity a = CarDetailTest.open("1001");
		a.findViewById(R.id.diary_record).performClick();
		TestUtil.waitFor(() -> tab(a, DealRecordFragment.class) != null);
		ListView list = (ListView) tab(a, DealRecordFragment.class).getView().findViewById(R.id.listView);
		// The rows come from the server asynchronously, so the test waits for all eight before
		// reading the first.
		TestUtil.waitFor(() -> list.getAdapter().getCount() == 8);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张先生在北京提了奥迪A4L", ((TextView) row.findViewById(R.id.community_title)).getText().toString());
		// A row click opens WebViewActivity with the article's URL and title as the `wap_url` and
		// `wap_title` extras.
		list.performItemClick(row, 0, 0);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.carnews.example/news/1", web.getStringExtra("wap_url"));
		assertEquals("张先生在北京提了奥迪A4L", web.getStringExtra("wap_title"));
	}

	/** The Buy list (CarListAadpter) puts the same channel-2 tag before a channel-2 car's title. */
	@Test
	public void buyListShowsChannelTag() {
		// MainActivity is built directly; clicking home_buycar switches to the Buy tab, whose list
		// appears once loaded.
		com.belvilin.user.launch.MainActivity main = org.robolectric.Robolectric.buildActivity(com.belvilin.user.launch.MainActivity.class).setup().get();
		main.findViewById(R.id.home_buycar).performClick();
		TestUtil.waitFor(() -> main.findViewById(R.id.pull_listview) != null);
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) main.findViewById(R.id.pull_listview)).getRefreshableView();
		TestUtil.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		int tagged = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items that are not a Car are skipped and not checked for a tag.
			if (!(list.getAdapter().getItem(i) instanceof com.belvilin.user.bean.Car)) {
				continue;
			}
			com.belvilin.user.bean.Car car = (com.belvilin.user.bean.Car) list.getAdapter().getItem(i);
			TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.car_title);
			ImageSpan[] tag = title.getText() instanceof Spanned ? ((Spanned) title.getText()).getSpans(0, title.length(), ImageSpan.class) : new ImageSpan[0];
			// The car title is the failure message. A channel "2" car must have exactly one
			// ImageSpan and any other car none; a title that is not Spanned counts as zero.
			assertEquals(car.getTitle(), "2".equals(car.getChannel()) ? 1 : 0, tag.length);
			if (tag.length == 1) {
				assertEquals(R.mipmap.zp_tag, shadowOf(tag[0].getDrawable()).getCreatedFromResId());
				tagged++;
			}
		}
		// Guards against the loop passing trivially: the list must contain at least one channel-2
		// car.
		assertTrue(tagged > 0);
	}
}
