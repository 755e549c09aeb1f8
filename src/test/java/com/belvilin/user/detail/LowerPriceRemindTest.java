/*
 * Walks the price-drop reminder dialog on car 1001 against the backend. The real SMS and image
 * codes are read back through `server.smsCode` and `server.imageCode`. `openRemind` clicks
 * lower_prices and looks the dialog up by its fragment tag. The phone, SMS-code and image-code
 * layouts take turns being visible, and `waitVisible` polls until the expected one appears. A
 * random mobile number makes every run new to the server, so the full code path is taken before
 * the number becomes known.
 */
package com.belvilin.user.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import standin.BackendServer;

/** The price-drop reminder of the car detail: /buy/judge, the SMS and image codes, /buy/judge_sms, /buy/intent. */
@RunWith(RobolectricTestRunner.class)
public class LowerPriceRemindTest {

	/**
	 * Kept so the tests can read the codes the server issued for a mobile.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = BackendServer.start();
	}

	private static Dialog openRemind(CarDetailActivity a) {
		a.findViewById(R.id.lower_prices).performClick();
		return CarDetailTest.dialog(a, "lowerPriceRemindDialog");
	}

	private static void type(Dialog d, int edit, String value) {
		((EditText) d.findViewById(edit)).setText(value);
	}

	private static void waitVisible(Dialog d, int id) {
		TestUtil.waitFor(() -> d.findViewById(id).getVisibility() == View.VISIBLE);
	}

	@Test
	public void newMobileGoesThroughCodesThenReminds() {
		CarDetailActivity a = CarDetailTest.open("1001");
		Dialog d = openRemind(a);
		assertEquals("车型：奥迪A4L 2016款 35 TFSI 自动标准型", CarDetailTest.text(d.getWindow().getDecorView(), R.id.car_title));
		// Seven digits fail the number check, which only shows the lp_phone_right toast.
		type(d, R.id.phone_num, "1380000");
		d.findViewById(R.id.phone_remind).performClick();
		assertEquals(a.getString(R.string.lp_phone_right), ShadowToast.getTextOfLatestToast());

		// "139" plus the random number padded to eight digits gives eleven digits; for example 42
		// becomes "13900000042".
		String mobile = "139" + String.format("%08d", new Random().nextInt(100000000));
		type(d, R.id.phone_num, mobile);
		d.findViewById(R.id.phone_remind).performClick();
		// A valid new number swaps the phone layout for the SMS-code layout and changes the title.
		// The server must have issued a code for it by then.
		waitVisible(d, R.id.validate_code_layout);
		assertEquals(View.GONE, d.findViewById(R.id.phone_layout).getVisibility());
		assertEquals(a.getString(R.string.lower_price2), CarDetailTest.text(d.getWindow().getDecorView(), R.id.lp_title));
		assertNotNull(server.smsCode(mobile));

		// "12345" is rejected with the lp_validate_code_right toast.
		type(d, R.id.validate_code_ed, "12345");
		d.findViewById(R.id.validate_code_commit).performClick();
		assertEquals(a.getString(R.string.lp_validate_code_right), ShadowToast.getTextOfLatestToast());

		// a wrong code: the server asks for the image code, whose picture is shown
		String wrong = server.smsCode(mobile).equals("000000") ? "111111" : "000000";
		type(d, R.id.validate_code_ed, wrong);
		d.findViewById(R.id.validate_code_commit).performClick();
		waitVisible(d, R.id.chart_code_layout);
		assertEquals(View.GONE, d.findViewById(R.id.validate_code_layout).getVisibility());
		assertEquals("验证码错误，请输入图形验证码", ShadowToast.getTextOfLatestToast());
		ImageView picture = (ImageView) d.findViewById(R.id.chart_code_img);
		TestUtil.waitFor(() -> picture.getDrawable() != null);

		// "12" is rejected with a toast. The real image code then brings the SMS-code layout back.
		type(d, R.id.chart_code_ed, "12");
		d.findViewById(R.id.chart_code_commit).performClick();
		assertEquals(a.getString(R.string.lp_chart_code_right), ShadowToast.getTextOfLatestToast());
		type(d, R.id.chart_code_ed, server.imageCode(mobile));
		d.findViewById(R.id.chart_code_commit).performClick();
		waitVisible(d, R.id.validate_code_layout);

		// The real SMS code closes the reminder dialog and shows the success dialog instead.
		type(d, R.id.validate_code_ed, server.smsCode(mobile));
		d.findViewById(R.id.validate_code_commit).performClick();
		TestUtil.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("successDialog") != null);
		assertNull(a.getSupportFragmentManager().findFragmentByTag("lowerPriceRemindDialog"));

		// the mobile is known now: the reminder goes straight through
		// SuccessDialog closes itself after 1.5 s
		TestUtil.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("successDialog") == null);
		// The same number a second time skips both code steps.
		Dialog again = openRemind(a);
		type(again, R.id.phone_num, mobile);
		again.findViewById(R.id.phone_remind).performClick();
		TestUtil.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("successDialog") != null);
		assertNull(a.getSupportFragmentManager().findFragmentByTag("lowerPriceRemindDialog"));
		TestUtil.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("successDialog") == null);
	}

	/** Closing the dialog while a code check or a new SMS is on its way: the late answers change nothing. */
	@Test
	public void closingWhileAskingDropsTheAnswer() {
		// A wrong code is submitted and a new SMS is requested, then the dialog is closed
		// immediately, before either answer arrives. After settling, no dialog may remain.
		CarDetailActivity a = CarDetailTest.open("1001");
		Dialog d = openRemind(a);
		String mobile = "139" + String.format("%08d", new Random().nextInt(100000000));
		type(d, R.id.phone_num, mobile);
		d.findViewById(R.id.phone_remind).performClick();
		waitVisible(d, R.id.validate_code_layout);
		type(d, R.id.validate_code_ed, server.smsCode(mobile).equals("000000") ? "111111" : "000000");
		d.findViewById(R.id.validate_code_commit).performClick();
		d.findViewById(R.id.getMsgCode).performClick();
		d.findViewById(R.id.close).performClick();
		TestUtil.settle();
		assertNull(a.getSupportFragmentManager().findFragmentByTag("lowerPriceRemindDialog"));
	}
}
