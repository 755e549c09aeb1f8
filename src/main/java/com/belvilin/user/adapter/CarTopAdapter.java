/*
 * A ViewPager adapter with one page per configuration group. updateData swaps in the group map and
 * the title JSON, and then every page is rebuilt because getItemPosition answers POSITION_NONE.
 * Each page is a fresh ListView driven by moduleConfDetailsAdapter. getDisplacement searches all
 * groups for the displacement item.
 */
package com.belvilin.user.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvilin.user.activity.CarDetailsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆详情顶部的配置分组（sale.get_car_conf 的 top），每组一页，标题取自 sale.get_conf_group。
 */
public class CarTopAdapter extends PagerAdapter {

    /** 排量配置项的名称 */
    private static final String DISPLACEMENT_NAME = "排量(L)";

    private CarDetailsActivity mActivity;
    /**
     * Keys are group ids and values are the JSON-array text of each group. SparseArray keeps keys
     * sorted, so pages run in ascending group id.
     */
    private SparseArray mList = new SparseArray();
    /**
     * It starts empty so that getPageTitle returns "" before any data arrives.
     */
    private JSONObject mTitles = new JSONObject();

    public CarTopAdapter(CarDetailsActivity activity){
        mActivity = activity;
    }

    /**
     * @param topList  分组 id -> 配置项数组的 JSON 文本
     * @param jsonList sale.get_conf_group 的答复，"data" 为分组 id -> 标题
     */
    public void updateData(SparseArray topList, String jsonList) {
        mList = topList;
        try {
            // When parsing fails, the old titles stay while mList is already replaced, so the
            // titles may no longer match the groups.
            mTitles = new JSONObject(jsonList).getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * 排量（升），没有时为 ""
     */
    public String getDisplacement() {
        for (int i = 0; i < mList.size(); i++) {
            try {
                // Each group's text is parsed again on every call. A group that is not a valid
                // array is printed and skipped, and the first match in ascending group order wins.
                JSONArray items = new JSONArray((String) mList.valueAt(i));
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    if (DISPLACEMENT_NAME.equals(item.optString("name"))) {
                        return item.optString("value");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are keyed by the group id as text; for example, key 3 looks up "3". A missing
        // title gives "".
        return mTitles.optString(String.valueOf(mList.keyAt(position)));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new ListView is built on every call with nothing recycled, and destroyItem removes it.
        ListView page = new ListView(mActivity);
        moduleConfDetailsAdapter adapter = new moduleConfDetailsAdapter(mActivity);
        page.setAdapter(adapter);
        // The cast requires the SparseArray values to be Strings.
        adapter.updateData((String) mList.valueAt(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so identity is enough.
        return view == object;
    }

    /**
     * 换车型后分组内容全部重建
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
