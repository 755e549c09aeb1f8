/*
 * Shows a short list of community articles under the car detail, followed by a read-more row and
 * the shared recommendation block as the list footer. When the view is ready, it first looks in an
 * on-disk ACache for a previously saved list. Only if nothing is cached does it request the first
 * page from the server, with a progress dialog. The response callback keeps at most MAX_NUM items,
 * replaces mList in place, saves it to the cache and refreshes the adapter. Tapping an item or the
 * read-more row opens a WebViewActivity on the matching news page.
 */
package com.belvilin.user.detail.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.api.callback.BeanCallback;
import com.belvilin.user.api.resp.CarDealResp;
import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.detail.adapter.CommunityAdapter;
import com.belvilin.user.detail.bean.Community;
import com.belvilin.user.detail.bean.RecommendCar;
import com.belvilin.user.utils.ACache;
import com.belvilin.user.utils.DisplayUtil;
import com.belvilin.user.webview.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

//成交记录
public class DealRecordFragment extends RecommendFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    //最多显示的条目
    private static final int MAX_NUM = 7;
    private List<Community> mCommunityList;
    private static final String P_ID = "9";
    private static final String P_PAGE = "1";
    /**
     * Rows shown by the adapter. The list is created once in onCreateView and afterwards only
     * cleared or appended to, since the adapter keeps this same list.
     */
    private ArrayList<Community> mList;
    private ACache mCache;
    private CommunityAdapter adapter;

    private String mCarTypeId = "";
    private ImageView imgTopLeft;
    private ImageView imgTopRight;
    private ImageView imgBottomLeft;
    private ImageView imgBottomRight;


    private String mCarId = "";
    private boolean shouldRefresh = true;
    private boolean hasInit = false;

    /**
     * Stores the arguments only. Views and data loading start in onCreateView and
     * onActivityCreated.
     */
    public static DealRecordFragment getInstance(List<RecommendCar> recommendList, String car_type_id) {
        DealRecordFragment fragment = new DealRecordFragment();
        fragment.recommendList = recommendList;
        fragment.mCarTypeId = car_type_id;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deal_record, container, false);
        ListView listview = (ListView) rootView.findViewById(R.id.listView);
        // The list is stored under one fixed key in this cache, so every instance shares the same
        // saved list whatever car it is shown for.
        mCache = ACache.get(getActivity(), "DIARY_CACHE");
        mList = new ArrayList<Community>();
        // The footer is added before setAdapter, which ListView required on older platform
        // versions.
        listview.addFooterView(getFootView());
        adapter = new CommunityAdapter(mList, mActivity);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        hasInit = true;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A cached list is shown without any network request, and only a cache miss calls
        // getCommunityList. This relies on mCache and adapter having been set in onCreateView.
        Object o = mCache.getAsObject("DIARY_CACHE_KEY");
        if (o != null) {
            ArrayList<Community> tList = (ArrayList<Community>) o;
            mList.addAll(tList);
            adapter.notifyDataSetChanged();
        } else {
            getCommunityList(true);
        }
    }

    private View getFootView() {
        // 10dp converted to pixels, used for all four margins around the read-more row.
        int spanDp = DisplayUtil.dip2px(mActivity, 10);
        Resources resources = getResources();
        LinearLayout parentLayout;
        AbsListView.LayoutParams llp = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parentLayout = new LinearLayout(mActivity);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setLayoutParams(llp);

        LinearLayout broadLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        blp.leftMargin = spanDp;
        blp.rightMargin = spanDp;
        blp.topMargin = spanDp;
        blp.bottomMargin = spanDp;
        blp.gravity = Gravity.CENTER;
        broadLayout.setLayoutParams(blp);
        broadLayout.setGravity(Gravity.CENTER);
        // The id lets onClick recognize this row among the clicks routed to the fragment.
        broadLayout.setId(R.id.diary_bottom_text);
        broadLayout.setOnClickListener(this);


        TextView bottomText = new TextView(mActivity);
        LinearLayout.LayoutParams innerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomText.setLayoutParams(innerLayoutParams);

        bottomText.setText(R.string.raad_more_car_diary);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bottomText.setTextColor(resources.getColor(R.color.orangeEC));

        Drawable drawable = getResources().getDrawable(R.mipmap.rightarow);
        // setCompoundDrawables needs explicit bounds, so the arrow is sized to its minimum width
        // and height before it is placed to the right of the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        bottomText.setCompoundDrawables(null, null, drawable, null);

        broadLayout.addView(bottomText);
        broadLayout.setBackgroundResource(R.drawable.community_list_selector);

        LinearLayout ll = new LinearLayout(mActivity);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        addRecommonLayout(ll);

        parentLayout.addView(broadLayout);
        parentLayout.addView(ll);
        return parentLayout;

    }


    /**
     * Requests the first page with a page size of MAX_NUM. When the progress dialog is shown, both
     * callback paths close it.
     */
    private void getCommunityList(boolean showDialog) {
        if (showDialog) {
            show(mActivity);
        }
        mKqcOkHttpClient.getCommunityList(P_ID, P_PAGE, String.valueOf(MAX_NUM), new CarDealCallback(CarDealResp.class, mActivity), mActivity);
    }

    @Override
    public void onClick(View v) {
        // The parent's handler runs first; this method then handles only the read-more row.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.diary_bottom_text: {
                startNewsActivity("", getString(R.string.car_diary));
                break;
            }
        }
    }

    /**
     * An empty id opens the news list page, while item clicks pass "/" plus the item id to open
     * one article. Any exception while starting the activity is swallowed.
     */
    private void startNewsActivity(String id, String title) {
        try {
            Intent it = new Intent(mActivity, WebViewActivity.class);
            it.putExtra("wap_url", "http://m.carnews.example/news" + id);
            it.putExtra("wap_title", title);
            startActivity(it);
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A position past the end of mList, such as a tap on the footer row, throws and is
            // caught, so nothing opens.
            Community temp = mList.get(position);
            startNewsActivity("/" + temp.getId(), temp.getTitle());
        } catch (Exception e) {

        }
    }


    public class CarDealCallback extends BeanCallback {

        public CarDealCallback(Class<? extends BaseResponse> cls, Context context) {
            super(cls, context);
        }

        @Override
        public void onError(Call call, Exception e) {
            // On failure the dialog is closed and the list keeps its current rows.
            super.onError(call, e);
            dissmiss();
        }

        @Override
        public void onResponse(BaseResponse response) {
            super.onResponse(response);
            dissmiss();
            shouldRefresh = false;
            // Only a response code of 0 with non-empty data changes the list. Any other response
            // leaves the shown rows untouched.
            if (response != null) {
                String code = String.valueOf(response.getCode());
                if ("0".equalsIgnoreCase(code)) {
                    Object o = response.getData();
                    if (o != null) {
                        mCommunityList = (List<Community>) o;
                        if (mCommunityList != null && mCommunityList.size() != 0) {
                            Log.i("tag", "size->>" + mCommunityList.size());
                            mList.clear();
                            int size = 0;
                            // Keeps at most MAX_NUM rows: 10 results give 7 rows, and 4 results
                            // give 4.
                            if (mCommunityList.size() < MAX_NUM) {
                                size = mCommunityList.size();
                            } else {
                                size = MAX_NUM;
                            }
                            for (int i = 0; i < size; i++) {
                                mList.add(mCommunityList.get(i));
                            }
                            // The trimmed list is saved, so the next onActivityCreated shows it
                            // from the cache without a request.
                            mCache.put("DIARY_CACHE_KEY", mList);
                            adapter.notifyDataSetChanged();


                        }
                    }
                }
            }
        }

    }
}
