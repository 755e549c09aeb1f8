/*
 * Runs PayInfoActivity, the order form, with the car extra that form() builds, against
 * BackendServer. The first test checks the figures the form loads and the contract and config
 * links. It then fills every field, picks both ID photos, submits, confirms and reads the stored
 * order back. The second test submits after each single fix, showing that the checks run in the
 * order name, phone, phone format, ID number, front photo, back photo. submit() finds the button
 * by its text, and pick() answers the photo picker's result request.
 */
package com.belvilin.user.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.detail.bean.CarListBean;
import com.belvilin.user.order.OrderListActivity;
import com.belvilin.user.order.OrderSteps;
import com.belvilin.user.pay.dialog.ConfigDialogFragment;
import com.belvilin.user.pay.dialog.ConfirmDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

import standin.BackendServer;

/** Issue 10 job 1: the order form (PayInfoActivity) as CarDetailActivity's deposit button opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayInfoActivityTest {
	private Context app;

	@Before
	public void setUp() {
		BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** What CarDetailActivity hands on for a loan of car 10101 delivered in city 101 with loan plan 1. */
	private Intent form() {
		// Only these fields are set here; the car name, colours and city name checked later are
		// read from the server for id 10101 and city 101.
		CarListBean car = new CarListBean();
		car.setId("10101");
		car.setSale_price("18.98");
		// Pay type "2" is the loan case, which shows down and monthly payments.
		car.setPay_type("2");
		car.setCity_id("101");
		car.setLoan("1");
		return new Intent(app, PayInfoActivity.class).putExtra("PAY_CAR_MESSAGE", car);
	}

	@Test
	public void formCreatesTheOrderTheServerStores() throws Exception {
		OrderSteps.signIn(app);
		PayInfoActivity form = Robolectric.buildActivity(PayInfoActivity.class, form()).setup().get();
		// The car name fills in only after a server reply, so this wait keeps the checks from
		// reading empty views.
		TestUtil.waitFor(() -> text(form, R.id.pay_info_car_name).length() > 0);
		assertEquals("丰田凯美瑞 2016款 2.0G 豪华版", text(form, R.id.pay_info_car_name));
		assertEquals("外观：珍珠白", text(form, R.id.pay_info_outter_color));
		assertEquals("内饰：米色", text(form, R.id.pay_info_inner_color));
		assertEquals("提车城市：北京市", text(form, R.id.pay_info_city));
		assertEquals("贷款", text(form, R.id.pay_info_buy_type));
		assertEquals("¥18.98万", text(form, R.id.pay_info_naked_price));
		assertEquals("1500元", text(form, R.id.pay_info_transport_cost));
		// 18.98万 is 189800; adding the 1500 transport fee gives 191300, shown as 19.13万. The 56940
		// down payment is 30% of 189800, matching the ratio shown.
		assertEquals("¥19.13万", text(form, R.id.pay_info_total_price));
		assertEquals("56940元", text(form, R.id.pay_info_down_payment));
		assertEquals("11359元", text(form, R.id.pay_info_monthly_payment));
		assertEquals("30%", text(form, R.id.pay_info_down_payment_radio));
		assertEquals("12个月", text(form, R.id.pay_info_loan_year_limit));

		// Before an order exists, the agreement link passes the car id and an empty sn.
		form.findViewById(R.id.pay_info_agree_protocol).performClick();
		Intent contract = shadowOf(form).getNextStartedActivity();
		assertEquals(ContractActivity.class.getName(), contract.getComponent().getClassName());
		assertEquals("10101", contract.getStringExtra("carId"));
		assertEquals("", contract.getStringExtra("sn"));

		form.findViewById(R.id.pay_info_config_view).performClick();
		// The config dialog lives in the framework fragment manager, while ConfirmDialog below
		// lives in the support manager.
		TestUtil.waitFor(() -> form.getFragmentManager().findFragmentByTag(ConfigDialogFragment.TAG) != null);

		((EditText) form.findViewById(R.id.pay_info_name)).setText("张三");
		((EditText) form.findViewById(R.id.pay_info_phone)).setText("13912345678");
		((EditText) form.findViewById(R.id.pay_info_id_card)).setText("11010119900307123X");
		// Both photo slots must be filled before submitting; this ID number ends in X and is
		// accepted.
		pick(form, R.id.pay_info_add_card_positive_img);
		pick(form, R.id.pay_info_add_card_reverse_img);
		submit(form);
		TestUtil.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG) != null);
		ConfirmDialog confirm = (ConfirmDialog) form.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG);
		// Confirming creates the order, opens OrderListActivity and finishes the form with
		// RESULT_OK.
		confirm.getDialog().findViewById(R.id.confirm_dialog_ok).performClick();

		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());

		// This user is fresh and orders() lists newest first, so index 0 is the order just made.
		JSONObject stored = OrderSteps.detail(app, OrderSteps.orders(app).getJSONObject(0).getString("sn"));
		assertEquals("10101", stored.getJSONObject("car_info").getString("id"));
		assertEquals("张三", stored.getString("name"));
		assertEquals("13912345678", stored.getString("mobile"));
		assertEquals("11010119900307123X", stored.getString("id_num"));
		// Plan type 2 and first pay 56940 match the loan chosen in form(); state 1 is the new
		// unpaid order.
		assertEquals("2", stored.getString("pay_plan_type"));
		assertEquals("56940", stored.getString("first_pay"));
		assertEquals("1", stored.getString("state"));
	}

	/** The checks run in order and only the first failure is shown; the name field keeps only Chinese name characters. */
	@Test
	public void formChecksEachFieldInTurn() throws Exception {
		OrderSteps.signIn(app);
		PayInfoActivity form = Robolectric.buildActivity(PayInfoActivity.class, form()).setup().get();
		// Each submit stops at the first failing check and shows only its toast, so every step
		// fixes one field and expects the next message.
		submit(form);
		assertEquals(app.getString(R.string.pay_info_name_hint), OrderSteps.toast());

		EditText name = form.findViewById(R.id.pay_info_name);
		// The name field filters its input: the Latin letters, the space and the digit are
		// dropped, while the middle dot stays.
		name.setText("Li 李·四1");
		assertEquals("李·四", name.getText().toString());
		submit(form);
		assertEquals(app.getString(R.string.pay_info_phone_hint), OrderSteps.toast());

		EditText phone = form.findViewById(R.id.pay_info_phone);
		// Ten digits starting with 2 pass the empty check but fail the format check.
		phone.setText("2391234567");
		submit(form);
		assertEquals(app.getString(R.string.pay_info_phone_right_hint), OrderSteps.toast());
		phone.setText("13912345678");
		submit(form);
		assertEquals(app.getString(R.string.pay_info_id_card_hint), OrderSteps.toast());

		((EditText) form.findViewById(R.id.pay_info_id_card)).setText("110101199003071234");
		submit(form);
		// With all text fields valid, the missing front photo is reported next.
		assertEquals(app.getString(R.string.pay_info_buy_type_positive_img_empty_hint), OrderSteps.toast());
		pick(form, R.id.pay_info_add_card_positive_img);
		// Picking the front photo hides its positiveAdd placeholder, leaving only the back photo
		// missing.
		assertEquals(View.GONE, form.findViewById(R.id.positiveAdd).getVisibility());
		submit(form);
		assertEquals(app.getString(R.string.pay_info_id_card_reverse_img_empty_hint), OrderSteps.toast());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Finds views showing the submit text anywhere in the window and clicks the first one; with no
	 * match, get(0) throws IndexOutOfBoundsException.
	 */
	private static void submit(Activity form) {
		ArrayList<View> found = new ArrayList<>();
		form.getWindow().getDecorView().findViewsWithText(found, "提交订单", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Taps an ID photo slot and answers the picker (request 101) with a picked image under "img_paths". */
	private void pick(Activity form, int slot) throws Exception {
		form.findViewById(slot).performClick();
		// The slot starts the picker for a result, and the request code must be 101 for the answer
		// to reach the form.
		ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(101, picker.requestCode);
		Intent data = new Intent().putStringArrayListExtra("img_paths",
				new ArrayList<>(Collections.singletonList(OrderSteps.png(app).getAbsolutePath())));
		// Delivers RESULT_OK with a fresh PNG path, as if the picker had returned it.
		shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, data);
	}
}
