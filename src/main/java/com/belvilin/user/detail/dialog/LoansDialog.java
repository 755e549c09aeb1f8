/*
 * Lets the user pick a down-payment share and a loan term, then shows the first and monthly
 * payments of the matching loan. newInstance hands over a LoanBean, the starting selections and a
 * callback in plain fields. onCreateDialog builds one radio button per entry of the bean's
 * first-pay and month-rate lists, and each button's id equals its index. Any change in either
 * group runs onCheckedChanged, which finds the loan whose payment share and month match both
 * selections and formats its amounts through setTextValue. The close button reports the chosen
 * indices and loan id to the callback.
 */
package com.belvilin.user.detail.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvilin.bundle.util.StringUtil;
import com.belvilin.user.R;
import com.belvilin.user.detail.bean.Loan;
import com.belvilin.user.detail.bean.LoanBean;
import com.belvilin.user.detail.callback.LoanCallback;
import com.belvilin.bundle.util.ScreenUtils;
import com.belvilin.user.utils.MathUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * @description 贷款
 */
public class LoansDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Index into the bean's first-pay list. It starts from newInstance and follows the checked
	 * button once both groups have a selection.
	 */
	private int mShoufuIndex;
	/**
	 * Index into the bean's month-rate list, kept in step with the second group the same way.
	 */
	private int mYearIndex;
	private LoanBean loanBean;
	private LoanCallback loanCallback;
	private RadioGroup monthRatesRg;
	private RadioGroup firstPayRg;
	private TextView monthPayment;
	private TextView firstPaymen;
	/**
	 * Format strings from resources, read in onCreateDialog before setTextValue uses them.
	 */
	private String monthPaymentTemp;
	private String firstPaymentTemp;
	/**
	 * Loan matched by the last successful lookup. It stays null until one matches, and keeps its
	 * old value when a later pair of choices matches none.
	 */
	private Loan selectLoan;
	private int orange;
	private int grey;
	/**
	 * Yuan sign; setTextValue colours each formatted payment starting from its first occurrence.
	 */
	public static final String RMB = "\u00a5";

	public static LoansDialog newInstance(LoanBean loanBean, int shoufuIndex, int yearIndex, LoanCallback loanCallback) {
		LoansDialog dialog = new LoansDialog();
		dialog.mShoufuIndex = shoufuIndex;
		dialog.loanBean = loanBean;
		dialog.mYearIndex = yearIndex;
		dialog.loanCallback = loanCallback;
		return dialog;
	}

	@Nullable
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A dialog the system recreated (e.g. after a rotation) has no loan data or callback; it
		// closes itself.
		if (loanCallback == null) {
			dismissAllowingStateLoss();
		}
		Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogSheet);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		Resources res = getResources();
		firstPaymentTemp = res.getString(R.string.first_payment);
		monthPaymentTemp = res.getString(R.string.month_payment);
		String monthTemp = res.getString(R.string.comm_month);
		orange = res.getColor(R.color.orangeE9);
		grey = res.getColor(R.color.grey5F);

		View mRootView = inflater.inflate(R.layout.dialog_loans, null);
		firstPayRg = (RadioGroup) mRootView.findViewById(R.id.first_pay_rg);
		monthRatesRg = (RadioGroup) mRootView.findViewById(R.id.month_rates_rg);
		firstPayRg.setOnCheckedChangeListener(this);
		monthRatesRg.setOnCheckedChangeListener(this);

		if (loanBean != null) {
			List<String> firstPaysArray = loanBean.getFirstPays();
			if (firstPaysArray != null) {
				for (int i = 0; i < firstPaysArray.size(); i++) {
					RadioButton radioButton = new RadioButton(getActivity());
					RadioGroup.LayoutParams ll = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					ll.rightMargin = 20;
					// The id equals the list index, so getCheckedRadioButtonId in onCheckedChanged
					// gives the position in firstPays directly. The second group reuses the same
					// ids, and each group is read on its own.
					radioButton.setId(i);
					radioButton.setBackgroundResource(R.drawable.selector_loans_rb_bg);
					radioButton.setPadding(30, 10, 30, 10);
					radioButton.setTextColor(grey);
					radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
					radioButton.setLayoutParams(ll);
					// Shares are shown with a percent sign. The raw string is what
					// onCheckedChanged compares with each loan's initial payment.
					radioButton.setText(firstPaysArray.get(i) + "%");
					// An index outside the list checks no button, which leaves that group without
					// a selection.
					if (mShoufuIndex == i) {
						radioButton.setChecked(true);
					}
					firstPayRg.addView(radioButton);
				}
			}
			List<String> monthRatesArray = loanBean.getMonth_rates();
			if (monthRatesArray != null) {
				for (int i = 0; i < monthRatesArray.size(); i++) {
					RadioButton radioButton = new RadioButton(getActivity());
					RadioGroup.LayoutParams ll = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					ll.rightMargin = 20;
					radioButton.setId(i);
					radioButton.setBackgroundResource(R.drawable.selector_loans_rb_bg);
					radioButton.setPadding(30, 10, 30, 10);
					radioButton.setTextColor(grey);
					radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
					radioButton.setLayoutParams(ll);
					radioButton.setText(monthRatesArray.get(i) + monthTemp);
					if (mYearIndex == i) {
						radioButton.setChecked(true);
					}
					monthRatesRg.addView(radioButton);
				}
			}
			
		}
		firstPaymen = (TextView) mRootView.findViewById(R.id.first_payment);
		monthPayment = (TextView) mRootView.findViewById(R.id.month_payment);
		ImageView loansClose = (ImageView) mRootView.findViewById(R.id.loans_close);
		loansClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty id is reported when no loan has matched.
				String loanId = "";
				if (selectLoan != null) {
					loanId = selectLoan.getLoan_id();
				}
				loanCallback.onLoanSelect(mShoufuIndex, mYearIndex, loanId);
				dismiss();
			}
		});
		// Runs the lookup once for the starting selections. The arguments are ignored because the
		// method reads both groups itself.
		onCheckedChanged(null, 0);
		dialog.setContentView(mRootView);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		int[] widthHeightArray = ScreenUtils.getScreenParams(getActivity());
		wlp.width = widthHeightArray[0];
		// Sheet height is 60% of the second screen value; for example, 1920 gives 1152 pixels.
		wlp.height = (int) (widthHeightArray[1] * 0.6);
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);
		return dialog;
	}

	/**
	 * Formats the two amounts into their templates. Text from the yuan sign up to, but not
	 * including, the last character is orange, and the rest is grey. An empty amount clears its
	 * view's text without hiding it. Any parse or format failure is swallowed and leaves that view
	 * as it was.
	 */
	private void setTextValue(String firstPaymenValue, String monthPaymentValue) {
		try {
			if (!StringUtil.isEmpty(firstPaymenValue)) {
				Double firstPaymenDouble = Double.parseDouble(firstPaymenValue);
				// The amount and 10000.0 go through MathUtil's div, and the result's toString
				// fills the first-payment template.
				Double firstPaymenMillion = new MathUtil(firstPaymenDouble.doubleValue(), 10000.0).div();
				String firstPaymentStr = String.format(firstPaymentTemp, firstPaymenMillion.toString());
				SpannableString spannableString = new SpannableString(firstPaymentStr);
				int rmbIndex = firstPaymentStr.indexOf(RMB);
				int length = firstPaymentStr.length();
				spannableString.setSpan(new ForegroundColorSpan(grey), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(orange), rmbIndex, length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				firstPaymen.setText(spannableString);
				firstPaymen.setVisibility(View.VISIBLE);
			}else {
				firstPaymen.setText("");
			}
		} catch (Exception e) {
		}
		try {
			if (!StringUtil.isEmpty(monthPaymentValue)) {
				Double monthPaymentDouble = Double.parseDouble(monthPaymentValue);
				// Thousands grouping with no decimals, so 3456.7 is shown as 3,457.
				NumberFormat formatter = new DecimalFormat("#,###");
				String monthPaymentStr = String.format(monthPaymentTemp, formatter.format(monthPaymentDouble));
				SpannableString spannableString = new SpannableString(monthPaymentStr);
				int rmbIndex = monthPaymentStr.indexOf(RMB);
				int length = monthPaymentStr.length();
				spannableString.setSpan(new ForegroundColorSpan(grey), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(orange), rmbIndex, length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				monthPayment.setText(spannableString);
				monthPayment.setVisibility(View.VISIBLE);
			}else {
				monthPayment.setText("");
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int firstPayId = firstPayRg.getCheckedRadioButtonId();
		int monthRatesId = monthRatesRg.getCheckedRadioButtonId();
		// Nothing changes until both groups have a checked button.
		if (firstPayId != View.NO_ID && monthRatesId != View.NO_ID) {
			mShoufuIndex = firstPayId;
			mYearIndex = monthRatesId;
			List<String> firstPaysArray = loanBean.getFirstPays();
			List<String> monthRatesArray = loanBean.getMonth_rates();
			String firstPayStr = firstPaysArray.get(firstPayId);
			String monthRatesStr = monthRatesArray.get(monthRatesId);
			List<Loan> loanList = loanBean.getLoans();
			int size = loanList.size();
			// The first loan whose initial payment and month equal the chosen strings wins. For
			// example, with firstPays [20, 30] and month_rates [12, 24], ids 1 and 0 look for "30"
			// and "12".
			for (int i = 0; i < size; i++) {
				Loan temp = loanList.get(i);
				if (temp.getInitial_payment().equals(firstPayStr) && temp.getMonth().equals(monthRatesStr)) {
					selectLoan = temp;
					setTextValue(temp.getFirst_pay_money(), temp.getMonth_pay_money());
					return;
				}
			}
		}
	}
}
