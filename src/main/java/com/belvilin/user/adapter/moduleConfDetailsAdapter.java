/*
 * A list adapter for one configuration group. updateData(String) parses the group's JSON array
 * into a SparseArray indexed 0..n-1 and passes it to the base class's updateData(SparseArray).
 * getView reads each row back from mList by position and shows name and value joined by a
 * full-width colon.
 */
package com.belvilin.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilin.bundle.adapter.base.KqcBaseAdapter;
import com.belvilin.user.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个配置分组的配置项列表，每行 "名称：值"。
 */
public class moduleConfDetailsAdapter extends KqcBaseAdapter {

    public moduleConfDetailsAdapter(Context context){
        super(context);
    }

    /**
     * content 为分组配置项数组的 JSON 文本，如 [{"name":"排量(L)","value":"2.0"}]
     */
    public void updateData(String content) {
        // Keys 0..n-1 match the list positions used by getView.
        SparseArray items = new SparseArray();
        // Null or empty text gives an empty list. On a bad element, the rows parsed before it are
        // kept: [{"name":"a"}, 5] yields one row.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    items.put(i, array.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        updateData(items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if(view == null){
            // The layout's root is cast to a TextView when the text is set.
            view = mInflater.inflate(R.layout.adapter_car_module_params, parent, false);
        }
        // optString gives "" for a missing key, so {"name":"排量(L)","value":"2.0"} shows
        // "排量(L)：2.0", and an empty object shows just the colon.
        JSONObject item = (JSONObject) mList.valueAt(position);
        ((TextView) view).setText(item.optString("name") + "：" + item.optString("value"));
        return view;
    }

}
