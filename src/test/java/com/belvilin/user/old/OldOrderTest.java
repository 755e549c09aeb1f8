/*
 * Walks the order flow under Robolectric. The buy button on CarDetailsActivity creates an order
 * and opens SubOrderActivity. Submitting the form opens EnterOrderActivity, confirming opens
 * PayOrderActivity, paying leads to MyOrderActivity, and MyOrderListActivity lists the orders. The
 * helpers chain in that order: signIn, then buy, then form, then submit. At each step the next
 * intent is taken from the activity shadow, its target class is checked, and the next screen is
 * built with it, so extras set by one screen reach the next. CarshopServer.orderStatus reads each
 * order's status on the server, and the forced PayTask result is cleared after every test.
 */
package com.belvilin.user.old;

import static com.belvilin.user.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.activity.CarDetailsActivity;
import com.belvilin.user.activity.EnterOrderActivity;
import com.belvilin.user.activity.LoginActivity;
import com.belvilin.user.activity.MyOrderActivity;
import com.belvilin.user.activity.MyOrderListActivity;
import com.belvilin.user.activity.PayOrderActivity;
import com.belvilin.user.activity.SubOrderActivity;
import com.belvilin.user.bean.CityBean;
import com.belvilin.user.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.CarshopServer;

/** Issue 19: the old order flow, buy -> order form -> confirmation -> payment -> my orders. */
@RunWith(RobolectricTestRunner.class)
public class OldOrderTest {
	/**
	 * Static, so it keeps counting across all tests in the run and each signIn gets a different
	 * mobile: 13777000001, then 13777000002, and so on. Past 9999 the suffix grows beyond four
	 * digits and the mobile becomes longer than 11 digits.
	 */
	private static int users;
	/**
	 * Mobile of the last signIn; the order form is expected to fill its phone field with it.
	 */
	private String mobile;

	@Before
	public void setUp() {
		CarshopServer.start();
	}

	@After
	public void tearDown() {
		// Clears the Alipay result forced in paymentByAlipayAndWeChat so it does not carry over
		// into other tests.
		PayTask.setResultStatusForTests(null);
		TestUtil.settle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Reads the TextView of a custom toast view when there is one and otherwise falls back to
		// the shadow's plain text. It returns null when no toast has been shown.
		TextView custom = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.toast);
		return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The next screen started (Robolectric logs each start in two lists: both are taken). */
	private static ShadowActivity.IntentForResult next(Activity from) {
		// Waits on the for-result list because a start can follow a background reply. Draining the
		// plain list as well keeps both lists in step for the next call.
		waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
		shadowOf(from).getNextStartedActivity();
		return shadowOf(from).getNextStartedActivityForResult();
	}

	private static Intent started(Activity from, Class<?> screen) {
		Intent next = next(from).intent;
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().visible().get();
	}

	/** Signs in through the old LoginActivity (it also keeps the mobile the order form fills in). */
	private void signIn() {
		// With users at 1 this gives 13777000001; the password is fixed for every user.
		mobile = String.format("1377700%04d", ++users);
		CarshopServer.addUser(mobile, "123456");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_usermobile, mobile);
		type(login, R.id.et_login_userpwd, "123456");
		login.findViewById(R.id.btn_login_enter).performClick();
		// Waits until LoginActivity finishes after the server's reply, so the sign-in state is
		// stored before the next screen opens.
		waitFor(login::isFinishing);
	}

	/** The buy button of the old car page: order.gen_order, then the order form. */
	private Intent buy() {
		CarDetailsActivity car = open(CarDetailsActivity.class,
				new Intent().putExtra("cds_id", "4").putExtra("cc_id", "14"));
		// The price text is filled once the car's data arrives, so waiting for it means the buy
		// click acts on a loaded car.
		waitFor(() -> text(car, R.id.carPrice).length() > 0);
		car.findViewById(R.id.carBaginPay).performClick();
		return started(car, SubOrderActivity.class);
	}

	/** The order form, once its region spinners have asked for the first city's freight. */
	private SubOrderActivity form() {
		SubOrderActivity form = open(SubOrderActivity.class, buy());
		ListView points = form.findViewById(R.id.list_caraddress);
		// Pick-up points fill once the default region's answer arrives, so the form is ready for
		// spinner picks and submit.
		waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() > 0);
		return form;
	}

	/** Fills the owner and submits: order.co_order, then the confirmation screen's intent. */
	private static Intent submit(SubOrderActivity form) {
		type(form, R.id.et_master_name, "李四");
		type(form, R.id.et_master_card, "110101199001011234");
		form.findViewById(R.id.btn_order_sub).performClick();
		return started(form, EnterOrderActivity.class);
	}

	private static String names(Spinner spinner) {
		StringBuilder names = new StringBuilder();
		Adapter adapter = spinner.getAdapter();
		// Joins every CityBean name followed by a space, so three items give "a b c " and trim
		// drops the last space; an empty adapter gives "".
		for (int i = 0; i < adapter.getCount(); i++) {
			names.append(((CityBean) adapter.getItem(i)).getName()).append(' ');
		}
		return names.toString().trim();
	}

	private static void pick(Spinner spinner, int position, Spinner next, String names) {
		// Selecting a parent spinner makes the form load the child list. The wait ends only when
		// the child shows exactly the expected names, so the next pick can't race the previous
		// load.
		spinner.setSelection(position);
		waitFor(() -> names.equals(names(next)));
	}

	@Test
	public void buyOpensOrderFormWithTheCar() {
		signIn();
		Intent form = buy();
		// Buying creates the order on the server before the form opens: its serial starts with CS
		// and its status is 0.
		assertTrue(form.getStringExtra("co_sn").startsWith("CS"));
		assertEquals("0", CarshopServer.orderStatus(form.getStringExtra("co_sn")));
		assertEquals("14", form.getStringExtra("cc_id"));
		// base_color holds a value with a colon inside it.
		assertTrue(form.getStringExtra("base_color").contains(":"));
		assertTrue(Double.parseDouble(form.getStringExtra("cc_price")) > 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the photos as a device does: one that can't be read gives no bitmap
	public void orderFormUploadsPhotosPicksRegionAndPickUpThenConfirms() throws Exception {
		signIn();
		SubOrderActivity form = form();
		assertEquals(mobile, text(form, R.id.et_master_phone));
		Spinner provinces = form.findViewById(R.id.spinner1);
		Spinner cities = form.findViewById(R.id.spinner2);
		Spinner counties = form.findViewById(R.id.spinner3);
		// At first the first province is selected, so its districts fill the second spinner.
		assertEquals("北京市 江苏省 广东省", names(provinces));
		assertEquals("东城区 西城区 朝阳区", names(cities));
		// The second province has no pick-up points, so the empty view appears.
		pick(provinces, 1, cities, "南京市 苏州市");
		waitFor(() -> form.findViewById(R.id.ll_car_empty).getVisibility() == View.VISIBLE);
		// The third province loads its cities and counties, gives three pick-up points and hides
		// the empty view again.
		pick(provinces, 2, cities, "广州市 深圳市");
		waitFor(() -> "荔湾区 越秀区 天河区".equals(names(counties)));
		ListView points = form.findViewById(R.id.list_caraddress);
		waitFor(() -> points.getAdapter().getCount() == 3);
		assertEquals(View.GONE, form.findViewById(R.id.ll_car_empty).getVisibility());
		// The third county is selected; the confirmation screen later shows it in the address.
		counties.setSelection(2);

		// a photo that can't be read (camera wrote none, gallery file gone) is neither shown nor uploaded
		for (int source = 0; source < 2; source++) {
			form.findViewById(R.id.upload_pic1).performClick();
			// Item 0 of the chooser is the camera and item 1 is the gallery, as the request codes
			// checked below confirm.
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(source);
			Intent gone = new Intent().setData(Uri.fromFile(new File(form.getCacheDir(), "gone.jpg")));
			// The camera result carries no data and nothing was written to its output file, while
			// the gallery result points at a file that doesn't exist; both end in the not-found
			// toast.
			shadowOf(form).receiveResult(next(form).intent, Activity.RESULT_OK, source == 0 ? null : gone);
			assertEquals("图片没找到", toast());
		}

		// front side from the camera, back side from the gallery
		BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		// A real 600x400 JPEG, so native decoding yields a bitmap.
		File photo = new File(form.getCacheDir(), "id-card.jpg");
		ImageIO.write(image, "jpg", photo);
		for (int source = 0; source < 2; source++) {
			form.findViewById(source == 0 ? R.id.upload_pic1 : R.id.upload_pic2).performClick();
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(source);
			ShadowActivity.IntentForResult taken = next(form);
			// The camera is requested with code 1000 and the gallery with 100; the check ties each
			// source to its code.
			assertEquals(source == 0 ? 1000 : 100, taken.requestCode);
			Intent result = new Intent().setData(Uri.fromFile(photo));
			if (source == 0) {
				// The camera path writes the JPEG to the file named in EXTRA_OUTPUT and returns no
				// data, so the test writes the file there and passes a null result.
				ImageIO.write(image, "jpg", new File(((Uri) taken.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
				result = null;
			}
			shadowOf(form).receiveResult(taken.intent, Activity.RESULT_OK, result);
			// Each accepted photo opens a progress dialog while it uploads; waiting for it to
			// close means the image URL exists before submit.
			Dialog uploading = ShadowDialog.getLatestDialog();
			waitFor(() -> !uploading.isShowing());
		}

		Intent enter = submit(form);
		// Pick-up gives mode 1, and the freight is the server's value for the chosen county, 3000,
		// which the confirmation shows in units of ten thousand: 3000 / 10000 = 0.3.
		assertEquals("1", enter.getStringExtra("co_dmode"));
		assertEquals("3000", enter.getStringExtra("co_freight"));
		assertTrue(enter.getStringExtra("co_customer_image0").startsWith(CarshopServer.HOST + "upload/"));
		assertTrue(enter.getStringExtra("co_customer_image1").startsWith(CarshopServer.HOST + "upload/"));
		EnterOrderActivity confirm = open(EnterOrderActivity.class, enter);
		assertEquals("广东省广州市天河区", text(confirm, R.id.tv_car_address));
		assertEquals("李四", text(confirm, R.id.tv_owner_name));
		assertEquals("0.3万", text(confirm, R.id.tv_car_freight));
		// Submitting the form moves the order to status 1 on the server.
		assertEquals("1", CarshopServer.orderStatus(text(confirm, R.id.tv_order_number)));
	}

	@Test
	public void orderFormChecksOwnerAndMobileThenDelivers() {
		signIn();
		SubOrderActivity form = form();
		// Submitting with empty owner fields fails locally with the owner toast.
		form.findViewById(R.id.btn_order_sub).performClick();
		assertEquals(form.getString(R.string.toast_info_owner), toast());
		type(form, R.id.et_master_name, "李四");
		type(form, R.id.et_master_card, "110101199001011234");
		// A seven-digit phone fails the mobile check even with the owner fields filled.
		type(form, R.id.et_master_phone, "1380000");
		form.findViewById(R.id.btn_order_sub).performClick();
		assertEquals(form.getString(R.string.toast_reg_mob), toast());

		type(form, R.id.et_master_phone, mobile);
		((RadioButton) form.findViewById(R.id.rb_car_send)).setChecked(true);
		// Choosing delivery shows the address section and hides the pick-up section.
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_car_send).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.ll_car_pick).getVisibility());
		type(form, R.id.et_car_address, "东城区东直门南大街1号");
		Intent enter = submit(form);
		// Delivery gives mode 2 and freight 2300 for the region left at its first entries.
		assertEquals("2", enter.getStringExtra("co_dmode"));
		assertEquals("2300", enter.getStringExtra("co_freight"));
	}

	@Test
	public void confirmationOpensPayment() {
		signIn();
		Intent enter = submit(form());
		EnterOrderActivity confirm = open(EnterOrderActivity.class, enter);
		assertEquals(enter.getStringExtra("sn"), text(confirm, R.id.tv_order_number));
		// With no spinner changes, the address is the first province followed by its first
		// district.
		assertEquals("北京市东城区", text(confirm, R.id.tv_car_address));
		confirm.findViewById(R.id.btn_order_enter).performClick();
		Intent pay = started(confirm, PayOrderActivity.class);
		assertEquals(enter.getStringExtra("sn"), pay.getStringExtra("sn"));
		assertEquals(enter.getStringExtra("co_deposit"), pay.getStringExtra("co_deposit"));
		// Confirming starts payment and finishes the confirmation screen with RESULT_OK.
		assertTrue(confirm.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
	}

	@Test
	public void paymentByAlipayAndWeChat() {
		signIn();
		EnterOrderActivity confirm = open(EnterOrderActivity.class, submit(form()));
		confirm.findViewById(R.id.btn_order_enter).performClick();
		Intent payIntent = started(confirm, PayOrderActivity.class);
		PayOrderActivity pay = open(PayOrderActivity.class, payIntent);
		pay.findViewById(R.id.btn_order_pay).performClick();
		// Paying with no method selected fails locally with the toast_union_info message.
		assertEquals(pay.getString(R.string.toast_union_info), toast());

		((RadioButton) pay.findViewById(R.id.zhiFuBao)).setChecked(true);
		// With no status forced, the Alipay attempt ends in the failure toast.
		pay.findViewById(R.id.btn_order_pay).performClick();
		waitFor(() -> "支付失败".equals(toast()));
		// With status 9000 forced, paying starts MyOrderActivity, names PayOrderActivity as its
		// parent and finishes the payment screen.
		PayTask.setResultStatusForTests("9000");
		pay.findViewById(R.id.btn_order_pay).performClick();
		Intent paid = started(pay, MyOrderActivity.class);
		assertEquals("PayOrderActivity", paid.getStringExtra("parent_Activity"));
		assertTrue(pay.isFinishing());

		// A new payment screen is built from the same intent because the first one has finished.
		PayOrderActivity again = open(PayOrderActivity.class, payIntent);
		((RadioButton) again.findViewById(R.id.weiXinZhiFu)).setChecked(true);
		again.findViewById(R.id.btn_order_pay).performClick();
		// Opening WXPayEntryActivity with the intent the WeChat button started ends in a cancel
		// toast, read through the shadow's plain text.
		open(WXPayEntryActivity.class, started(again, WXPayEntryActivity.class));
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myOrdersListOpensOrderWhosePayButtonPaysOffline() {
		signIn();
		Intent enter = submit(form());
		String sn = enter.getStringExtra("sn");
		MyOrderListActivity list = open(MyOrderListActivity.class, new Intent());
		ListView rows = list.findViewById(R.id.listview);
		// The newly signed-in user has exactly one order, the one just submitted.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// The row is built straight from the adapter, so its text can be read without laying out
		// the list.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(list.getString(R.string.mine_purchase_order_num, sn), ((TextView) row.findViewById(R.id.orderNum)).getText().toString());
		assertEquals("支付定金", ((TextView) row.findViewById(R.id.orderState)).getText().toString());
		// A row click opens the order with request code 12.
		rows.performItemClick(row, 0, 0);
		ShadowActivity.IntentForResult detail = next(list);
		assertEquals(12, detail.requestCode);

		MyOrderActivity order = open(MyOrderActivity.class, detail.intent);
		assertEquals("车主姓名：李四", text(order, R.id.orderOwerName));
		// The pay button shows for an unpaid order and starts payment with request code 11.
		assertEquals(View.VISIBLE, order.findViewById(R.id.orderPay).getVisibility());
		order.findViewById(R.id.orderPay).performClick();
		ShadowActivity.IntentForResult payIntent = next(order);
		assertEquals(11, payIntent.requestCode);

		PayOrderActivity pay = open(PayOrderActivity.class, payIntent.intent);
		((RadioButton) pay.findViewById(R.id.xianXiaZhiFu)).setChecked(true);
		// Choosing offline payment shows the transfer details; submitting with a transfer number
		// opens the order again.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_pay_union_info).getVisibility());
		type(pay, R.id.et_pay_num, "BANK20261216001");
		pay.findViewById(R.id.btn_order_pay).performClick();
		MyOrderActivity after = open(MyOrderActivity.class, started(pay, MyOrderActivity.class));
		// The server marks the order with status 2. The reopened order screen hides its pay button
		// only after it reloads, hence the wait.
		assertEquals("2", CarshopServer.orderStatus(sn));
		waitFor(() -> after.findViewById(R.id.orderPay).getVisibility() == View.GONE);
		assertEquals("已支付", text(after, R.id.orderState1));
	}

	@Test
	public void myOrdersReloadAsksAgainAfterSignIn() {
		// Opened while signed out, the list shows its reload view and asks the user to sign in.
		MyOrderListActivity list = open(MyOrderListActivity.class, new Intent());
		waitFor(() -> list.findViewById(R.id.touchReload) != null
				&& list.findViewById(R.id.touchReload).getVisibility() == View.VISIBLE);
		assertEquals("请先登录", toast());
		// After signIn, the reload image retries in the same activity and replaces the reload view
		// with the content.
		signIn();
		list.findViewById(R.id.ReloadImg).performClick();
		waitFor(() -> list.findViewById(R.id.activityContent).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.touchReload).getVisibility());
	}
}
