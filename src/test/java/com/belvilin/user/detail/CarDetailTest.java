/*
 * Drives CarDetailActivity under Robolectric against a BackendServer started before each test. It
 * opens a car by car_type_id and checks the page fields, colour and configuration choices, the
 * price calculator, the loan dialog, the dealer picker, and the deposit path that leads to
 * PayInfoActivity. The page loads asynchronously, so start waits until a BaseCarDetailFragment
 * fills R.id.first, and dialog() waits for a DialogFragment by tag before returning its Dialog.
 * Many tests first pick exterior swatch 1 and interior swatch 0, which fixes a single car; the
 * calculator, loan and deposit buttons need that car. idle() advances the main looper 50 ms so
 * posted work lands before asserts.
 */
package com.belvilin.user.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.detail.bean.CarDetail;
import com.belvilin.user.detail.bean.CarListBean;
import com.belvilin.user.detail.city.CityFragment;
import com.belvilin.user.detail.dialog.SuccessDialog;
import com.belvilin.user.detail.fragment.BaseCarDetailFragment;
import com.belvilin.user.pay.PayInfoActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.BackendServer;

/** Car detail (issue 8): the page of /app/productInfo, colours and configuration, calculator, loan, dealer, deposit, phone. */
@RunWith(RobolectricTestRunner.class)
public class CarDetailTest {

	@Before
	public void setUp() {
		BackendServer.start();
	}

	static CarDetailActivity open(String carTypeId) {
		return start(carTypeId).get();
	}

	static ActivityController<CarDetailActivity> start(String carTypeId) {
		// The CAR_ID extra carries the car_type_id that the page requests.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarDetailActivity.class).putExtra(CarDetailActivity.CAR_ID, carTypeId);
		ActivityController<CarDetailActivity> c = Robolectric.buildActivity(CarDetailActivity.class, intent).setup();
		// The fragment appears only after the detail reply, so callers get a page whose views are
		// filled.
		TestUtil.waitFor(() -> c.get().getSupportFragmentManager().findFragmentById(R.id.first) instanceof BaseCarDetailFragment);
		return c;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a colour swatch of the exterior (R.id.select_color_out_gd) or interior grid. */
	static void color(CarDetailActivity a, int grid, int index) {
		// Asks for a layout so the GridView creates its swatch children, then waits until the
		// wanted index exists.
		a.findViewById(grid).requestLayout();
		TestUtil.waitFor(() -> ((GridView) a.findViewById(grid)).getChildCount() > index);
		((GridView) a.findViewById(grid)).getChildAt(index).findViewById(R.id.select_bg).performClick();
	}

	static boolean covered(CarDetailActivity a, int grid, int index) {
		idle();
		// A visible cover_img marks a swatch that cannot be combined with the current choice.
		return ((GridView) a.findViewById(grid)).getChildAt(index).findViewById(R.id.cover_img).getVisibility() == View.VISIBLE;
	}

	static Dialog dialog(CarDetailActivity a, String tag) {
		// Waits for the fragment by tag, since the dialog is added through the fragment manager
		// and does not appear at once.
		TestUtil.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	@Test
	public void page() {
		CarDetailActivity a = open("1001");
		assertEquals("奥迪A4L 2016款 35 TFSI 自动标准型", text(a, R.id.title_center));
		assertEquals("奥迪A4L 2016款 35 TFSI 自动标准型", text(a, R.id.cardetail_name));
		// With no car chosen, the price shows the min-max range of the model.
		assertEquals("¥27.28-29.5", text(a, R.id.cardetail_price));
		assertEquals("降3万", text(a, R.id.cardetail_lower_price));
		TextView market = (TextView) a.findViewById(R.id.cardetail_market_price);
		assertEquals("¥29.5万", market.getText().toString());
		// The market price is struck through.
		assertTrue((market.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("13", text(a, R.id.cardetail_stock));
		assertEquals("52", text(a, R.id.cardetail_deal));
		// The banner starts at the first of three pictures.
		assertEquals("1/3", text(a, R.id.detail_banner_indicator));
		assertEquals(View.GONE, a.findViewById(R.id.load_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.cardetail_type_icon).getVisibility());
		// a channel-2 car shows its tag icon; a deposit of 1 万 or more is shown in 万
		CarDetailActivity q7 = open("1003");
		assertEquals(View.VISIBLE, q7.findViewById(R.id.cardetail_type_icon).getVisibility());
		pickConfig(q7, 0);
		// With the deposit of this car at 1 万 or more, the text reads "2万元" rather than a yuan
		// amount.
		assertEquals("支付定金 2万元", text(q7, R.id.detail_deposit_text));
	}

	static void pickConfig(CarDetailActivity a, int group) {
		// Opens selectConfigDialog.
		a.findViewById(R.id.detail_configuration_layout).performClick();
		ExpandableListView list = (ExpandableListView) dialog(a, "selectConfigDialog").findViewById(R.id.select_config_elistview);
		// A one-element array lets the anonymous observer record the call.
		boolean[] changed = {false};
		list.getExpandableListAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		});
		// Clicks the group's flat position with a null view, which is enough for the list's click
		// handling.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
		assertTrue(changed[0]); // the list hears of the new highlight
		// The dialog dismisses itself after a pick.
		TestUtil.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("selectConfigDialog") == null);
	}

	/** A detail without colour lists still shows its name and prices, and a configuration can be picked. */
	@Test
	public void detailWithoutColours() {
		CarDetailActivity a = open("1001");
		// Lenient JSON with unquoted names and single quotes. The detail has one car and one
		// configuration, and no colour lists.
		CarDetail detail = new Gson().fromJson("{car_list:[{id:'1',extra_id:'1',out_color_id:'1',in_color_id:'1'}],"
				+ "extra:[{id:'1',name:'标准型'}],title:['某车'],sale_price_min:'10',sale_price_max:'12'}", CarDetail.class);
		BaseCarDetailFragment f = BaseCarDetailFragment.getInstance(detail, "1");
		f.setSupportFragmentManager(a.getSupportFragmentManager());
		// commitNow attaches the fragment at once, so its views can be read on the next line.
		a.getSupportFragmentManager().beginTransaction().replace(R.id.first, f).commitNow();
		assertEquals("某车", text(a, R.id.cardetail_name));
		assertEquals("¥10-12", text(a, R.id.cardetail_price));
		pickConfig(a, 0);
	}

	/** Dialogs open when the page is recreated (a rotation) close themselves; so does the success note, also when the page went to the background. */
	@Test
	public void dialogsAfterRecreateOrBackground() {
		ActivityController<CarDetailActivity> c = start("1001");
		CarDetailActivity a = c.get();
		// Choosing both colours fixes a car, which the loan dialog needs before it opens.
		color(a, R.id.select_color_out_gd, 1);
		color(a, R.id.select_color_in_gd, 0);
		a.findViewById(R.id.detail_buy_plan_loan).performClick();
		dialog(a, "loansDialog");
		a.findViewById(R.id.detail_configuration_layout).performClick();
		a.findViewById(R.id.lower_prices).performClick();
		SuccessDialog.newInstance().show(a.getSupportFragmentManager(), "successDialog");
		dialog(a, "lowerPriceRemindDialog");
		// Recreating gives a new activity b. The dialogs checked below must not come back with it.
		CarDetailActivity b = c.recreate().get();
		TestUtil.waitFor(() -> b.findViewById(R.id.load_layout).getVisibility() == View.GONE);
		for (String tag : new String[] {"loansDialog", "selectConfigDialog", "lowerPriceRemindDialog"}) {
			assertNull(tag, b.getSupportFragmentManager().findFragmentByTag(tag));
		}
		// The success note closes by itself, so this waits instead of asserting at once.
		TestUtil.waitFor(() -> b.getSupportFragmentManager().findFragmentByTag("successDialog") == null);

		SuccessDialog.newInstance().show(b.getSupportFragmentManager(), "successDialog");
		idle();
		// Sends the page to the background while the new success note is shown.
		c.pause().stop();
		// Waits until the clock has moved 1700 ms past the stop while the page is still stopped.
		long later = System.currentTimeMillis() + 1700;
		TestUtil.waitFor(() -> System.currentTimeMillis() > later);
		c.start().resume();
		idle();
		// After the page resumes, the note is gone.
		assertNull(b.getSupportFragmentManager().findFragmentByTag("successDialog"));
	}

	@Test
	public void unknownCarShowsLoadError() {
		// The backend knows no car 9999, so the page shows its load error.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarDetailActivity.class).putExtra(CarDetailActivity.CAR_ID, "9999");
		CarDetailActivity a = Robolectric.buildActivity(CarDetailActivity.class, intent).setup().get();
		TestUtil.waitFor(() -> a.getString(R.string.comm_load_error).equals(text(a, R.id.load_text)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.load_layout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.load_text).getVisibility());
		// tapping the text asks again
		a.findViewById(R.id.load_text).performClick();
		// The text switches to the loading message at once on the tap, before any reply.
		assertEquals(a.getString(R.string.comm_loading), text(a, R.id.load_text));
		TestUtil.waitFor(() -> a.getString(R.string.comm_load_error).equals(text(a, R.id.load_text)));
	}

	@Test
	public void coloursPickTheMatchingCar() {
		CarDetailActivity a = open("1001");
		// 曜石黑 outside: only 黑色 (21) inside is offered
		color(a, R.id.select_color_out_gd, 1);
		// Choosing exterior swatch 1 moves the banner to its second picture.
		assertEquals("2/3", text(a, R.id.detail_banner_indicator));
		assertFalse(covered(a, R.id.select_color_in_gd, 0));
		assertTrue(covered(a, R.id.select_color_in_gd, 1));
		// The price row stays hidden while the exterior alone does not fix a car.
		assertEquals(View.GONE, a.findViewById(R.id.cardetail_price_layout).getVisibility());
		color(a, R.id.select_color_in_gd, 0);
		// With one car chosen, its single price, stock and deal count replace the model totals.
		assertEquals("¥27.28", text(a, R.id.cardetail_price));
		assertEquals("4", text(a, R.id.cardetail_stock));
		assertEquals("25", text(a, R.id.cardetail_deal));
		assertEquals("降3万", text(a, R.id.cardetail_lower_price));
		assertEquals("¥30.28万", text(a, R.id.cardetail_market_price));
		assertEquals("标准型", text(a, R.id.detail_configuration_text));
		// A deposit under 1 万 is shown in yuan.
		assertEquals("支付定金 5000元", text(a, R.id.detail_deposit_text));
		// the interior fixes the outside choices the other way round: 黑色 goes with 珍珠白 and 曜石黑
		assertFalse(covered(a, R.id.select_color_out_gd, 0));
		assertTrue(covered(a, R.id.select_color_out_gd, 2));
		// deselecting the outside colour forgets the car and frees the interior
		color(a, R.id.select_color_out_gd, 1);
		// The model's price range and total stock 13 come back.
		assertEquals("¥27.28-29.5", text(a, R.id.cardetail_price));
		assertEquals("13", text(a, R.id.cardetail_stock));
		assertEquals(a.getString(R.string.choose_config), text(a, R.id.detail_configuration_text));
		assertFalse(covered(a, R.id.select_color_in_gd, 1));
	}

	@Test
	public void configDialogSelectsCarAndColours() {
		CarDetailActivity a = open("1001");
		// Group 2 of the configuration list is 舒适型.
		pickConfig(a, 2);
		assertEquals("舒适型", text(a, R.id.detail_configuration_text));
		// A single car's price is shown with two decimals.
		assertEquals("¥29.50", text(a, R.id.cardetail_price));
		assertEquals("3", text(a, R.id.cardetail_stock));
		assertTrue(text(a, R.id.out_color_name).contains("冰川银"));
		assertTrue(text(a, R.id.in_color_name).contains("米色"));
		// the colours the configuration set: deselecting the interior forgets the car, picking it again finds it by colour
		color(a, R.id.select_color_in_gd, 1);
		// Deselecting the interior colour hides the price and forgets the configuration.
		assertEquals(View.GONE, a.findViewById(R.id.cardetail_price_layout).getVisibility());
		assertEquals(a.getString(R.string.choose_config), text(a, R.id.detail_configuration_text));
		color(a, R.id.select_color_in_gd, 1);
		assertEquals("舒适型", text(a, R.id.detail_configuration_text));
		assertEquals("3", text(a, R.id.cardetail_stock));
	}

	@Test
	public void calculatorShowsServerRates() {
		CarDetailActivity a = open("1001");
		a.findViewById(R.id.cardetail_calc).performClick();
		// Without a chosen car, the calculator only shows a toast.
		assertEquals(a.getString(R.string.toast_choose_colorconfig), ShadowToast.getTextOfLatestToast());
		color(a, R.id.select_color_out_gd, 1);
		color(a, R.id.select_color_in_gd, 0);
		a.findViewById(R.id.cardetail_calc).performClick();
		Dialog d = dialog(a, "buyCarCalcDialog");
		ListView list = (ListView) d.findViewById(R.id.buycar_calc_listview);
		String[] labels = a.getResources().getStringArray(R.array.detail_calc);
		// 272800 yuan, purchase tax 23316, vessel tax 480 (2.0 L), compulsory 950, licence 500, commercial 1500 + 1.2 %
		String[] values = {"302820", "272800", "480", "950", "500", "4774"};
		// The adapter holds two rows besides the six values; the values sit at positions 1 to 6.
		assertEquals(6, list.getAdapter().getCount() - 2);
		for (int i = 0; i < 6; i++) {
			View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals(labels[i], text(row, R.id.buycar_calc_key));
			assertEquals(values[i], text(row, R.id.buycar_calc_value));
		}
	}

	static void idle() {
		// Only 50 ms, much shorter than BuyCarTest's idle, since these steps need just the posted
		// click work to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Picks first pay `first` and term `term` (button indexes) in the open loan dialog and returns it. */
	static Dialog chooseLoan(CarDetailActivity a, int first, int term) {
		Dialog d = dialog(a, "loansDialog");
		((RadioGroup) d.findViewById(R.id.first_pay_rg)).getChildAt(first).performClick();
		((RadioGroup) d.findViewById(R.id.month_rates_rg)).getChildAt(term).performClick();
		return d;
	}

	@Test
	public void loanPlanFindsTheLoan() {
		CarDetailActivity a = open("1001");
		a.findViewById(R.id.detail_buy_plan_loan).performClick();
		assertEquals(a.getString(R.string.toast_choose_colorconfig), ShadowToast.getTextOfLatestToast());
		color(a, R.id.select_color_out_gd, 1);
		color(a, R.id.select_color_in_gd, 0);
		a.findViewById(R.id.detail_buy_plan_loan).performClick();
		Dialog d = dialog(a, "loansDialog");
		RadioGroup firstPays = (RadioGroup) d.findViewById(R.id.first_pay_rg), terms = (RadioGroup) d.findViewById(R.id.month_rates_rg);
		// Three first-payment options are offered.
		assertEquals(3, firstPays.getChildCount());
		assertEquals("30%", ((TextView) firstPays.getChildAt(0)).getText().toString());
		assertEquals("24期", ((TextView) terms.getChildAt(1)).getText().toString());
		// only one choice made: no loan yet
		firstPays.getChildAt(0).performClick();
		// The first-payment text stays empty until a term is also chosen.
		assertEquals("", text(d.getWindow().getDecorView(), R.id.first_payment));
		// 272800 yuan, 30 % first: 81840; 190960 over 12 months at 4.75 %
		terms.getChildAt(0).performClick();
		// 81840 shown in 万 with two decimals gives 8.18.
		assertEquals("首付：¥8.18万", text(d.getWindow().getDecorView(), R.id.first_payment));
		// The 12 monthly payments follow the annuity formula P·r/(1−(1+r)^−n): 190960 at 4.75 %/12
		// over 12 months comes to about 16326.
		assertEquals("月供：¥16,326元", text(d.getWindow().getDecorView(), R.id.month_payment));
		// 40 % over 24 months at 5.25 %
		chooseLoan(a, 1, 1);
		// 40 % of 272800 is 109120, shown as 10.91万. The remaining 163680 at 5.25 %/12 over 24
		// months gives about 7199 a month.
		assertEquals("首付：¥10.91万", text(d.getWindow().getDecorView(), R.id.first_payment));
		assertEquals("月供：¥7,199元", text(d.getWindow().getDecorView(), R.id.month_payment));
		d.findViewById(R.id.loans_close).performClick();
		idle();
		assertNull(a.getSupportFragmentManager().findFragmentByTag("loansDialog"));
		// the choice comes back when the dialog opens again
		a.findViewById(R.id.detail_buy_plan_loan).performClick();
		d = dialog(a, "loansDialog");
		// Checked id 1 in both groups matches the second buttons chosen by chooseLoan(a, 1, 1).
		assertEquals(1, ((RadioGroup) d.findViewById(R.id.first_pay_rg)).getCheckedRadioButtonId());
		assertEquals(1, ((RadioGroup) d.findViewById(R.id.month_rates_rg)).getCheckedRadioButtonId());
		assertEquals("月供：¥7,199元", text(d.getWindow().getDecorView(), R.id.month_payment));
	}

	/** Opens the dealer picker and picks 广东省, 广州市, its first dealer. */
	static void pickDealer(CarDetailActivity a) {
		a.findViewById(R.id.detail_place_layout).performClick();
		TestUtil.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(CityFragment.TAG) != null);
		idle();
		DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(CityFragment.TAG);
		RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.recycler_view_ll);
		// Before any province is opened, five province rows are shown.
		assertEquals(5, rv.getAdapter().getItemCount());
		assertEquals("广东省", text(rv.findViewHolderForAdapterPosition(3).itemView, R.id.recycler_view_province));
		// Opening 广东省 at row 3 adds its two cities, giving 7 rows.
		rv.findViewHolderForAdapterPosition(3).itemView.performClick();
		idle();
		assertEquals(7, rv.getAdapter().getItemCount());
		View city = rv.findViewHolderForAdapterPosition(4).itemView;
		assertEquals("广州市", text(city, R.id.recycler_view_city_checkbox));
		city.findViewById(R.id.recycler_view_city_checkbox).performClick();
		idle();
		// Checking 广州市 adds its one dealer. Dealer rows follow all the province's city rows, so
		// the dealer lands at 6, after 广州市 at 4 and 深圳市 at 5.
		assertEquals(8, rv.getAdapter().getItemCount());
		View dealer = rv.findViewHolderForAdapterPosition(6).itemView;
		assertEquals("广州天河交付中心", text(dealer, R.id.recycler_view_seller));
		dealer.performClick();
		idle();
	}

	static String row(RecyclerView rv, int position, int textId) {
		// Scrolls first and idles so a holder is bound at the position;
		// findViewHolderForAdapterPosition gives null for rows that are not laid out.
		rv.scrollToPosition(position);
		idle();
		return text(rv.findViewHolderForAdapterPosition(position).itemView, textId);
	}

	static void tap(RecyclerView rv, int position, int viewId) {
		rv.scrollToPosition(position);
		idle();
		View row = rv.findViewHolderForAdapterPosition(position).itemView;
		(viewId == 0 ? row : row.findViewById(viewId)).performClick();
		idle();
	}

	@Test
	public void dealerPickerKeepsRowsInStep() {
		CarDetailActivity a = open("1001");
		RecyclerView rv = openDealerPicker(a);
		int box = R.id.recycler_view_city_checkbox;
		tap(rv, 3, 0); // 广东省
		tap(rv, 4, box); // 广州市: one dealer
		tap(rv, 5, box); // 深圳市: its two dealers take the place of 广州's
		// Five provinces plus two cities plus 深圳's two dealers make 9 rows; 广州's dealer is gone.
		assertEquals(9, rv.getAdapter().getItemCount());
		assertEquals("深圳南山交付中心", row(rv, 6, R.id.recycler_view_seller));
		assertEquals("深圳龙岗交付中心", row(rv, 7, R.id.recycler_view_seller));
		assertEquals("浙江省", row(rv, 8, R.id.recycler_view_province));
		tap(rv, 8, 0); // 浙江省 closes 广东省 with its open city
		// Opening 浙江省 closes 广东省 and its dealers: five provinces plus 浙江's two cities make 7 rows.
		assertEquals(7, rv.getAdapter().getItemCount());
		assertEquals("广东省", row(rv, 3, R.id.recycler_view_province));
		assertEquals("宁波市", row(rv, 6, box));
		tap(rv, 6, box);
		assertEquals("宁波鄞州交付中心", row(rv, 7, R.id.recycler_view_seller));
		tap(rv, 7, 0);
		// The chosen place is shown as province name followed by city name.
		assertEquals("浙江省宁波市", text(a, R.id.detail_place_text));
		// the picker opens again from the list it has, as it was left
		rv = openDealerPicker(a);
		// The reopened picker keeps the 8 rows it was left with, including the dealer.
		assertEquals(8, rv.getAdapter().getItemCount());
		assertEquals("宁波鄞州交付中心", row(rv, 7, R.id.recycler_view_seller));
	}

	/** Opens the dealer picker of the detail page and returns its list. */
	static RecyclerView openDealerPicker(CarDetailActivity a) {
		a.findViewById(R.id.detail_place_layout).performClick();
		TestUtil.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(CityFragment.TAG) != null);
		idle();
		return (RecyclerView) a.getSupportFragmentManager()
				.findFragmentByTag(CityFragment.TAG).getView().findViewById(R.id.recycler_view_ll);
	}

	static boolean checked(RecyclerView rv, int position) {
		return ((CheckBox) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.recycler_view_city_checkbox)).isChecked();
	}

	/** A province closed with its city open, then another opened on reused rows: its cities show unchecked, and a tap opens the one tapped. */
	@Test
	public void dealerPickerCityRowsAfterClose() {
		CarDetailActivity a = open("1001");
		RecyclerView rv = openDealerPicker(a);
		int box = R.id.recycler_view_city_checkbox;
		tap(rv, 3, 0); // 广东省
		tap(rv, 5, box); // 深圳市
		assertTrue(checked(rv, 5));
		tap(rv, 3, 0); // 广东省 closes with 深圳市 open
		// Idles a full second so the close finishes before the next province is opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		tap(rv, 4, 0); // 浙江省
		// Rows 5 and 6 now hold 浙江's cities. Though 深圳市 was checked at row 5 before, neither shows
		// checked.
		assertFalse(checked(rv, 5));
		assertFalse(checked(rv, 6));
		tap(rv, 6, box); // 宁波市
		assertTrue(checked(rv, 6));
		assertEquals(8, rv.getAdapter().getItemCount());
		assertEquals("宁波鄞州交付中心", row(rv, 7, R.id.recycler_view_seller));
	}

	@Test
	public void depositNeedsEveryChoiceThenOpensPayment() {
		CarDetailActivity a = open("1001");
		a.findViewById(R.id.detail_deposit_layout).performClick();
		// Each press reports the first missing choice. Here no car is chosen yet.
		assertEquals(a.getString(R.string.detail_hint_car), ShadowToast.getTextOfLatestToast());
		color(a, R.id.select_color_out_gd, 1);
		color(a, R.id.select_color_in_gd, 0);
		a.findViewById(R.id.detail_deposit_layout).performClick();
		// Next missing is the dealer.
		assertEquals(a.getString(R.string.detail_hint_network), ShadowToast.getTextOfLatestToast());
		pickDealer(a);
		assertEquals("广东省广州市", text(a, R.id.detail_place_text));
		assertNull(a.getSupportFragmentManager().findFragmentByTag(CityFragment.TAG));
		a.findViewById(R.id.detail_deposit_layout).performClick();
		// Next missing is the pay plan.
		assertEquals(a.getString(R.string.detail_hint_pay), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.detail_buy_plan_loan).performClick();
		dialog(a, "loansDialog").findViewById(R.id.loans_close).performClick();
		idle();
		a.findViewById(R.id.detail_deposit_layout).performClick();
		// The loan plan is chosen, but the dialog was closed without a loan, so payment is still
		// held back.
		assertEquals(a.getString(R.string.detail_hint_loan), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		a.findViewById(R.id.detail_buy_plan_loan).performClick();
		// Buttons 0 and 2 choose 30 % first payment and the 36-month term.
		chooseLoan(a, 0, 2).findViewById(R.id.loans_close).performClick();
		idle();
		a.findViewById(R.id.detail_deposit_layout).performClick();
		// Payment starts for a result, with request code 1.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PayInfoActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);
		CarListBean car = (CarListBean) started.intent.getSerializableExtra("PAY_CAR_MESSAGE");
		// The car passed on is the one fixed by the two colours, together with the dealer's city.
		assertEquals("10012", car.getId());
		assertEquals("2", car.getPay_type());
		assertEquals("3", car.getLoan()); // 30 % over 36 months
		assertEquals("401", car.getCity_id());
		assertEquals("广州市", car.getCity_name());

		// full payment needs no loan
		a.findViewById(R.id.detail_buy_plan_full).performClick();
		a.findViewById(R.id.detail_deposit_layout).performClick();
		car = (CarListBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("PAY_CAR_MESSAGE");
		// The full plan is pay type 1; the loan plan gave 2.
		assertEquals("1", car.getPay_type());

		// a paid deposit closes the page
		shadowOf(a).receiveResult(started.intent, android.app.Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
	}
}
