/*
 * Tests the car details flow against CarshopServer. open builds CarDetailsActivity for series 4,
 * model 14, waits until its album, three-page tab pager, nine-module grid and recommendation grid
 * are all filled, then runs frames so the spinner's selection is delivered. The tests check the
 * shown texts, album and tab paging, colour picking through ColorSelectorActivity's result,
 * switching models with the spinner, the price calculator, the module screens, and how
 * WebViewMainActivity handles errors and tel: links. One test calls the private static bindCarInfo
 * by reflection to feed it a blank price.
 */
package com.belvilin.user.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.activity.CarConfContentActivity;
import com.belvilin.user.activity.CarDetailsActivity;
import com.belvilin.user.activity.CarModuleDetailsActivity;
import com.belvilin.user.activity.ColorSelectorActivity;
import com.belvilin.user.activity.OperationPriceActivity;
import com.belvilin.user.activity.WebViewMainActivity;
import com.belvilin.user.adapter.CarTopAdapter;
import com.belvilin.user.adapter.HotStyleAdapter;
import com.belvilin.user.share.ShareEntryActivity;
import com.belvilin.user.vo.CarHotStyleVO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;

import standin.CarshopServer;

/** The older version's car screens (issue 18): details, colours, configuration, price calculator, web page. */
@RunWith(RobolectricTestRunner.class)
public class OldCarTest {

	@Before
	public void setUp() {
		CarshopServer.start();
	}

	@After
	public void settle() {
		TestUtil.settle();
	}

	/** Details of series 4, model 14 (the old main page's first tile), once album, tabs, modules and recommendations are in. */
	private static ActivityController<CarDetailsActivity> open() {
		// Both ids are passed as strings, "4" and "14", and are the extras CarDetailsActivity
		// reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarDetailsActivity.class).putExtra("cds_id", "4").putExtra("cc_id", "14");
		// setup runs the activity through resume and visible, so its requests start before the
		// wait below.
		ActivityController<CarDetailsActivity> controller = Robolectric.buildActivity(CarDetailsActivity.class, intent).setup();
		CarDetailsActivity details = controller.get();
		TestUtil.waitFor(() -> ((GridView) details.findViewById(R.id.carHotStyle)).getAdapter() != null
				&& pager(details, R.id.caralbum).getAdapter() != null && pager(details, R.id.pager).getAdapter().getCount() == 3
				&& ((GridView) details.findViewById(R.id.carConf)).getCount() == 9);
		// A final idle lets layout passes run, so the spinner's selection listener has fired
		// before a test reads or changes it.
		frames();
		return controller;
	}

	/** Lets the screen draw (layout passes deliver the spinner's selection), as it does before the user's next touch. */
	private static void frames() {
		// 100 ms of main looper time runs any posted and delayed work that falls within it,
		// including the layout work that delivers spinner selections.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static ViewPager pager(Activity activity, int id) {
		return activity.findViewById(id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void detailsShowModelAlbumConfigurationAndRecommendations() {
		CarDetailsActivity details = open().get();
		assertEquals("大众帕萨特 2016款 330TSI DSG 尊荣版", text(details, R.id.mLeftTitle));
		// The numbers agree with each other: a guide price of 24.59 minus a price of 20.99 gives
		// the 3.60 shown as the discount.
		assertEquals("¥20.99万", text(details, R.id.carPrice));
		assertEquals("指导价：24.59万", text(details, R.id.carDirctPrice));
		assertEquals("优惠3.60万", text(details, R.id.carDiscount));
		assertEquals("首付款0.3万元", text(details, R.id.carDownPayment));
		assertEquals("曜石黑", text(details, R.id.carAppearanceTxt));
		Spinner selector = details.findViewById(R.id.carSelector);
		assertEquals(6, selector.getCount());
		// Model 14 is entry 1 of the six; the colour test shows car 13 is entry 0.
		assertEquals(1, selector.getSelectedItemPosition());

		ViewPager album = pager(details, R.id.caralbum);
		// The indicator shows the page index plus one over the page count, so moving to page index
		// 2 of 3 gives "3/3".
		assertEquals("1/3", text(details, R.id.carAlbumIndicator));
		album.setCurrentItem(2);
		assertEquals("3/3", text(details, R.id.carAlbumIndicator));

		ViewPager top = pager(details, R.id.pager);
		assertEquals("基本参数", top.getAdapter().getPageTitle(0));
		// The tab strip's first child holds one view per tab; clicking the third moves the pager
		// to index 2.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) details.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		tabs.getChildAt(2).performClick();
		assertEquals(2, top.getCurrentItem());

		GridView hot = details.findViewById(R.id.carHotStyle);
		assertEquals(4, hot.getCount());
		// The click passes a real row view, and the new details screen receives the cds_id of item
		// 0.
		hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
		Intent other = started(details);
		assertEquals(CarDetailsActivity.class.getName(), other.getComponent().getClassName());
		assertEquals(((CarHotStyleVO) hot.getAdapter().getItem(0)).getCc_cds_id(), other.getStringExtra("cds_id"));

		details.findViewById(R.id.carShare).performClick();
		assertEquals(ShareEntryActivity.class.getName(), started(details).getComponent().getClassName());
		details.findViewById(R.id.carQueOrder).performClick();
		assertEquals(Intent.ACTION_DIAL, started(details).getAction());
	}

	@Test
	public void choosingColoursOrModelUpdatesDetails() {
		ActivityController<CarDetailsActivity> controller = open();
		CarDetailsActivity details = controller.get();
		Spinner selector = details.findViewById(R.id.carSelector);

		// 配色 of model 14: 珍珠白 + 黑色 is car 13, the selector's first entry
		details.findViewById(R.id.carColorConf).performClick();
		Intent request = shadowOf(details).getNextStartedActivityForResult().intent;
		// Only create is run, so the colours have not been requested yet when sure is clicked;
		// start through visible then loads them.
		ActivityController<ColorSelectorActivity> picker = Robolectric.buildActivity(ColorSelectorActivity.class, request).create();
		// 确定 before the colours have come does nothing
		picker.get().findViewById(R.id.sure).performClick();
		assertFalse(picker.get().isFinishing());
		ColorSelectorActivity colors = picker.start().postCreate(null).resume().visible().get();
		GridView appearance = colors.findViewById(R.id.appearanceColor);
		GridView upholstery = colors.findViewById(R.id.upholsteryColor);
		TestUtil.waitFor(() -> appearance.getCount() == 3 && upholstery.getCount() == 2);
		// the first row, still the adapter's cached view, shows the tap's highlight
		appearance.getAdapter().getView(0, null, appearance);
		appearance.performItemClick(null, 0, 0);
		View first = appearance.getAdapter().getView(0, null, appearance);
		// getCreatedFromResId shows that the cached row's background was set from
		// car_color_shadow_yes.
		assertEquals(R.drawable.car_color_shadow_yes, shadowOf(first.getBackground()).getCreatedFromResId());
		upholstery.performItemClick(null, 0, 0);
		colors.findViewById(R.id.sure).performClick();
		assertTrue(colors.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(colors).getResultCode());
		Intent result = shadowOf(colors).getResultIntent();
		// Picking the first appearance and first upholstery colour returns car id "13" as
		// callBackCcid.
		assertEquals("13", result.getStringExtra("callBackCcid"));
		// Receiving the result and then letting frames run moves the spinner to entry 0 and
		// updates the colour texts.
		shadowOf(details).receiveResult(request, Activity.RESULT_OK, result);
		frames();
		assertEquals(0, selector.getSelectedItemPosition());
		assertEquals("珍珠白", text(details, R.id.carAppearanceTxt));
		assertEquals("黑色", text(details, R.id.carUpholsteryTxt));

		// Selecting entry 3 loads another model; the wait on the tab adapter's displacement
		// ensures the new data has arrived before the price and title are checked.
		selector.setSelection(3);
		frames();
		TestUtil.waitFor(() -> "1.8".equals(((CarTopAdapter) pager(details, R.id.pager).getAdapter()).getDisplacement()));
		assertEquals("¥20.68万", text(details, R.id.carPrice));
		assertEquals("大众途观 2016款 1.8TSI 自动两驱舒适版", text(details, R.id.mLeftTitle));
		// destroy ends the activity within this test, so its teardown runs with the server still
		// up.
		controller.destroy();
	}

	@Test
	public void modelWithoutPriceShowsNoDiscount() throws Exception {
		CarDetailsActivity details = open().get();
		// bindCarInfo is private and static, so it is invoked with a null receiver; renaming it or
		// changing its parameter types fails only at run time.
		Method bind = CarDetailsActivity.class.getDeclaredMethod("bindCarInfo", JSONObject.class, CarDetailsActivity.class);
		bind.setAccessible(true);
		// With a blank price and a guide price of 24.59, no discount text is shown but the guide
		// price still is.
		bind.invoke(null, new JSONObject().put("cc_price", "").put("cc_price1", "24.59"), details);
		assertEquals("", text(details, R.id.carDiscount));
		assertEquals("指导价：24.59万", text(details, R.id.carDirctPrice));

		CarHotStyleVO car = new CarHotStyleVO();
		car.setCc_price("");
		car.setCc_price1("24.59");
		SparseArray<CarHotStyleVO> cars = new SparseArray<>();
		cars.put(0, car);
		HotStyleAdapter hot = new HotStyleAdapter(details);
		// HotStyleAdapter takes a SparseArray keyed by position, so the one car at key 0 is row 0.
		hot.updateData(cars);
		assertEquals("", ((TextView) hot.getView(0, null, null).findViewById(R.id.carHotDiscount)).getText().toString());
	}

	@Test
	public void calculatorAsksForTheModelsTaxesAndCloses() {
		CarDetailsActivity details = open().get();
		details.findViewById(R.id.carDetailsCal).performClick();
		Intent intent = started(details);
		// The calculator receives the model's guide price and displacement as string extras.
		assertEquals("24.59", intent.getStringExtra("cc_price1"));
		assertEquals("2.0", intent.getStringExtra("cc_displacement"));
		OperationPriceActivity price = Robolectric.buildActivity(OperationPriceActivity.class, intent).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		// The latest dialog is the calculator's loading dialog; its context wraps that activity.
		assertSame(price, ((ContextWrapper) loading.getContext()).getBaseContext());
		// the reply of common.calc_tax closes the dialog (its taxes are read under blank keys, so none shows)
		TestUtil.waitFor(() -> !loading.isShowing());
		price.findViewById(R.id.close).performClick();
		assertTrue(price.isFinishing());
	}

	@Test
	public void moduleScreensShowTheModuleContent() {
		CarDetailsActivity details = open().get();
		GridView modules = details.findViewById(R.id.carConf);
		// Position 3 of the module grid is the one whose title is "安全装备", passed as the ConfTitle
		// extra.
		modules.performItemClick(null, 3, 3);
		Intent intent = started(details);
		assertEquals("安全装备", intent.getStringExtra("ConfTitle"));

		CarModuleDetailsActivity module = Robolectric.buildActivity(CarModuleDetailsActivity.class, intent).setup().get();
		assertEquals("安全装备", text(module, R.id.controlTitle));
		ListView list = module.findViewById(R.id.listview);
		assertTrue(list.getCount() > 0);
		TextView row = (TextView) list.getAdapter().getView(0, null, list);
		// Each row's text joins a name and a value with the full-width colon.
		assertTrue(row.getText().toString().contains("："));
		module.findViewById(R.id.close).performClick();
		assertTrue(module.isFinishing());

		// The same intent is reused for CarConfContentActivity, and it must list as many rows as
		// the module screen.
		intent.setClass(details, CarConfContentActivity.class);
		CarConfContentActivity content = Robolectric.buildActivity(CarConfContentActivity.class, intent).setup().get();
		assertEquals(list.getCount(), ((ListView) content.findViewById(R.id.listview)).getCount());
	}

	@Test
	public void webViewMainLoadsPageAndDialsTelLinks() {
		WebViewMainActivity main = Robolectric.buildActivity(WebViewMainActivity.class).setup().get();
		// The WebView is the first child of webViewContainer, where the activity adds it at run
		// time.
		WebView web = (WebView) ((FrameLayout) main.findViewById(R.id.webViewContainer)).getChildAt(0);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("https://www.carsale.example/wap/", shadow.getLastLoadedUrl());
		assertNotNull(shadow.getJavascriptInterface("JavaInjectedUtils"));

		// an error shows the reload view in place of the content, also once the failed page finishes
		WebViewClient client = shadow.getWebViewClient();
		String url = "https://www.carsale.example/wap/";
		// The order is start, error, finish: the error state must survive onPageFinished, or the
		// content would reappear over the reload view.
		client.onPageStarted(web, url, null);
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net error", url);
		client.onPageFinished(web, url);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.activityContent).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.touchReload).getVisibility());
		// a page that finishes without an error shows the content
		client.onPageStarted(web, url, null);
		client.onPageFinished(web, url);
		assertEquals(View.VISIBLE, main.findViewById(R.id.activityContent).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.touchReload).getVisibility());
		// shouldOverrideUrlLoading returns true for a tel: link, because it starts the dialer
		// itself instead of loading the URL in the WebView.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:4001234567"));
		Intent dial = started(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}
}
