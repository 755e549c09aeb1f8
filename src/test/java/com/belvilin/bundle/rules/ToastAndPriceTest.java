/*
 * Robolectric checks of shared helpers. topToast reads the latest shadow toast for its text, size
 * and position, then compares the count of shown toasts to prove that empty text and a null
 * context show nothing. priceSpanAndFormats builds a price from a string resource, checks the
 * ranges and values of the spans, then pins NumberFormatUtil's output on sample strings.
 * drawableSizeInDp runs at ldpi so that converting dp to px uses a density below 1.
 */
package com.belvilin.bundle.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilin.bundle.util.DrawableUtil;
import com.belvilin.bundle.util.NumberFormatUtil;
import com.belvilin.bundle.util.SpannableUtils;
import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The top toast of ToastUtils, the price span of SpannableUtils, the price formats of NumberFormatUtil and DrawableUtil's sizes. */
@RunWith(RobolectricTestRunner.class)
public class ToastAndPriceTest {

	@Test
	public void topToast() {
		Context context = RuntimeEnvironment.getApplication();
		float density = context.getResources().getDisplayMetrics().density;
		ToastUtils.toast(context, "活动页为空");
		Toast toast = ShadowToast.getLatestToast();
		// The toast uses a custom view; its TextView has the id toast from the util library's
		// resources.
		TextView text = (TextView) toast.getView().findViewById(kqc_user.library_util.R.id.toast);
		assertEquals("活动页为空", text.getText().toString());
		// across the screen, 30 dp high, 56 dp below the top
		assertEquals(context.getResources().getDisplayMetrics().widthPixels, text.getLayoutParams().width);
		// The expected pixel sizes are dp times density, truncated: 56 dp at density 1.5 gives 84.
		assertEquals((int) (30 * density), text.getLayoutParams().height);
		assertEquals(Gravity.TOP, toast.getGravity());
		assertEquals((int) (56 * density), toast.getYOffset());

		ToastUtils.toast(context, R.string.externalstorage_unmounted);
		assertEquals(context.getString(R.string.externalstorage_unmounted), textOf(ShadowToast.getLatestToast()));
		// nothing to say: no toast
		int shown = ShadowToast.shownToastCount();
		ToastUtils.toast(context, "");
		ToastUtils.toast(null, "x");
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void priceSpanAndFormats() {
		Context context = RuntimeEnvironment.getApplication();
		// as PayInfoActivity styles the price: all but the unit
		String price = context.getString(R.string.format_market_price, "35.8");
		// Styles from index 0 up to, but not including, the last character, so the unit 万 at the
		// end keeps its plain style.
		SpannableString styled = SpannableUtils.getDiffStyle(context, price, 0, price.length() - 1, 18, "#EC6238");
		assertEquals("¥35.8万", styled.toString());
		AbsoluteSizeSpan size = styled.getSpans(0, price.length(), AbsoluteSizeSpan.class)[0];
		// AbsoluteSizeSpan holds pixels here: 18 sp times scaledDensity, truncated.
		assertEquals((int) (18 * context.getResources().getDisplayMetrics().scaledDensity), size.getSize());
		ForegroundColorSpan color = styled.getSpans(0, price.length(), ForegroundColorSpan.class)[0];
		assertEquals(Color.parseColor("#EC6238"), color.getForegroundColor());
		assertEquals(0, styled.getSpanStart(color));
		// The span end is exclusive, so the last character, the unit, keeps its default colour.
		assertEquals(price.length() - 1, styled.getSpanEnd(color));
		// a range outside the text gives no string
		assertNull(SpannableUtils.getDiffStyle(context, price, 0, price.length() + 1, 18, "#EC6238"));
		assertNull(SpannableUtils.getDiffStyle(context, price, 3, 2, 18, "#EC6238"));

		// formatPrice drops trailing zeros and a bare decimal point: 1200.00 becomes 1200 and
		// 35.80 becomes 35.8.
		assertEquals("1200", NumberFormatUtil.formatPrice("1200.00"));
		assertEquals("35.8", NumberFormatUtil.formatPrice("35.80"));
		// Two decimals, rounded half up, with thousands separators. A negative or empty input
		// gives 0.00.
		assertEquals("1,234,567.89", NumberFormatUtil.getHalfUpNumber2("1234567.891"));
		assertEquals("0.00", NumberFormatUtil.getHalfUpNumber2("-1"));
		assertEquals("0.00", NumberFormatUtil.getHalfUpNumber2(""));
		// getNumber keeps up to three decimals and no trailing zeros: 1234.5 stays 1,234.5, and
		// 1234.5678 becomes 1,234.568.
		assertEquals("1,234.5", NumberFormatUtil.getNumber("1234.5"));
		assertEquals("1,234.568", NumberFormatUtil.getNumber("1234.5678"));
		// The first argument is the number of decimals. 12.5 and 0.125 both round up, to 13 and
		// 0.13, where half-even rounding would give 12 and 0.12.
		assertEquals("13", NumberFormatUtil.getHalfUpNumber(0, "12.5"));
		assertEquals("0.13", NumberFormatUtil.getHalfUpNumber(2, "0.125"));
		// Scientific notation is expanded to plain digits with two decimals.
		assertEquals("1000.00", NumberFormatUtil.getNotScientificNotation("1E3"));
		assertTrue(NumberFormatUtil.isNumber("12.5"));
		// isNumber rejects a leading decimal point such as .5.
		assertFalse(NumberFormatUtil.isNumber(".5"));
	}

	@Test
	@Config(qualifiers = "ldpi")
	public void drawableSizeInDp() {
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		DrawableUtil.setDrawableForTextViewLeft(view.getContext(), R.mipmap.wallet, view, 20, 16);
		// density 0.75: 20 x 16 dp is 15 x 12 px
		assertEquals(new Rect(0, 0, 15, 12), view.getCompoundDrawables()[0].getBounds());
		// the pay screens' twin
		com.belvilin.user.pay.utils.DrawableUtil.setDrawableForTextViewLeft(view.getContext(), R.mipmap.wallet, view, 20, 16);
		// The same view is reused, so this reads the drawable set by the second call, which
		// replaced the first.
		assertEquals(new Rect(0, 0, 15, 12), view.getCompoundDrawables()[0].getBounds());
	}

	/**
	 * The same lookup topToast does inline, reused for the second toast and by CallbackTest.
	 */
	private static String textOf(Toast toast) {
		return ((TextView) toast.getView().findViewById(kqc_user.library_util.R.id.toast)).getText().toString();
	}
}
