/*
 * Shows a filterable, paged car list that the user narrows with a keyword, a brand or series, a
 * vehicle class and a sort order. Header tabs open one panel of child fragments (brands, types,
 * sorts), which report choices back through the onXxxSelected methods. Every filter change resets
 * page to 1 and calls searchCarList, and CarListCallback then fills the shared mCarList and
 * adapter. Pulling down reloads page 1, while pulling up requests the next page and appends it.
 * The params* fields, page and mTopBarSelectIndex are shared state that every path reads and
 * writes.
 */
package com.belvilin.user.buy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvilin.bundle.util.StringUtil;
import com.belvilin.user.R;
import com.belvilin.user.api.callback.BeanCallback;
import com.belvilin.user.api.resp.CarListResp;
import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.bean.Car;
import com.belvilin.user.bean.CarListInfo;
import com.belvilin.user.bean.SelectSort;
import com.belvilin.user.bean.SelectType;
import com.belvilin.user.buy.adapter.CarListAadpter;
import com.belvilin.user.detail.CarDetailActivity;
import com.belvilin.user.interfaces.IndexListener;
import com.belvilin.user.ui.fragment.base.BaseFragment;
import com.belvilin.user.webview.ui.WebViewActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class BuyCarFragment extends BaseFragment implements View.OnClickListener,
        Animation.AnimationListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String TAG = BuyCarFragment.class.getSimpleName();
    private LinearLayout searchBarBrandLayout, searchBarTypeLayout,
            searchBarSortLayout;
    private FrameLayout select_layout;
    private TextView searchBarBrand, searchBarSort, searchBarType, searchEd;
    private TextView mBijiaRightnow;
    private Fragment mBrandsFragment, mTypeFragment, mSortFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    /**
     * Which header tab is highlighted, one of the INDEX_SELECT_* values; -1 means none, and
     * setDefaultColor ignores any value outside 1 to 3.
     */
    private int mTopBarSelectIndex = -1;
    private static final int INDEX_SELECT_BRAND = 1;
    private static final int INDEX_SELECT_TYPE = 2;
    private static final int INDEX_SELECT_SORT = 3;
    private int defaultColor, selectColor;
    private Drawable defaultDrawable, selectDrawable;
    private String brandsCache;
    /**
     * The last type and sort picked, passed back into their panels on the next open so those
     * panels can mark the current choice.
     */
    private SelectType typeCache;
    private SelectSort sortCache;
    private IndexListener mIndexListener;
    /**
     * Set at the end of initView; setBrand only updates the bar and fetches once this is true.
     */
    private boolean hasInit = false;
    private String searchBarBrandText;
    private List<Car> mCarList;
    private PullToRefreshListView mPullListview;
    private ListView mCarListView;
    /**
     * One-based page number sent with each request; page 1 tells the callback to replace the list
     * rather than append to it.
     */
    private int page = 1;

    /**
     * Query parameters sent unchanged on every request; the reset helpers set the brand, series
     * and keyword back to empty strings.
     */
    private String paramsKeyword = "";
    private String paramsType = "";
    private String paramsDesc = "";
    private String paramsCsType = "";
    private String paramsBrandId = "";
    private String paramsCarSeriesId = "";

    private CarListAadpter mCarListAadpter;

    private View mEmptyView;

    public BuyCarFragment() {
    }

    /**
     * The values go straight into fields rather than arguments, and initView later reads them to
     * fill the search bar and run the first search.
     */
    public static BuyCarFragment newInstance(String id, String name,
                                             String searchKeywords, String carClass) {
        BuyCarFragment fragment = new BuyCarFragment();
        fragment.paramsBrandId = id;
        fragment.searchBarBrandText = name;
        fragment.paramsKeyword = searchKeywords;
        fragment.paramsCsType = carClass;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buycar, container, false);
    }

    /**
     * Picks a brand by id and clears any series and keyword. Before the view exists, the values
     * are only stored for initView to use.
     */
    public void setBrand(String id, String name) {
        paramsBrandId = id;
        paramsCarSeriesId = "";
        searchBarBrandText = name;
        searchEd.setText("");
        paramsKeyword = "";
        page = 1;
        if (this.hasInit) {
            if (searchBarBrand != null) {
                searchBarBrand.setText(name);
            }
            searchCarList(true);
        }
    }

    /**
     * Filters by vehicle class alone: the brand, series and keyword are cleared and the brand
     * label goes back to its all-brands text.
     */
    public void setBrand(String carClass) {
        paramsBrandId = "";
        paramsCarSeriesId = "";
        searchEd.setText("");
        paramsKeyword = "";
        paramsCsType = carClass;
        page = 1;
        if (this.hasInit) {
            if (searchBarBrand != null) {
                searchBarBrand.setText("全部品牌");
            }
            if (searchBarType != null) {
                searchBarType.setText(getChannelStr(paramsCsType));
            }
            searchCarList(true);
        }
    }

    /**
     * Maps class codes "0", "1" and "2" to their labels; any other value, null included, gets the
     * generic type label.
     */
    private String getChannelStr(String csType) {
        return "0".equals(csType) ? "全部" : "1".equals(csType) ? "中规车" : "2".equals(csType) ? "平行进口车" : "类型";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Resources res = getResources();
        defaultColor = res.getColor(R.color.grey63);
        selectColor = res.getColor(R.color.orangeEC);
        // setCompoundDrawables draws a drawable using its own bounds, so both arrows are sized to
        // their intrinsic minimums once here and reused.
        defaultDrawable = getResources().getDrawable(
                R.mipmap.arrow_down_normal);
        defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(),
                defaultDrawable.getMinimumHeight());
        selectDrawable = getResources().getDrawable(
                R.mipmap.arrow_down_checked);
        selectDrawable.setBounds(0, 0, selectDrawable.getMinimumWidth(),
                selectDrawable.getMinimumHeight());

        initView(savedInstanceState);

    }

    /**
     * Looks every view up through the host activity. The order matters because the keyword, brand
     * and class fields must already be set when the labels are filled and the first search runs.
     */
    private void initView(Bundle savedInstanceState) {
        searchBarBrand = (TextView) getActivity().findViewById(
                R.id.search_bar_brand);
        searchBarSort = (TextView) getActivity()
                .findViewById(R.id.search_bar_sort);
        searchBarType = (TextView) getActivity()
                .findViewById(R.id.search_bar_type);

        searchEd = (TextView) getActivity().findViewById(R.id.search_ed);

        if (!StringUtil.isEmpty(searchBarBrandText)) {
            searchBarBrand.setText(searchBarBrandText);
        }
        if (searchBarType != null) {
            searchBarType.setText(getChannelStr(paramsCsType));
        }
        if (!StringUtil.isEmpty(paramsKeyword)) {
            searchEd.setText(paramsKeyword);
        }
        searchBarBrandLayout = (LinearLayout) getActivity().findViewById(
                R.id.search_bar_brand_layout);
        searchBarTypeLayout = (LinearLayout) getActivity().findViewById(
                R.id.search_bar_sort_layout);


        searchBarSortLayout = (LinearLayout) getActivity().findViewById(
                R.id.search_bar_type_layout);

        select_layout = (FrameLayout) getActivity().findViewById(
                R.id.select_layout);

        searchBarBrandLayout.setOnClickListener(this);
        searchBarTypeLayout.setOnClickListener(this);
        searchBarSortLayout.setOnClickListener(this);
        select_layout.setOnClickListener(this);


        // Inflated without a parent; the callback attaches it to the list only after the first
        // response, so no empty message flashes before data arrives.
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.content_carlist_empty, null);
        mBijiaRightnow = (TextView) mEmptyView.findViewById(R.id.bijia_rightnow);
        mCarList = new ArrayList<>();
        mPullListview = (PullToRefreshListView) getActivity().findViewById(
                R.id.pull_listview);
        mPullListview.setOnRefreshListener(this);
        mPullListview.setMode(PullToRefreshBase.Mode.BOTH);
        mCarListView = mPullListview.getRefreshableView();
        mCarListAadpter = new CarListAadpter(mCarList, getActivity());
        mCarListView.setAdapter(mCarListAadpter);

        // Only the brand panel is added here; type and sort are swapped in by replace in onClick.
        // On restore the child manager brings back its own fragments, so adding again would stack
        // a duplicate; onClick then builds each panel when its tab is first tapped.
        if (savedInstanceState == null) {
            mBrandsFragment = BrandsFragment.newInstance();
            mTypeFragment = TypeFragment.newInstance();
            mSortFragment = SortFragment.newInstance();
            mFragmentManager = getChildFragmentManager();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.add(R.id.select_layout, mBrandsFragment);
            mFragmentTransaction.commit();
        }

        // The search field is not edited here; tapping it closes any open panel and hands control
        // to the host via search().
        searchEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeExpandLayout();
                search();
            }
        });

        mBijiaRightnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent it = new Intent(mActivity, WebViewActivity.class);
                    it.putExtra("wap_url", "http://m.pricecompare.example/");
                    startActivity(it);
                } catch (Exception ex) {
                }
            }
        });

        // Example: with the header at position 0, tapping position 3 opens mCarList.get(2). A tap
        // on the header asks for index -1, which throws, and the catch ignores it.
        mCarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // the pull-to-refresh header occupies position 0
                    Car carinfo = mCarList.get(position - 1);
                    Intent it = new Intent(mActivity,CarDetailActivity.class);
                    it.putExtra("CAR_ID", carinfo.getCar_type_id());
                    startActivity(it);
                } catch (Exception ex) {
                }
            }
        });

        // Marked ready before the first request so that setBrand calls arriving from now on
        // trigger their own searches.
        hasInit = true;
        searchCarList(true);
    }

    /**
     * Hands the search action to the host activity's IndexListener.
     */
    public void search() {
        this.mIndexListener.onSearch();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement IndexListener leaves mIndexListener null.
            this.mIndexListener = (IndexListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Each header tab toggles: tapping the tab whose panel is already open closes it, and
        // tapping any other tab opens the panel and swaps its fragment in. Example: brand, then
        // brand again, opens and closes; brand, then sort, keeps the panel open and swaps the
        // content.
        switch (v.getId()) {
            case R.id.search_bar_brand_layout:
                // Clears the previous tab's highlight before the new tab is marked, so only one
                // tab stays orange.
                setDefaultColor(mTopBarSelectIndex);
                if (isExpandLayoutOpened()
                        && mTopBarSelectIndex == INDEX_SELECT_BRAND) {
                    closeExpandLayoutAnim();
                    searchBarBrand.setTextColor(defaultColor);
                    searchBarBrand.setCompoundDrawables(null, null,
                            defaultDrawable, null);
                } else {
                    openExpandLayout();
                    mFragmentTransaction = getChildFragmentManager()
                            .beginTransaction();
                    // After a restore, initView does not create the panels, so each one is built
                    // here the first time its tab is tapped.
                    if (mBrandsFragment == null) {
                        mBrandsFragment = BrandsFragment.newInstance();
                    }
                    if (mFragmentTransaction != null) {
                        mFragmentTransaction.replace(R.id.select_layout,
                                this.mBrandsFragment);
                        mFragmentTransaction.commit();
                        mTopBarSelectIndex = INDEX_SELECT_BRAND;
                        searchBarBrand.setTextColor(selectColor);
                        searchBarBrand.setCompoundDrawables(null, null,
                                selectDrawable, null);
                    }
                }
                break;
            case R.id.search_bar_type_layout:
                // Passes the cached type name into the panel before it is shown, so the panel
                // marks the current choice.
                if (this.mTypeFragment != null) {
                    TypeFragment typeFragment = (TypeFragment) this.mTypeFragment;
                    if (typeFragment != null && typeCache != null) {
                        typeFragment.setSelectString(typeCache.getName());
                    }
                }
                setDefaultColor(mTopBarSelectIndex);
                if (isExpandLayoutOpened()
                        && mTopBarSelectIndex == INDEX_SELECT_TYPE) {
                    closeExpandLayoutAnim();
                    searchBarType.setTextColor(defaultColor);
                    searchBarType.setCompoundDrawables(null, null,
                            defaultDrawable, null);
                } else {
                    openExpandLayout();
                    searchBarType.setTextColor(selectColor);
                    searchBarType.setCompoundDrawables(null, null,
                            selectDrawable, null);
                    mTopBarSelectIndex = INDEX_SELECT_TYPE;
                    mFragmentTransaction = getChildFragmentManager()
                            .beginTransaction();
                    if (mTypeFragment == null) {
                        mTypeFragment = TypeFragment.newInstance();
                    }
                    mFragmentTransaction.replace(R.id.select_layout,
                            this.mTypeFragment);
                    mFragmentTransaction.commit();
                }
                break;
            case R.id.search_bar_sort_layout:
                // Does the same as the type case, using the cached sort name.
                if (mSortFragment != null) {
                    SortFragment sortFragment = (SortFragment) this.mSortFragment;
                    if (sortFragment != null && sortCache != null) {
                        sortFragment.setSelectString(sortCache.getName());
                    }
                }
                setDefaultColor(mTopBarSelectIndex);
                if (isExpandLayoutOpened()
                        && mTopBarSelectIndex == INDEX_SELECT_SORT) {
                    closeExpandLayoutAnim();
                    searchBarSort.setTextColor(defaultColor);
                    searchBarSort.setCompoundDrawables(null, null,
                            defaultDrawable, null);
                } else {
                    openExpandLayout();

                    if (searchBarSort != null) {
                        searchBarSort.setTextColor(selectColor);
                        searchBarSort.setCompoundDrawables(null, null,
                                selectDrawable, null);
                    }
                    mTopBarSelectIndex = INDEX_SELECT_SORT;
                    mFragmentTransaction = getChildFragmentManager()
                            .beginTransaction();
                    if (mSortFragment == null) {
                        mSortFragment = SortFragment.newInstance();
                    }
                    if (mFragmentTransaction != null) {
                        mFragmentTransaction.replace(R.id.select_layout,
                                this.mSortFragment);
                        mFragmentTransaction.commit();
                    }
                }
                break;
            // Taps on the panel's own background, outside its child content, close it.
            case R.id.select_layout:
                closeExpandLayoutAnim();
                break;
        }
    }

    /**
     * Resets only the tab given by the index and leaves mTopBarSelectIndex as it is. A closed
     * panel therefore still remembers its last tab, and isExpandLayoutOpened tells the toggle
     * apart.
     */
    private void setDefaultColor(int selectIndex) {
        if (selectIndex == INDEX_SELECT_BRAND) {
            searchBarBrand.setTextColor(defaultColor);
            searchBarBrand.setCompoundDrawables(null, null, defaultDrawable,
                    null);

        } else if (selectIndex == INDEX_SELECT_TYPE) {
            searchBarType.setTextColor(defaultColor);
            searchBarType.setCompoundDrawables(null, null, defaultDrawable,
                    null);

        } else if (selectIndex == INDEX_SELECT_SORT) {
            searchBarSort.setTextColor(defaultColor);
            searchBarSort.setCompoundDrawables(null, null, defaultDrawable,
                    null);
        }
    }

    /**
     * A null panel counts as closed.
     */
    public boolean isExpandLayoutOpened() {
        return select_layout != null && select_layout.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the panel with the slide-out animation. The listener's onAnimationEnd then sets the
     * background for the hidden state.
     */
    public void closeExpandLayoutAnim() {
        if (select_layout != null) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_out_to_top);
            anim.setAnimationListener(this);
            select_layout.setAnimation(anim);
            select_layout.setVisibility(View.GONE);
        }
        setDefaultColor(mTopBarSelectIndex);
    }

    /**
     * Hides the panel at once with no animation, used when the search field takes over.
     */
    public void closeExpandLayout() {
        if (select_layout != null) {
            select_layout.setVisibility(View.GONE);
        }
        setDefaultColor(mTopBarSelectIndex);
    }

    /**
     * Animates only when the panel is hidden. When the user switches tabs while it is open, only
     * the fragment changes and nothing slides.
     */
    private void openExpandLayout() {
        if (select_layout != null && select_layout.getVisibility() == View.GONE) {
            select_layout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_in_from_top);
            anim.setAnimationListener(this);
            select_layout.setAnimation(anim);
        }
    }

    /**
     * Called by the brands panel. Choosing a brand drops any keyword search, and a null msg leaves
     * the default brand label set by setParamsDefault.
     */
    public void onBrandsSelected(String msg, String parentId,
                                 String childId) {
        closeExpandLayoutAnim();
        searchEd.setText("");
        // Runs before the new ids are applied, so the reset cannot wipe them.
        setParamsDefault();
        if (msg != null) {
            searchBarBrand.setText(msg);
        }
        page = 1;
        paramsBrandId = parentId;
        paramsCarSeriesId = childId;
        searchCarList(true);
    }

    /**
     * A null selection only closes the panel; the type filter and page stay as they were.
     */
    public void onTypeSelected(SelectType selectType) {
        closeExpandLayoutAnim();
        if (selectType != null) {

            searchBarType.setText(selectType.getName());
            typeCache = selectType;
            paramsCsType = selectType.getId();
            page = 1;
            searchCarList(true);

        }
    }

    /**
     * The sort supplies two request values, a field and a direction, and both are stored.
     */
    public void onSortSelected(SelectSort selectSort) {
        closeExpandLayoutAnim();
        if (selectSort != null) {
            searchBarSort.setText(selectSort.getName());
            sortCache = selectSort;
            paramsType = selectSort.getType();
            paramsDesc = selectSort.getDesc();
            page = 1;
            searchCarList(true);

        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // At the end of a slide, the background follows the panel's final visibility: one color
        // while it stays open, another once it is hidden.
        if (select_layout.getVisibility() == View.VISIBLE) {
            select_layout.setBackgroundColor(Color.parseColor("#30000000"));
        } else {
            select_layout.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The panel slides with a plain background; the open-state color is applied only in
        // onAnimationEnd.
        select_layout.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * An empty keyword stores the empty value and closes the panel without a new request. A
     * non-empty one clears the brand and series but keeps the type and sort.
     */
    public void setParamsKeyword(String keywords) {
        paramsKeyword = keywords;
        closeExpandLayoutAnim();
        if (!StringUtil.isEmpty(paramsKeyword)) {
            searchEd.setText(paramsKeyword);
            setDefaultSearch();
            searchCarList(true);
        }

    }

    /**
     * Unlike setParamsDefault, this keeps the keyword and resets the page.
     */
    private void setDefaultSearch() {
        paramsBrandId = "";
        paramsCarSeriesId = "";
        searchBarBrand.setText(R.string.search_bar_brand);
        brandsCache = "";
        page = 1;
    }

    /**
     * Leaves page alone; every caller sets page itself afterwards.
     */
    private void setParamsDefault() {
        paramsKeyword = "";
        paramsBrandId = "";
        paramsCarSeriesId = "";
        searchBarBrand.setText(R.string.search_bar_brand);
        brandsCache = "";
    }

    /**
     * User-driven filter changes pass true to show a progress dialog. The pull handlers pass false
     * because the list already shows its own refresh indicator.
     */
    private void searchCarList(boolean isDialog) {
        if (isDialog) {
            show(this.mActivity);
        }
        mKqcOkHttpClient.searchCarList(new CarListCallback(CarListResp.class, mActivity), paramsKeyword, paramsType, paramsDesc, paramsCsType, paramsBrandId, paramsCarSeriesId, page, mActivity);
    }

    /**
     * Reloads from the first page; the callback clears the list because page is 1.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        searchCarList(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests the next page. The response appends because page is no longer 1; a failure
        // steps the page back, so the next pull-up asks for the same page again.
        page++;
        searchCarList(false);
    }

    /**
     * Ends the pull indicator on every response path, success or error.
     */
    private void stopRefresh() {
        if (mPullListview != null) {
            mPullListview.onRefreshComplete();
        }
    }

    /**
     * Writes results into the fragment's mCarList, page and pull mode. Every path first dismisses
     * the dialog and stops the pull indicator.
     */
    public class CarListCallback extends BeanCallback {

        public CarListCallback(Class<? extends BaseResponse> clazz,
                               Context context) {
            super(clazz, context);
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
            dissmiss();
            stopRefresh();
            // Example: the pull-up moved page from 2 to 3, the request failed, and page goes back
            // to 2; page 1 is never lowered.
            if (page > 1) {
                page--;
            }
        }

        @Override
        public void onResponse(BaseResponse response) {
            super.onResponse(response);
            dissmiss();
            stopRefresh();
            if (response != null) {
                // Clearing happens before the code check, so a failed first-page request also
                // leaves the list empty.
                if (page == 1) {
                    mCarList.clear();
                }
                if ("0".equalsIgnoreCase(String.valueOf(response.getCode()))) {
                    CarListInfo result = (CarListInfo) response.getData();
                    // The empty view is attached only once and then stays attached for later
                    // responses.
                    if (mCarListView.getEmptyView() == null) {
                        mCarListView.setEmptyView(mEmptyView);
                    }

                    List<Car> list = result.getData();
                    // a full page means more results may follow
                    if (list.size() >= 10) {
                        mPullListview.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        mPullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    mCarList.addAll(list);
                } else {
                    // On a failure code the list was already cleared if page is 1, so the empty
                    // view shows; a later page is stepped back.
                    if (page > 1) {
                        page--;
                    }
                    mPullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    if (mCarListView.getEmptyView() == null) {
                        mCarListView.setEmptyView(mEmptyView);
                    }
                }
                // Runs on both the success and failure-code paths; a null response changes
                // nothing.
                mCarListAadpter.notifyDataSetChanged();
            }
        }
    }

    /**
     * After detaching, reflection sets the support Fragment's private mChildFragmentManager field
     * to null. If that field cannot be found or set, the error is rethrown unchecked, which
     * crashes the detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
