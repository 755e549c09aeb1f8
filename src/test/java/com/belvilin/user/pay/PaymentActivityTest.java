/*
 * Opens PaymentActivity for an order made through OrderSteps. It checks the pay-way rows the
 * server lists, the order number, the amount, the countdown and what each way starts. The Alipay
 * outcome comes from PayTask.setResultStatusForTests; tearDown resets it to null so a paid status
 * cannot reach other tests. WeChat always ends in WXPayEntryActivity. The second test serves the
 * ways in reversed order to show that a row is tied to its server id, not its position.
 */
package com.belvilin.user.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.order.OrderSteps;
import com.belvilin.user.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** Issue 10 job 3: the payment screen with its pay ways and countdown; both ways answer unpaid unless the test pays. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
	private Context app;

	@Before
	public void setUp() {
		BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		PayTask.setResultStatusForTests(null);
	}

	@Test
	public void payWaysCountdownAndUnpaidAnswers() throws Exception {
		OrderSteps.signIn(app);
		String sn = OrderSteps.createOrder(app, "10101", "1", "");
		JSONObject stored = OrderSteps.detail(app, sn);
		// pay_money is the stored amount, 3000 for this full-payment order of car 10101.
		Intent intent = new Intent(app, PaymentActivity.class).putExtra("order_time", stored.getString("order_time"))
				.putExtra("order_num", sn).putExtra("pay_money", stored.getString("amount"));
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
		LinearLayout ways = payment.findViewById(R.id.pay_type_layout);
		// Rows appear only after the pay-way reply, one per way.
		TestUtil.waitFor(() -> ways.getChildCount() == 2);
		assertEquals("支付宝", rowName(ways, 0));
		assertEquals("微信支付", rowName(ways, 1));
		assertEquals(sn, ((TextView) payment.findViewById(R.id.payment_number)).getText().toString());
		assertEquals("3000元", ((TextView) payment.findViewById(R.id.payment_money)).getText().toString());
		TextView rest = payment.findViewById(R.id.payment_rest_time);
		// Only the minutes and the first seconds digit are matched, so a few seconds of delay
		// still pass.
		TestUtil.waitFor(() -> rest.getText().toString().startsWith("剩余支付时间：47:5"));

		payment.findViewById(R.id.payment_pay).performClick();
		// The first way is selected by default, so pay runs Alipay; with no test status it reports
		// pay_status -1. The -6 is only the fallback, so a missing extra fails the check.
		TestUtil.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
		Intent alipay = shadowOf(payment).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), alipay.getComponent().getClassName());
		assertEquals(-1, alipay.getIntExtra("pay_status", -6));
		// Status 9000 makes the same button report pay_status 0 and show the success toast.
		PayTask.setResultStatusForTests("9000");
		payment.findViewById(R.id.payment_pay).performClick();
		TestUtil.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
		assertEquals(0, shadowOf(payment).getNextStartedActivity().getIntExtra("pay_status", -6));
		assertEquals("支付成功", OrderSteps.toast());

		// Choosing the second row swaps the radio images, so only paytype2 shows pressed.
		ways.findViewById(R.id.paytype_layout2).performClick();
		assertEquals(R.mipmap.radio_pressed, shadowOf(((ImageView) payment.findViewById(R.id.paytype2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.mipmap.radio_unpressed, shadowOf(((ImageView) payment.findViewById(R.id.paytype1)).getDrawable()).getCreatedFromResId());
		payment.findViewById(R.id.payment_pay).performClick();
		TestUtil.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
		// The started intent is replayed into a real WXPayEntryActivity, which shows the cancelled
		// status for this unanswered WeChat payment.
		WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(payment).getNextStartedActivity()).setup().get();
		assertEquals("支付取消", ((TextView) result.findViewById(R.id.payStatus)).getText().toString());
		result.findViewById(R.id.checkOrder).performClick();
		assertTrue(result.isFinishing());
		// No payment reached the server, so the order is still in state 1.
		assertEquals("1", OrderSteps.detail(app, sn).getString("state"));
	}

	/** A row picks the way of its server id, in whatever order the server lists the ways. */
	@Test
	public void rowPicksTheWayOfItsId() throws Exception {
		OrderSteps.signIn(app);
		String sn = OrderSteps.createOrder(app, "10101", "1", "");
		// Serves WeChat first and Alipay second until removeContext runs in finally.
		HttpContext reversed = TestUtil.answer("/pay/pay_way", 200, "{\"code\":0,\"msg\":\"成功\",\"data\":["
				+ "{\"id\":2,\"name\":\"微信支付\"},{\"id\":1,\"name\":\"支付宝\"}]}");
		try {
			Intent intent = new Intent(app, PaymentActivity.class).putExtra("order_num", sn).putExtra("pay_money", "3000");
			PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
			LinearLayout ways = payment.findViewById(R.id.pay_type_layout);
			TestUtil.waitFor(() -> ways.getChildCount() == 2);
			// Row 1 is Alipay here; tapping it and then row 0 leaves WeChat, id 2, selected.
			ways.getChildAt(1).performClick();
			ways.getChildAt(0).performClick();
			payment.findViewById(R.id.payment_pay).performClick();
			TestUtil.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
			// WeChat's answer, not the Alipay result that carries pay_status
			assertTrue(!shadowOf(payment).getNextStartedActivity().hasExtra("pay_status"));
		} finally {
			reversed.getServer().removeContext(reversed);
		}
	}

	private static String rowName(LinearLayout ways, int row) {
		// Reads row child 1, a LinearLayout, and its first child TextView; any change to the row
		// layout breaks this lookup.
		LinearLayout item = (LinearLayout) ways.getChildAt(row);
		return ((TextView) ((LinearLayout) item.getChildAt(1)).getChildAt(0)).getText().toString();
	}
}
