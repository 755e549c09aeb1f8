/*
 * Shows a bottom sheet of car configurations in an expandable list and reports which group the
 * user taps. Every group is expanded when the list is built, and the collapse listener re-expands
 * all of them, so tapping a group or a child reports its group index to OnConfigSelectListener and
 * closes the dialog. The list comes from the arguments Bundle. The preselected index and the
 * listener live only in fields. The header shows the preselected configuration's name and its
 * formatted sale price.
 */
package com.belvilin.user.detail.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.detail.adapter.SelectDialogExpandableAdapter;
import com.belvilin.user.detail.bean.CarListBean;
import com.belvilin.user.detail.bean.Extra;
import com.belvilin.bundle.util.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectConfigDialog extends DialogFragment {
    private static final String DATA_KEY = "DATA";
    private ExpandableListView mExpandableListView;
    private ArrayList<CarListBean> mCarListBeanList = new ArrayList<>();
    /**
     * -1 means nothing is selected. Only newInstance sets it, so an instance the system recreates
     * starts at -1.
     */
    private int mSelectIndex = -1;
    private SelectDialogExpandableAdapter adapter;
    private OnConfigSelectListener onConfigSelectListener;
    private ImageView loansClose;
    private TextView configName, configPrice;
    private String marketPriceTemp;
    private int orangeColor, greyColor;

    /**
     * The list is put into the arguments as a Serializable, so it outlives recreation; the index
     * and the listener do not.
     */
    public static SelectConfigDialog newInstance(ArrayList<CarListBean> pCarListBeanList, int selectIndex,
                                                 OnConfigSelectListener onConfigSelectListener) {
        SelectConfigDialog dialog = new SelectConfigDialog();
        dialog.mSelectIndex = selectIndex;
        Bundle args = new Bundle();
        args.putSerializable(DATA_KEY, pCarListBeanList);
        dialog.setArguments(args);
        dialog.onConfigSelectListener = onConfigSelectListener;
        return dialog;
    }

    @Override
    @Nullable
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog the system recreated (e.g. after a rotation) has no listener; it closes itself.
        if (onConfigSelectListener == null) {
            dismissAllowingStateLoss();
        }
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogSheet);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View mRootView = inflater.inflate(R.layout.dialog_select_config, null);
        marketPriceTemp = getResources().getString(R.string.market_price_temp);
        orangeColor = getResources().getColor(R.color.orangeE9);
        greyColor = getResources().getColor(R.color.grey5F);
        // The list is copied into the field list that the adapter is built on, so both read the
        // same entries.
        Serializable obj = getArguments().getSerializable(DATA_KEY);
        if (obj != null) {
            ArrayList<CarListBean> temp = (ArrayList<CarListBean>) obj;
            if (temp != null) {
                mCarListBeanList.addAll(temp);
            }
        }
        mExpandableListView = (ExpandableListView) mRootView.findViewById(R.id.select_config_elistview);

        loansClose = (ImageView) mRootView.findViewById(R.id.loans_close);
        configName = (TextView) mRootView.findViewById(R.id.config_name);
        configPrice = (TextView) mRootView.findViewById(R.id.config_price);

        loansClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        adapter = new SelectDialogExpandableAdapter(getActivity(), mCarListBeanList);
        adapter.setIndex(mSelectIndex);
        mExpandableListView.setAdapter(adapter);
        // Expands every group right after the adapter is set, so the children show at once.
        showAllChild();

        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                int tempIndex = adapter.getIndex();
                if (tempIndex == groupPosition) {
                    // 当单击的元素的index等于选中的index，那么就将选中的index设置为-1，RadioButton全部不选中
                    adapter.setIndex(-1);
                } else {
                    adapter.setIndex(groupPosition);
                }
                adapter.notifyDataSetChanged();

                // The listener gets the tapped group even when the toggle above has just cleared
                // the selection to -1.
                onConfigSelectListener.onConfigSelected(groupPosition);
                dismiss();
                // Returning false lets ExpandableListView apply its default toggle, which
                // collapses the expanded group; the collapse listener below then opens it again.
                return false;
            }
        });
        // Any collapse immediately re-expands all groups, which keeps the list fully open.
        mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                showAllChild();
            }
        });
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                int tempIndex = adapter.getIndex();
                if (tempIndex == groupPosition) {
                    // 当单击的元素的index等于选中的index，那么就将选中的index设置为-1，RadioButton全部不选中
                    adapter.setIndex(-1);
                } else {
                    adapter.setIndex(groupPosition);
                }
                // This collapse also fires the listener above. Returning true marks the child
                // click as handled.
                mExpandableListView.collapseGroup(groupPosition);
                onConfigSelectListener.onConfigSelected(groupPosition);
                dismiss();
                return true;
            }
        });
        // The header is filled only for an index inside the list; otherwise it keeps the layout's
        // text.
        if (mSelectIndex > -1 && mSelectIndex < mCarListBeanList.size()) {
            CarListBean selectCarListBean = mCarListBeanList.get(mSelectIndex);
            Extra extra = selectCarListBean.getExtra();
            configName.setText(extra.getName());
            // The price goes into the market_price_temp pattern. All characters but the last are
            // coloured orange and the last one grey. For example, a 6-character result gets orange
            // on indexes 0 to 4 and grey on index 5.
            String marketPrice = String.format(marketPriceTemp, selectCarListBean.getSale_price());
            int length = marketPrice.length();
            SpannableString spannableString = new SpannableString(marketPrice);
            spannableString.setSpan(new ForegroundColorSpan(orangeColor), 0, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(greyColor), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            configPrice.setText(spannableString);
            // Scrolls the list so the preselected group is in view.
            mExpandableListView.setSelectedGroup(mSelectIndex);
        }

        dialog.setContentView(mRootView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        int[] widthHeightArray = ScreenUtils.getScreenParams(getActivity());
        // Full screen width and 60% of the screen height at the bottom, e.g. a 1920 px tall screen
        // gives 1152 px.
        wlp.width = widthHeightArray[0];
        wlp.height = (int) (widthHeightArray[1] * 0.6);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        return dialog;
    }

    /**
     * Expands groups 0 to size - 1; an empty list does nothing.
     */
    private void showAllChild() {
        if (mCarListBeanList != null) {
            int size = mCarListBeanList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    mExpandableListView.expandGroup(i);
                }
            }
        }
    }

    public interface OnConfigSelectListener {
        void onConfigSelected(int groupPosition);
    }
}
