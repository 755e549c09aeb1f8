/*
 * Shows brands in an expandable list and reports the chosen brand, and optionally one of its
 * series, to the parent BuyCarFragment. onActivityCreated fills the list from the cached brand
 * list or, failing that, from a network request whose callback caches the result; either way
 * sortList packs the brands into rows of up to four. Tapping a brand loads its series, cache
 * first, into the row's child list and expands the row, and tapping a series calls
 * onBrandsSelected. The fields index, parentPosition, category and mItems hold the last tapped
 * brand and are shared by onClick, getCatorgyRes, both callbacks and onItemClick.
 */
package com.belvilin.user.buy;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.api.callback.BeanCallback;
import com.belvilin.user.api.resp.CategoryResResp;
import com.belvilin.user.api.resp.CategoryResp;
import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.bean.Category;
import com.belvilin.user.bean.CategoryRes;
import com.belvilin.user.bean.CategoryResList;
import com.belvilin.user.bean.Items;
import com.belvilin.user.buy.adapter.ExpandBrandsAdapter;
import com.belvilin.user.ui.fragment.base.BaseFragment;
import com.belvilin.user.utils.ACache;
import com.belvilin.user.utils.L;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class BrandsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    private ExpandableListView eListView;
    private TextView brandLoading;
    private List<Items> mItemsList;
    private ExpandBrandsAdapter mAdapter;
    /**
     * Brand last tapped in onClick; CategoryResCallback compares its id with the one it asked for,
     * to drop stale replies.
     */
    private Category category;
    /**
     * Row holding the last tapped brand; its single child list receives the series.
     */
    private Items mItems;
    /**
     * Column 0 to 3 of the last tapped brand within its row, -1 until a brand is tapped;
     * onItemClick uses it to pick the brand out of mItems.
     */
    private int index = -1;
    /**
     * Group that is open or about to be opened; -1 means none, which closeLast ignores.
     */
    private int parentPosition = -1;
    /**
     * Opened under CACHE_BRAND in onActivityCreated; holds the full brand list and one series list
     * per brand.
     */
    private ACache mCache;
    //缓存区
    public static final String CACHE_BRAND = "brand_cache";
    private static final String CACHE_KEY_TOTAL = "brand_key_total";
    /**
     * Prefix joined to a brand id, so the series of brand id 12 are stored under brand_key_res12.
     */
    private static final String CACHE_KEY_RES = "brand_key_res";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brands, container, false);
    }

    public static BrandsFragment newInstance() {
        return new BrandsFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 宽度（PX）
        // init must run before the cache check, because both branches below write to mItemsList
        // and notify mAdapter, and init creates both.
        mCache = ACache.get(getActivity(), CACHE_BRAND);
        init(width);
        Object o = mCache.getAsObject(CACHE_KEY_TOTAL);
        if (o != null) {
            // The cache holds the ArrayList<Category> that CategoryCallback stored, so this
            // unchecked cast matches what was written.
            final ArrayList<Category> list = (ArrayList<Category>) o;
            mItemsList.clear();
            mItemsList.addAll(sortList(list));
            mAdapter.notifyDataSetChanged();
        } else {
            getCatorgy();
        }
    }

    private void init(int width) {
        eListView = (ExpandableListView) getActivity().findViewById(R.id.eListView);
        brandLoading = (TextView) getActivity().findViewById(R.id.brand_loading);
        eListView.setGroupIndicator(null);
        mItemsList = new ArrayList<Items>();
        // a list built again (the panel came back after another took its place) has no group open
        parentPosition = -1;
        mAdapter = new ExpandBrandsAdapter(mItemsList, getActivity(), this, this, width);
        eListView.setAdapter(mAdapter);
        //禁止ExpandableListView展开点击事件
        eListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;//拦截点击行为
            }
        });


    }

    @Override
    public void onClick(View v) {
        // The all-brands entry clears any selected series and reports empty ids to the parent; it
        // leaves index and parentPosition unchanged.
        if (v.getId() == R.id.brand_all) {//全部品牌
            mAdapter.setChildIndex(-1);
            Fragment fragment = getParentFragment();
            ((BuyCarFragment) fragment).onBrandsSelected("全部品牌", "", "");
            return;
        }

        // Brand views must carry the row position, the brand and the row object as tags; a missing
        // position tag makes this unboxing throw.
        int tempPosition = (int) v.getTag(R.id.expand_parent_position);
        mAdapter.setGroupIndex(tempPosition);
        category = (Category) v.getTag(R.id.expand_category);
        mItems = (Items) v.getTag(R.id.expand_items);
        if (category != null && mItems != null) {
            category.getTitle();
            Items items = mItemsList.get(tempPosition);
            int lastPosition = eListView.getLastVisiblePosition();
            L.e("LastPosition", "====" + lastPosition);
            List<CategoryRes> childList = items.getChild();
            // Switching to another row first collapses the previously open one; closeLast does
            // nothing for -1.
            if (parentPosition != tempPosition) {
                closeLast(parentPosition);
            }

            // The four cases differ only in the column number 0 to 3 given to the adapter and
            // stored in index.
            switch (v.getId()) {
                case R.id.brand_layout1: {
                    mAdapter.setGroupChildIndex(0);
                    // Tapping the same brand again while its row is open collapses the row and
                    // returns before notifyDataSetChanged.
                    if (tempPosition == parentPosition && index == 0) {
                        if (eListView.isGroupExpanded(tempPosition)) {
                            eListView.collapseGroup(tempPosition);
                            parentPosition = -1;
                            return;
                        }
                    } else {
                        mAdapter.setChildIndex(-1);
                        // Set before getCatorgyRes, because its cache path expands the group at
                        // parentPosition at once.
                        parentPosition = tempPosition;
                        // The row's brands share one child list, so it is emptied before the new
                        // brand's series are appended.
                        childList.clear();
                        getCatorgyRes(category.getId());
                    }

                    // Also reached when the same brand is tapped while its row is collapsed; then
                    // nothing is reloaded and the row stays collapsed.
                    index = 0;
                    parentPosition = tempPosition;
                }
                break;
                case R.id.brand_layout2: {
                    mAdapter.setGroupChildIndex(1);

                    if (tempPosition == parentPosition && index == 1) {
                        if (eListView.isGroupExpanded(tempPosition)) {
                            eListView.collapseGroup(tempPosition);
                            parentPosition = -1;
                            return;
                        }
                    } else {
                        mAdapter.setChildIndex(-1);
                        parentPosition = tempPosition;
                        childList.clear();
                        getCatorgyRes(category.getId());

                    }
                    index = 1;
                    parentPosition = tempPosition;
                }
                break;
                case R.id.brand_layout3: {
                    mAdapter.setGroupChildIndex(2);
                    if (tempPosition == parentPosition && index == 2) {
                        if (eListView.isGroupExpanded(tempPosition)) {
                            eListView.collapseGroup(tempPosition);
                            parentPosition = -1;
                            return;
                        }
                    } else {
                        mAdapter.setChildIndex(-1);
                        parentPosition = tempPosition;
                        childList.clear();
                        getCatorgyRes(category.getId());
                    }
                    index = 2;
                    parentPosition = tempPosition;
                }
                break;
                case R.id.brand_layout4: {
                    mAdapter.setGroupChildIndex(3);
                    if (tempPosition == parentPosition && index == 3) {
                        if (eListView.isGroupExpanded(tempPosition)) {
                            eListView.collapseGroup(tempPosition);
                            parentPosition = -1;
                            return;
                        }
                    } else {
                        mAdapter.setChildIndex(-1);
                        parentPosition = tempPosition;
                        childList.clear();
                        getCatorgyRes(category.getId());
                    }
                    index = 3;
                    parentPosition = tempPosition;
                }
                break;
                default:
                    break;
            }

            // Redraws the rows so the adapter's new group, column and child indexes take effect.
            mAdapter.notifyDataSetChanged();
        }


    }


    private void getCatorgy() {
        mKqcOkHttpClient.getCarCatorgy(new CategoryCallback(CategoryResp.class, mActivity), mActivity);
    }


    private void getCatorgyRes(String resid) {
        // Cached series already include the catch-all first entry, because CategoryResCallback
        // stores the list it built.
        Object o = mCache.getAsObject(CACHE_KEY_RES + resid);

        if (o != null) {
            ArrayList<CategoryRes> list = (ArrayList<CategoryRes>) o;
            if (list != null) {
                // Appends without clearing, so duplicates are avoided only if the list is empty on
                // entry.
                ArrayList<CategoryRes> childList = mItems.getChild();
                childList.addAll(list);
                // Collapsing an already open group before expanding it makes the list rebuild its
                // child rows with the new contents.
                if (eListView.isGroupExpanded(parentPosition)) {
                    eListView.collapseGroup(parentPosition);
                }
                eListView.expandGroup(parentPosition);
            }
        } else {
            // Started here and ended by dissmiss in both CategoryResCallback outcomes.
            show(mActivity);
            mKqcOkHttpClient.getCarCatorgyRes(resid, new CategoryResCallback(CategoryResResp.class, mActivity, resid), mActivity);
        }
    }

    /**
     * Needs a list ordered by alpha_pinyin; an empty one gives no rows. Equal heads merge only
     * when they are adjacent. Each row holds up to four brands, and only the
     * first row of a head gets setHead. Example: heads A,A,A,A,A,B give the rows [A: 4 brands],
     * [no head: 1], [B: 1].
     */
    private static List<Items> sortList(List<Category> mList) {
        int size = mList.size();
        if (size == 0) {
            return new ArrayList<>();
        }
        Category first = mList.get(0);
        String head = first.getAlpha_pinyin();
        int position = 0;
        Category current;
        List<Items> finalList = new ArrayList<>();
        Items items = new Items();
        items.setHead(head);
        for (int i = 0; i < size; i++) {
            current = mList.get(i);
            if (head.equals(current.getAlpha_pinyin())) {//相同的head
                // A fifth brand with the same head closes the full row and starts a headless one.
                if (position >= 4) {
                    position = 0;//重置 对象的数组索引
                    finalList.add(items);
                    items = new Items();
                }
                Category[] array = items.getCategories();
                array[position] = current;
                position++;
            } else {//不同 重新创建
                // A new head closes the current row even if it holds fewer than four brands.
                finalList.add(items);
                head = current.getAlpha_pinyin();
                position = 0; //重置 对象的数组索引
                items = new Items();
                items.setHead(head);
                Category[] array = items.getCategories();
                array[position] = current;
                position++;
            }

            // The loop never closes the last row on its own, so it is added after its final brand;
            // a single brand yields one row.
            if (i == size - 1) {
                finalList.add(items);
            }

        }
        return finalList;
    }

    /**
     * Collapses only an index inside mItemsList, so -1 or a position left from a longer, older
     * list returns false.
     */
    private boolean closeLast(int position) {
        if (position >= 0 && position < mItemsList.size()) {
            return eListView.collapseGroup(position);
        }
        return false;
    }

    /**
     * Collapses every group except the given one; a position outside the list collapses them all.
     */
    private void closeAll(int position) {
        int size = mItemsList.size();
        for (int i = 0; i < size; i++) {
            if (position != i) {
                eListView.collapseGroup(i);
            }
        }
    }

    public class CategoryCallback extends BeanCallback {

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }


        public CategoryCallback(Class<? extends BaseResponse> cls, Context activity) {
            super(cls, activity);
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(BaseResponse response) {
            super.onResponse(response);
            // String.valueOf lets the code match "0" whether it arrives as a number or as text;
            // any other code, or a null response, leaves the list as it was.
            if (response != null && "0".equalsIgnoreCase(String.valueOf(response.getCode()))) {
                ArrayList<Category> result = (ArrayList<Category>) response.getData();
                // Caching the raw list lets the next onActivityCreated skip the request.
                mCache.put(CACHE_KEY_TOTAL, result);
                // Rows are rebuilt inside the same list object, because mAdapter was built around
                // mItemsList.
                mItemsList.clear();
                mItemsList.addAll(sortList(result));
                mAdapter.notifyDataSetChanged();


            }
        }
    }

    /**
     * Loads the series of one brand; parentId remembers which brand was asked for, both to check
     * the reply and to build its cache key.
     */
    public class CategoryResCallback extends BeanCallback {

        private String parentId;


        public CategoryResCallback(Class<? extends BaseResponse> cls, Context activity, String parentId) {
            super(cls, activity);
            this.parentId = parentId;
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
            dissmiss();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(BaseResponse response) {
            super.onResponse(response);
            // Called before the code check, so a failed reply also ends the wait.
            dissmiss();
            if (response != null && "0".equalsIgnoreCase(String.valueOf(response.getCode()))) {
                ArrayList<CategoryResList> result = (ArrayList<CategoryResList>) response.getData();
                // Fills mItems at parentPosition as they stand when the response arrives, so a
                // reply for a brand other than the one last tapped is dropped.
                if (!parentId.equals(category.getId())) {
                    return;
                }
                ArrayList<CategoryRes> childList = mItems.getChild();
                childList.clear();
                // Position 0 is a catch-all entry titled with the brand; onItemClick treats
                // position 0 as no series and sends an empty child id.
                childList.add(new CategoryRes(category.getTitle(), "车系不限"));
                for (int i = 0; i < result.size(); i++) {
                    CategoryResList list = result.get(i);
                    // Null groups and groups without a list are skipped; the rest are flattened in
                    // order after the catch-all entry.
                    if (list != null && list.getList() != null)
                        childList.addAll(list.getList());
                }
                // Caches the whole built list, catch-all entry included, so the cache path in
                // getCatorgyRes shows the same rows.
                mCache.put(CACHE_KEY_RES + parentId, childList);
                if (eListView.isGroupExpanded(parentPosition)) {
                    eListView.collapseGroup(parentPosition);
                }
                eListView.expandGroup(parentPosition);
                L.e("---result", result + "------------");

            }
        }


    }

    /**
     * lis子对象点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<CategoryRes> child = null;
        child = mItems.getChild();

        // Any exception inside this block ends the handler silently, and the parent fragment is
        // not notified.
        try {
            String childId = "";
            // index picks the tapped brand within mItems; while index is still -1 this throws and
            // is absorbed by the catch.
            String title = mItems.getCategories()[index].getTitle();
            String parentId = mItems.getCategories()[index].getId();
            mAdapter.setChildIndex(position);
            // Collapsing and then expanding redraws the open group with the newly selected child.
            eListView.collapseGroup(mAdapter.getGroupIndex());
            eListView.expandGroup(mAdapter.getGroupIndex());
            // For a series, its title is appended straight after the brand title, so brand X with
            // series Y reports XY and Y's id; position 0 keeps the bare brand title and an empty
            // id.
            if (position != 0) {
                CategoryRes childTemp = child.get(position);
                childId = childTemp.getId();
                title = title + childTemp.getTitle();
            }

            Fragment fragment = getParentFragment();
            ((BuyCarFragment) fragment).onBrandsSelected(title, parentId, childId);
        } catch (Exception e) {
        }


    }
}
