/*
 * A bottom-anchored dialog that shows a copied province list in a three-column grid through
 * RecyclerViewAdapter, handing the CityListener to that adapter so it can report picks. Only
 * newInstance fills mList and cityListener; a CityFragment made any other way has both null.
 * onViewCreated builds the adapter once and binds it to each new RecyclerView. mSpanSizeLookup
 * then asks that adapter for each position's view type to choose how many columns the item takes.
 * onStart sizes and places the window, which exists by then.
 */
package com.belvilin.user.detail.city;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belvilin.user.R;
import com.belvilin.bundle.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CityFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = CityFragment.class.getSimpleName();

    private CityListener cityListener;
    private List<Province> mList;
    private GridLayoutManager mGridLayoutManager;

    private RecyclerViewAdapter mCityAdapter;

    /**
     * Copies pList into a new list, so later changes to the caller's list do not reach the dialog;
     * a null pList makes addAll throw.
     */
    public static CityFragment newInstance(CityListener cityListener, List<Province> pList) {
        CityFragment cityFragment = new CityFragment();
        cityFragment.cityListener = cityListener;
        cityFragment.mList = new ArrayList<>();
        cityFragment.mList.addAll(pList);
        return cityFragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        Activity activity = getActivity();
        // change dialog size
        int[] params = ScreenUtils.getScreenParams(activity);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM; // 显示在底部
        // The height is 60% of the second value from ScreenUtils.getScreenParams, truncated: 1920
        // gives 1152.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) (params[1] * 0.6));
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Reapplies the edited attributes so the bottom gravity takes effect on the window.
        window.setAttributes(layoutParams);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_frg_city, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Activity activity = getActivity();

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.head_calc_close).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_ll);
        // The adapter is built only once, so it keeps its state if the view is recreated; only the
        // RecyclerView and context are rebound each time.
        if (mCityAdapter == null) {
            mCityAdapter = new RecyclerViewAdapter(mList);
            mCityAdapter.setCityListener(cityListener);
        }

        mCityAdapter.setRecyclerView(recyclerView);
        mCityAdapter.setContext(getActivity());
        recyclerView.setAdapter(mCityAdapter);
        // Three columns, the same count as mSpanSize in the span lookup.
        mGridLayoutManager = new GridLayoutManager(activity, 3, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(mGridLayoutManager);
        mGridLayoutManager.setSpanSizeLookup(mSpanSizeLookup);
    }

    //GridLayoutManager的一个内部类，用于控制recyclerView的item占用的列数。类似android系统的Grid 布局 GridLayout。
    GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {

        // A full-row span; it must equal the grid's column count of 3 so province and seller rows
        // fill a whole line.
        private static final int mSpanSize = 3;

        @Override
        public int getSpanSize(int position) {
            int spanSize;
            // Province and seller rows span all three columns, while city items and any other type
            // take one column each, so three cities share a row.
            switch (mCityAdapter.getItemViewType(position)) {
                case RecyclerViewAdapter.ITEM_TYPE_PROVINCE:
                case RecyclerViewAdapter.ITEM_TYPE_SELLER:
                    spanSize = mSpanSize;
                    break;
                case RecyclerViewAdapter.ITEM_TYPE_CITY:
                    spanSize = 1;
                    break;
                default:
                    spanSize = 1;
                    break;
            }
            return spanSize;
        }
    };

    @Override
    public void onClick(View v) {
        // Only the close button dismisses the dialog; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.head_calc_close:
                dismiss();
                break;
            default:
                break;
        }
    }

}
