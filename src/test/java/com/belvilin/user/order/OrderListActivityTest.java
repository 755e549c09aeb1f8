/*
 * Checks OrderListActivity and its adapter against the local BackendServer. It covers rows built
 * from a real created order, the signed-out and empty list, cancelling through the commDialog
 * confirm, and after-sale through AfterSaleDialog. row() and shown() wait for the asynchronous
 * reply or fragment before returning. layout() forces a fixed-size measure and layout so the
 * RecyclerView has bound holders to hand back. OrderDetailActivityTest reuses shown().
 * buttonsFollowTheState skips the network and binds a Gson-parsed list straight into
 * OrderListAdapter, covering every state at once.
 */
package com.belvilin.user.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.bean.MyOrder;
import com.belvilin.user.user.login.FastLoginActivity;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.BackendServer;

/** Issue 11 jobs 1-3: the order list, cancelling an order and asking for after-sale from a row. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
	private Context app;

	@Before
	public void setUp() {
		BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void listShowsTheStoredOrderAndARowOpensItsDetail() throws Exception {
		OrderSteps.signIn(app);
		String sn = OrderSteps.createOrder(app, "10081", "1", "");
		// The list fills only after the order reply arrives, which row() waits for.
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		OrderHolder row = row(list, 0);
		assertEquals("下单时间：" + OrderSteps.detail(app, sn).getString("order_time"), row.orderTime.getText().toString());
		assertEquals("支付定金", row.orderState.getText().toString());
		// Car 10081 paid in full shows a 3000 deposit and the unpaid label of state 1, and carIcon
		// stays hidden for this car.
		assertEquals("定金：¥3000", row.paydown.getText().toString());
		assertEquals("大众帕萨特 2016款 330TSI DSG 尊荣版", row.carName.getText().toString());
		assertEquals("外观：珍珠白", row.carOutColor.getText().toString());
		assertEquals("内饰：黑色", row.carInnerColor.getText().toString());
		assertEquals(View.GONE, row.carIcon.getVisibility());

		// A row click opens the detail with its sn and its adapter position as "pos"; the pay
		// button then opens an activity carrying the same sn.
		row.itemView.performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(sn, detail.getStringExtra("sn"));
		assertEquals(0, detail.getIntExtra("pos", -1));
		row.confrimOrder.performClick();
		assertEquals(sn, shadowOf(list).getNextStartedActivity().getStringExtra("sn"));
	}

	@Test
	public void signedOutAndNoOrders() {
		// No signIn here, so the list starts FastLoginActivity and shows the have_no_order panel.
		OrderListActivity signedOut = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		// peek leaves the intent queued so the next line can take it.
		TestUtil.waitFor(() -> shadowOf(signedOut).peekNextStartedActivity() != null);
		assertEquals(FastLoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, signedOut.findViewById(R.id.have_no_order).getVisibility());

		OrderSteps.signIn(app);
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		RecyclerView rv = list.findViewById(R.id.order_form_lv);
		// A signed-in user with no orders gets an adapter with no rows, the empty panel and an
		// INVISIBLE list. The login button then finishes the activity.
		TestUtil.waitFor(() -> rv.getAdapter() != null);
		layout(rv);
		assertEquals(View.VISIBLE, list.findViewById(R.id.have_no_order).getVisibility());
		assertEquals(View.INVISIBLE, rv.getVisibility());
		list.findViewById(R.id.login).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void cancelClosesTheOrder() throws Exception {
		OrderSteps.signIn(app);
		String sn = OrderSteps.createOrder(app, "10091", "1", "");
		ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class).setup();
		row(controller.get(), 0).cancleOrder.performClick();
		// The confirm dialog is left open so that recreate() tears it down together with the
		// activity.
		shown(controller.get(), "commDialog");
		// turned: the dialog, whose row and callback are gone, does not come back
		controller.recreate();
		// Idling the main looper lets the recreated activity's pending work run before the
		// fragment lookup.
		shadowOf(Looper.getMainLooper()).idle();
		OrderListActivity list = controller.get();
		assertNull(list.getSupportFragmentManager().findFragmentByTag("commDialog"));
		// TestUtil.settle runs before the next row lookup so the new activity's own list request
		// has finished.
		TestUtil.settle();

		row(list, 0).cancleOrder.performClick();
		DialogFragment ask = (DialogFragment) shown(list, "commDialog");
		// Pressing comm_dialog_left cancels the order: the row label changes to closed and the
		// server stores state 40.
		ask.getDialog().findViewById(R.id.comm_dialog_left).performClick();
		TestUtil.waitFor(() -> "交易关闭".contentEquals(row(list, 0).orderState.getText()));
		OrderHolder row = row(list, 0);
		// A closed order shows none of the three row buttons.
		assertEquals(View.GONE, row.cancleOrder.getVisibility());
		assertEquals(View.GONE, row.confrimOrder.getVisibility());
		assertEquals(View.GONE, row.havePay.getVisibility());
		assertEquals("40", OrderSteps.detail(app, sn).getString("state"));
	}

	@Test
	public void afterSaleSendsTheTypedReason() throws Exception {
		OrderSteps.signIn(app);
		String sn = OrderSteps.createOrder(app, "10091", "1", "");
		// markPaid must succeed, or the row would still show the unpaid buttons.
		assertTrue(BackendServer.start().markPaid(sn));
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		OrderHolder paid = row(list, 0);
		assertEquals("已支付", paid.orderState.getText().toString());
		assertEquals("申请售后", paid.havePay.getText().toString());
		paid.havePay.performClick();
		AfterSaleDialog dialog = (AfterSaleDialog) shown(list, AfterSaleDialog.TAG);
		// The panel is fetched now because the success check below waits on this same view hiding.
		View panel = dialog.getDialog().findViewById(R.id.in_dialog_apply);
		// Confirming with an empty reason only raises the reason toast, and the dialog stays open
		// for the retry.
		dialog.getDialog().findViewById(R.id.confirm_apply).performClick();
		assertEquals(app.getString(R.string.order_after_sale_reason), OrderSteps.toast());
		((EditText) dialog.getDialog().findViewById(R.id.apply_sale)).setText("车门异响");
		dialog.getDialog().findViewById(R.id.confirm_apply).performClick();
		// Once the request returns, the form panel hides and dialog_apply_success shows. The row
		// switches to the after-sale label and havePay stops being clickable, so the request
		// cannot be sent twice.
		TestUtil.waitFor(() -> panel.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.dialog_apply_success).getVisibility());
		OrderHolder row = row(list, 0);
		assertEquals("售后中", row.orderState.getText().toString());
		assertEquals("售后中", row.havePay.getText().toString());
		assertFalse(row.havePay.isClickable());
		JSONObject stored = OrderSteps.detail(app, sn);
		assertEquals("20", stored.getString("state"));
		assertEquals("车门异响", stored.getString("c_remark"));
	}

	/** Which buttons each state shows: 1 pay and cancel, 0 cancel, 3/11/30 after-sale, 20 the after-sale label, others none. */
	@Test
	public void buttonsFollowTheState() {
		// A bare Activity is enough here because the adapter is driven directly, with no server or
		// list screen.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[] states = {"0", "1", "2", "3", "11", "20", "21", "30", "40"};
		// Builds one order per state, all on car 7, whose car_data entry has channel 2.
		StringBuilder json = new StringBuilder("{\"order_list\":[");
		for (String state : states) {
			json.append("{\"id\":\"1\",\"sn\":\"S\",\"car_id\":\"7\",\"state\":\"").append(state).append("\"},");
		}
		// Drops the comma after the last order. The text ends in "\"state\":\"40\"}," and becomes
		// "...}" before "]" is appended.
		json.setLength(json.length() - 1);
		json.append("],\"car_data\":{\"7\":{\"car_name\":\"车\",\"channel\":\"2\"}}}");
		MyOrder data = new Gson().fromJson(json.toString(), MyOrder.class);
		OrderListAdapter adapter = new OrderListAdapter(data.getOrder_list(), data.getCar_data(), activity);
		RecyclerView parent = new RecyclerView(activity);
		parent.setLayoutManager(new LinearLayoutManager(activity));
		// expected and labels run parallel to states: index i of each describes states[i].
		String[] expected = {"cancel", "pay cancel", "", "申请售后", "申请售后", "售后中", "", "申请售后", ""};
		String[] labels = {"等待确认", "支付定金", "未到账", "已支付", "已发货", "售后中", "已售后", "交易完成", "交易关闭"};
		for (int i = 0; i < states.length; i++) {
			// A new holder is made for each position, so nothing set by an earlier bind carries
			// into this check.
			OrderHolder holder = adapter.onCreateViewHolder(parent, 0);
			adapter.onBindViewHolder(holder, i);
			// Visible buttons are joined in the order pay, cancel, then the havePay text, and the
			// result is trimmed. State 1 therefore gives "pay cancel" and state 2 gives the empty
			// string.
			String shown = (holder.confrimOrder.getVisibility() == View.VISIBLE ? "pay " : "")
					+ (holder.cancleOrder.getVisibility() == View.VISIBLE ? "cancel " : "")
					+ (holder.havePay.getVisibility() == View.VISIBLE ? holder.havePay.getText() : "");
			assertEquals(states[i], expected[i], shown.trim());
			assertEquals(labels[i], holder.orderState.getText().toString());
			// Every row for car 7 shows carIcon, and its name is prefixed with an ideographic
			// space followed by a normal space.
			assertEquals(View.VISIBLE, holder.carIcon.getVisibility());
			assertEquals("\u3000 车", holder.carName.getText().toString());
		}
	}

	/** Waits for the list's reply, lays the list out and returns the holder of a row. */
	public static OrderHolder row(OrderListActivity list, int pos) {
		// The wait needs more than pos rows, so position 0 needs at least one order. The holder is
		// null if pos falls outside the 1280-pixel height that layout() gives.
		RecyclerView rv = list.findViewById(R.id.order_form_lv);
		TestUtil.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos);
		layout(rv);
		return (OrderHolder) rv.findViewHolderForAdapterPosition(pos);
	}

	/** Waits for a dialog fragment the activity shows. */
	public static Fragment shown(FragmentActivity activity, String tag) {
		// Callers cast the result to their dialog type, so a different fragment under the same tag
		// fails there with ClassCastException.
		TestUtil.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Measures and lays the view out at exactly 720 by 1280 pixels, so RecyclerView creates and
	 * binds holders for the rows that fit.
	 */
	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 720, 1280);
	}
}
