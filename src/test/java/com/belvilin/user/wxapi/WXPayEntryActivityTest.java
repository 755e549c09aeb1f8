/*
 * Robolectric tests for the WeChat pay result screen, WXPayEntryActivity, which shows success,
 * failure, cancel or an error and routes its checkOrder button and the back key. The first test
 * drives the screens in order, each built from the intent its predecessor started. The WeChat
 * answer is preset to ERR_OK and the order is marked paid on BackendServer, then the result
 * screen's intent is sent back into the same list. The second test builds result screens from
 * hand-made pay_status intents or from the intent WeiXinPayUtils.weiXinPay starts. The preset
 * WeChat answer is static and the pay source lives in SettingUtils, so both carry across steps.
 */
package com.belvilin.user.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.order.OrderDetailActivity;
import com.belvilin.user.order.OrderListActivity;
import com.belvilin.user.order.OrderListActivityTest;
import com.belvilin.user.order.OrderSteps;
import com.belvilin.user.pay.PaymentActivity;
import com.belvilin.user.pay.cst.PayCst;
import com.belvilin.user.pay.wx.WeiXinPayUtils;
import com.belvilin.user.utils.SettingUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.BackendServer;

/** Issue 10 job 4 and issue 11 job 5: the pay result screen, where its button goes, and the way back to the order list. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
	/**
	 * Application context from Robolectric, set in setUp and used by the order steps and the
	 * pay-source settings.
	 */
	private Context app;

	@Before
	public void setUp() {
		// Called before every test; the paid flow later calls start() again to reach markPaid.
		BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// The answer set through setPayResultForTests is static, so it goes back to user cancel
		// here; otherwise the ERR_OK set in the paid flow would make later pay calls in other
		// tests succeed.
		WXAPIFactory.setPayResultForTests(BaseResp.ErrCode.ERR_USER_CANCEL);
	}

	/** List -> row -> detail -> pay (WeChat, paid by the test) -> result -> back to the list, whose row now reads paid. */
	@Test
	public void paidAnswerGoesBackToTheListAndMarksTheRowPaid() throws Exception {
		OrderSteps.signIn(app);
		// The order number is kept to mark the order paid and to read its state back from the
		// backend at the end.
		String sn = OrderSteps.createOrder(app, "10091", "1", "");
		// The controller is kept so the intent the result screen starts can be delivered to this
		// same list instance through newIntent.
		ActivityController<OrderListActivity> listController = Robolectric.buildActivity(OrderListActivity.class).setup();
		OrderListActivity list = listController.get();
		OrderListActivityTest.row(list, 0).confrimOrder.performClick();
		// Each screen is built from the intent its predecessor started, taken off that activity's
		// shadow, so extras travel as they would in the app.
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		TestUtil.waitFor(() -> detail.findViewById(R.id.confrim_paymony) != null);
		detail.findViewById(R.id.confrim_paymony).performClick();
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		LinearLayout ways = payment.findViewById(R.id.pay_type_layout);
		// The pay ways appear later, so the click waits until both are present; the second one is
		// picked.
		TestUtil.waitFor(() -> ways.getChildCount() == 2);
		ways.getChildAt(1).performClick();
		// Set after choosing the way and before paying, so the WeChat call the pay button makes
		// answers ERR_OK.
		WXAPIFactory.setPayResultForTests(BaseResp.ErrCode.ERR_OK);
		payment.findViewById(R.id.payment_pay).performClick();
		// peek leaves the started intent in place, so the result screen can still be built from it
		// after the order is marked paid.
		TestUtil.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
		// The order is marked paid on the backend before the result screen and the list react, so
		// the refreshed row and the state read at the end see it paid.
		assertTrue(BackendServer.start().markPaid(sn));

		WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(payment).getNextStartedActivity()).setup().get();
		assertEquals(R.mipmap.pay_status_success, shadowOf(((ImageView) result.findViewById(R.id.payStatusImg)).getDrawable()).getCreatedFromResId());
		result.findViewById(R.id.checkOrder).performClick();
		Intent back = shadowOf(result).getNextStartedActivity();
		assertEquals(OrderListActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Delivers the intent to the list already built, through onNewIntent, so row 0 is read
		// from that same list after it has reacted.
		listController.newIntent(back);
		assertEquals("已支付", OrderListActivityTest.row(list, 0).orderState.getText().toString());
		assertEquals(View.VISIBLE, OrderListActivityTest.row(list, 0).havePay.getVisibility());
		assertEquals("", SettingUtils.getPaySource(app));
		assertEquals("3", OrderSteps.detail(app, sn).getString("state"));
	}

	/** Cancel, failure and another WeChat error close the screen; success goes to the list by the pay source; back does as the button. */
	@Test
	public void eachResultRoutesItsWay() throws Exception {
		// A hand-made pay_status of -1 shows the failure image, and its button only closes the
		// screen.
		WXPayEntryActivity failed = result(new Intent().putExtra("pay_status", -1));
		assertEquals(R.mipmap.pay_status_failure, shadowOf(((ImageView) failed.findViewById(R.id.payStatusImg)).getDrawable()).getCreatedFromResId());
		failed.findViewById(R.id.checkOrder).performClick();
		assertTrue(failed.isFinishing());

		// The cancel case uses the intent weiXinPay starts for ERR_USER_CANCEL, not a hand-made
		// one.
		WXPayEntryActivity cancelled = result(weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL));
		assertEquals("支付取消", ((TextView) cancelled.findViewById(R.id.title_center)).getText().toString());
		cancelled.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(cancelled.isFinishing());

		// A code that is neither ERR_OK nor ERR_USER_CANCEL gets the exception text and closes on
		// back without starting anything.
		WXPayEntryActivity odd = result(weChatAnswer(-3));
		assertEquals("支付异常", ((TextView) odd.findViewById(R.id.payStatus)).getText().toString());
		odd.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(odd.isFinishing());
		assertNull(shadowOf(odd).getNextStartedActivity());

		// With the pay source set to ORDER_DETAIL, success opens the order list and adds no "pay"
		// extra.
		SettingUtils.setPaySource(app, PayCst.ORDER_DETAIL);
		WXPayEntryActivity paid = result(new Intent().putExtra("pay_status", 0));
		paid.findViewById(R.id.checkOrder).performClick();
		Intent list = shadowOf(paid).getNextStartedActivity();
		assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
		assertFalse(list.hasExtra("pay"));

		// An empty pay source makes the success button start nothing.
		SettingUtils.setPaySource(app, "");
		WXPayEntryActivity noSource = result(new Intent().putExtra("pay_status", 0));
		noSource.findViewById(R.id.checkOrder).performClick();
		assertNull(shadowOf(noSource).getNextStartedActivity());
	}

	/**
	 * setClass overwrites the target, so an intent from weChatAnswer also opens
	 * WXPayEntryActivity; setup then runs create, start and resume.
	 */
	private WXPayEntryActivity result(Intent intent) {
		intent.setClass(app, WXPayEntryActivity.class);
		return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
	}

	/** The intent WeChat (its stand-in) answers a pay request with. */
	private static Intent weChatAnswer(int errCode) throws Exception {
		// Stays set for later pay calls until another call or tearDown resets it.
		WXAPIFactory.setPayResultForTests(errCode);
		// A bare Activity hosts the call, so its shadow holds only the intent the pay call starts.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WeiXinPayUtils.weiXinPay(new JSONObject("{\"appid\":\"a\"}"), activity);
		return shadowOf(activity).getNextStartedActivity();
	}
}
