/*
 * Shows a full-width bottom sheet listing six car cost rows taken from a CarRate. newInstance
 * stores the CarRate in the fragment arguments. onCreateDialog reads it back, pairs each amount
 * with a label from the detail_calc string array, and shows the rows in a list. The list has a
 * header holding a close button and a footer.
 */
package com.belvilin.user.detail.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvilin.user.R;
import com.belvilin.user.detail.adapter.BuycarClacAdapter;
import com.belvilin.user.detail.bean.BuyCarCalcer;
import com.belvilin.user.detail.bean.CarRate;
import com.belvilin.bundle.util.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 买车 计算器
 */
public class BuyCarCalcDialog extends DialogFragment {
	/**
	 * Argument key shared by newInstance and onCreateDialog.
	 */
	private static final String DATA_KEY = "DATA";

	public static BuyCarCalcDialog newInstance(CarRate carRate) {
		BuyCarCalcDialog dialog = new BuyCarCalcDialog();
		Bundle b = new Bundle();
		// Kept in the arguments bundle rather than a field, so the data is restored with the
		// fragment when the system recreates it.
		b.putSerializable(DATA_KEY, carRate);
		dialog.setArguments(b);
		return dialog;
	}

	@Nullable
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogSheet);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View mRootView = inflater.inflate(R.layout.dialog_buycar_calc, null);

		ListView buycarCalcListview = (ListView) mRootView.findViewById(R.id.buycar_calc_listview);

		List<BuyCarCalcer> list = new ArrayList<>();
		// Without stored data the list stays empty, and only the header and footer show.
		Serializable obj = getArguments().getSerializable(DATA_KEY);
		if (obj != null) {
			CarRate carRate = (CarRate) obj;
			if (carRate != null) {
				// Labels are paired with the amounts by index, so detail_calc needs at least six
				// entries in this order.
				String[] detail_calc = getResources().getStringArray(R.array.detail_calc);
				list.add(new BuyCarCalcer(detail_calc[0], carRate.getTotal_price()));
				list.add(new BuyCarCalcer(detail_calc[1], carRate.getPrice()));
				list.add(new BuyCarCalcer(detail_calc[2], carRate.getShips_tax()));
				list.add(new BuyCarCalcer(detail_calc[3], carRate.getStrong_tax()));
				list.add(new BuyCarCalcer(detail_calc[4], carRate.getLicense_tax()));
				list.add(new BuyCarCalcer(detail_calc[5], carRate.getBusiness_tax()));
			}
		}
		BuycarClacAdapter buycarClacAdapter = new BuycarClacAdapter(list, getActivity());

		View headView = inflater.inflate(R.layout.headview_buycar_calc, null);
		ImageView close = (ImageView) headView.findViewById(R.id.head_calc_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		View footView = inflater.inflate(R.layout.footview_buycar_calc, null);
		// Header and footer are added before setAdapter, the order older ListView versions
		// require.
		buycarCalcListview.addHeaderView(headView);
		buycarCalcListview.addFooterView(footView);
		buycarCalcListview.setAdapter(buycarClacAdapter);

		dialog.setContentView(mRootView);
		// 点击空白处可关闭
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(true);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// The first element of the returned array is used as the window width. With bottom
		// gravity, the sheet spans the screen along its lower edge.
		int[] whArray = ScreenUtils.getScreenParams(getActivity());
		wlp.width = whArray[0];
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);
		return dialog;
	}
}
