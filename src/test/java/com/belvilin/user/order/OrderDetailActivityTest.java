/*
 * Drives OrderDetailActivity against the local BackendServer for an unpaid loan order and a paid
 * full-payment order. Each test signs a fresh user in and creates an order through OrderSteps. It
 * then opens the screen with open(), which blocks until the order number view shows the requested
 * sn, so later assertions read loaded data. Screen values are compared with what OrderSteps.detail
 * reads back from /order/detail. Clicks are checked through the intents Robolectric records and
 * through the order the server stores afterwards.
 */
package com.belvilin.user.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.pay.ContractActivity;
import com.belvilin.user.pay.PaymentActivity;
import com.belvilin.user.pay.cst.PayCst;
import com.belvilin.user.utils.SettingUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpContext;

import standin.BackendServer;

/** Issue 11 jobs 3 and 4: the order detail, its countdown, pay button, added service, contract link and after-sale. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
	/**
	 * Application context, set again before each test and used both for building intents and for
	 * every OrderSteps call.
	 */
	private Context app;

	@Before
	public void setUp() {
		BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds the screen with the two extras it reads, "sn" and the list position "pos". It then
	 * waits until orderNum shows that sn; contentEquals compares against the view's CharSequence,
	 * so the wait only ends once the detail reply has been bound.
	 */
	private OrderDetailActivity open(String sn, int pos) {
		Intent intent = new Intent(app, OrderDetailActivity.class).putExtra("sn", sn).putExtra("pos", pos);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		TestUtil.waitFor(() -> sn.contentEquals(text(detail, R.id.orderNum)));
		return detail;
	}

	@Test
	public void unpaidOrderShowsItselfCountsDownAndPays() throws Exception {
		OrderSteps.signIn(app);
		String sn = OrderSteps.createOrder(app, "10121", "2", "2");
		JSONObject stored = OrderSteps.detail(app, sn);
		// the contract link needs only the order number the screen was opened with, not its detail
		HttpContext down = TestUtil.answer("/order/detail", 502, "");
		try {
			Intent early = new Intent(app, OrderDetailActivity.class).putExtra("sn", sn);
			OrderDetailActivity failed = Robolectric.buildActivity(OrderDetailActivity.class, early).setup().get();
			// TestUtil.settle is called before the click so the failed detail request has come
			// back, and the click runs on a screen whose detail never loaded.
			TestUtil.settle();
			failed.findViewById(R.id.payrecommend).performClick();
			assertEquals(sn, shadowOf(failed).getNextStartedActivity().getStringExtra("sn"));
		} finally {
			// Restores the server's normal /order/detail handler; because it sits in finally, a
			// failed assertion cannot leave the 502 answer in place for later steps.
			down.getServer().removeContext(down);
		}
		// The position given here must come back from SettingUtils.getOrderListUpdatePos after the
		// pay click at the end of the test.
		OrderDetailActivity detail = open(sn, 3);
		assertEquals("支付定金", text(detail, R.id.detaiorder_state));
		assertEquals(stored.getString("order_time"), text(detail, R.id.order_time));
		assertEquals("张三", text(detail, R.id.real_name));
		assertEquals("北京市", text(detail, R.id.getcar_city));
		assertEquals("本田雅阁 2016款 2.0L LX 舒适版", text(detail, R.id.info_car_name));
		assertEquals("内饰：黑色", text(detail, R.id.info_inner_color));
		assertEquals(stored.getJSONObject("car_info").getString("attr_name"), text(detail, R.id.car_configuration));
		// Car 10121 bought on loan: 17.88万 is 178800, and adding the 1500 logistics fee gives the
		// 180300.00 total. The 53640 first payment is 30% of 178800.
		assertEquals("¥17.88万", text(detail, R.id.car_price));
		assertEquals("¥1500", text(detail, R.id.logistics_fees));
		assertEquals("¥180300.00", text(detail, R.id.total_price));
		assertEquals("贷款", text(detail, R.id.getcar_way));
		assertEquals("53640元", text(detail, R.id.first_paymoney));
		assertEquals(stored.getString("month_pay") + "元", text(detail, R.id.monthly_payment));
		assertEquals("24个月", text(detail, R.id.age_limit));
		// The after-sale button stays hidden while the order is unpaid.
		assertEquals(View.GONE, detail.findViewById(R.id.apply_order).getVisibility());
		// Only the prefix is matched, so the check holds whatever second the countdown has
		// reached.
		TestUtil.waitFor(() -> text(detail, R.id.payment_rest_time).startsWith("剩余支付时间：47:5"));

		detail.findViewById(R.id.submitService).performClick();
		// With the service field empty, the click only raises the empty-service toast and shows
		// nothing.
		assertEquals(app.getString(R.string.exclusive_services_empty), OrderSteps.toast());
		((EditText) detail.findViewById(R.id.exclusiveEd)).setText("A100");
		detail.findViewById(R.id.submitService).performClick();
		TestUtil.waitFor(() -> detail.findViewById(R.id.serviceShow).getVisibility() == View.VISIBLE);
		assertEquals("A100", text(detail, R.id.serviceShow));
		// The server copy is read back as well, so the code must have been sent and not only
		// displayed.
		assertEquals("A100", OrderSteps.detail(app, sn).getString("service_number"));

		detail.findViewById(R.id.payrecommend).performClick();
		Intent contract = shadowOf(detail).getNextStartedActivity();
		assertEquals(ContractActivity.class.getName(), contract.getComponent().getClassName());
		assertEquals(sn, contract.getStringExtra("sn"));

		// The pay button hands PaymentActivity the order number, the order time and the 3000
		// deposit. It records the order list as the pay source and the row position 3 from open(),
		// then finishes the detail screen.
		detail.findViewById(R.id.confrim_paymony).performClick();
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(sn, pay.getStringExtra("order_num"));
		assertEquals(stored.getString("order_time"), pay.getStringExtra("order_time"));
		assertEquals("3000", pay.getStringExtra("pay_money"));
		assertEquals(PayCst.ORDER_LIST, SettingUtils.getPaySource(app));
		assertEquals(3, SettingUtils.getOrderListUpdatePos(app));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void paidOrderAsksForAfterSaleWithTheTypedReason() throws Exception {
		OrderSteps.signIn(app);
		String sn = OrderSteps.createOrder(app, "10121", "1", "");
		// Payment "1" with no loan id makes a full-payment order; markPaid moves it to paid on the
		// server before the screen loads.
		BackendServer.start().markPaid(sn);
		OrderDetailActivity detail = open(sn, 0);
		assertEquals("已支付", text(detail, R.id.detaiorder_state));
		assertEquals("P" + sn, text(detail, R.id.orderdetail_paynum));
		assertEquals("全款", text(detail, R.id.getcar_way));
		// A null lookup means that, in this state, the pay button is absent from the view tree
		// rather than merely hidden.
		assertNull(detail.findViewById(R.id.confrim_paymony));

		detail.findViewById(R.id.apply_order).performClick();
		// Uses OrderListActivityTest.shown to wait until the dialog fragment is attached under its
		// tag.
		AfterSaleDialog dialog = (AfterSaleDialog) OrderListActivityTest.shown(detail, AfterSaleDialog.TAG);
		((EditText) dialog.getDialog().findViewById(R.id.apply_sale)).setText("空调不制冷");
		dialog.getDialog().findViewById(R.id.confirm_apply).performClick();
		// The after-sale button hiding is the sign that the request came back; the server must
		// then hold state 20 with the typed reason as c_remark.
		TestUtil.waitFor(() -> detail.findViewById(R.id.apply_order).getVisibility() == View.GONE);
		assertEquals("申请售后", text(detail, R.id.detaiorder_state));
		JSONObject stored = OrderSteps.detail(app, sn);
		assertEquals("20", stored.getString("state"));
		assertEquals("空调不制冷", stored.getString("c_remark"));
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
	 * absent from the layout.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
