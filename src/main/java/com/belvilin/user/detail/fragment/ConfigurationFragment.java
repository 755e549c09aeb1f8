/*
 * Shows a car's configuration as an expandable list with every group open: one group per section
 * of a JSON object and one row per key/value pair inside it. The shared recommendation block
 * follows as a list footer. The configuration text arrives either through getInstance, which
 * parses the first entry of CarDetail.getConfig, or later through setConfigList. Both paths parse
 * with formatConfig into outList. The adapter holds that same list object, so the view is updated
 * by clearing or refilling outList and then calling notifyDataSetChanged. A hint view is shown
 * when there is no configuration text.
 */
package com.belvilin.user.detail.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvilin.bundle.util.StringUtil;
import com.belvilin.user.R;
import com.belvilin.user.detail.bean.CarDetail;
import com.belvilin.user.detail.bean.InConfig;
import com.belvilin.user.detail.bean.OutConfig;
import com.belvilin.user.detail.bean.RecommendCar;
import com.belvilin.user.detail.customer_view.VerticalExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 车辆配置模块fragment
 */
public class ConfigurationFragment extends RecommendFragment {

    private VerticalExpandableListView expandableListview;
    /**
     * Backing data for the adapter. It is cleared and refilled in place and never reassigned,
     * because the adapter keeps a reference to this exact list.
     */
    private List<OutConfig> outList = new ArrayList<>();
    private MyExpandableListAdapter adapter;
    private CarDetail carDetail;
    private TextView configHint;
    private LayoutInflater mInflater;

    /**
     * Replaces the shown configuration with a freshly parsed JSON string. Before onCreateView the
     * hint and adapter are null, so only outList changes, and the list shows it once the adapter
     * is created.
     */
    public void setConfigList(String str) {
        outList.clear();
        // Null or empty text means there is no configuration: the hint is shown and outList stays
        // cleared.
        if (StringUtil.isEmpty(str)) {
            if (configHint != null) {
                configHint.setVisibility(View.VISIBLE);
            }
        } else {
            if (configHint != null) {
                configHint.setVisibility(View.GONE);
            }
            List<OutConfig> temp = formatConfig(str);
            if (temp != null && temp.size() > 0) {
                outList.addAll(temp);
            }
            // The refresh and re-expansion run only once the view exists. Without showAllGroup,
            // the new groups would appear collapsed.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                showAllGroup();
            }
        }
    }

    /**
     * Parses only the first string of detail.getConfig. A null or empty config list leaves outList
     * empty. detail itself is dereferenced, so it must not be null.
     */
    public static ConfigurationFragment getInstance(List<RecommendCar> recommendList, CarDetail detail) {
        ConfigurationFragment fragment = new ConfigurationFragment();
        fragment.outList.clear();
        fragment.carDetail = detail;
        fragment.recommendList = recommendList;
        List<String> config = detail.getConfig();
        if (config != null && config.size() > 0) {
            List<OutConfig> temp = fragment.formatConfig(config.get(0));
            if (temp != null && temp.size() > 0) {
                fragment.outList.addAll(temp);
            }
        }
        return fragment;
    }

    /**
     * 将 {"基本参数":{"车型名称":"迈锐宝 2014款 改款 2.0L 手自一体 豪华版","厂商":"上汽通用雪佛兰","级别":"中型轿车","发动机":"1.8L","":"","变速箱":"5挡手自一体","长*宽*高(mm)":"4871*1856*1466","车身结构":"4门5座三厢车","最高车速(km/h)":"--","官方0-100km/h加速(s)":"8.4","实测0-100km/h加速(s)":"--"},"车身":{"车身结构":"承载式"},
     * "变速箱":{"简称":"L6"},"底盘制动":{"前制动器类型":"通风盘"}}格式化为一个vertical链表
     */

    private List<OutConfig> formatConfig(String str) {
        // Gson fills LinkedHashMaps, so groups and rows keep the order of the JSON keys. For
        // {"A":{"x":"1","y":"2"},"B":{"z":"3"}} the result is group A with rows x=1 and y=2, then
        // group B with row z=3.
        Gson gson = new Gson();
        LinkedHashMap<String, LinkedHashMap<String, String>> map = gson.fromJson(str,
                new TypeToken<LinkedHashMap<String, LinkedHashMap<String, String>>>() {
                }.getType());
        List<OutConfig> outList = new ArrayList<OutConfig>();
        // A null or empty map yields an empty list, so callers never receive null.
        if (map != null && map.size() != 0) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each outer key becomes one group named by that key. Its inner pairs become
                // InConfig rows in insertion order.
                OutConfig out = new OutConfig();
                out.setName(key);
                List<InConfig> list = new ArrayList<InConfig>();
                LinkedHashMap<String, String> cMap = map.get(key);
                Iterator<String> cIterator = cMap.keySet().iterator();
                while (cIterator.hasNext()) {
                    String cKey = cIterator.next();
                    String value = cMap.get(cKey);
                    InConfig config = new InConfig(cKey, value);
                    list.add(config);
                }
                out.setInConfigList(list);
                outList.add(out);
            }

        }
        return outList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_configuration, container, false);
        expandableListview = (VerticalExpandableListView) rootView
                .findViewById(R.id.expandableListview);
        configHint = (TextView) rootView.findViewById(R.id.config_hint);
        // The adapter is given outList itself, so groups parsed in getInstance before this point
        // are shown at once.
        adapter = new MyExpandableListAdapter(mActivity, outList);
        expandableListview.setAdapter(adapter);
        // Passing null removes the default expand arrow from group headers.
        expandableListview.setGroupIndicator(null);
        showAllGroup();
        // The hint is decided here from carDetail because setConfigList could not reach configHint
        // before the view existed.
        if (carDetail != null) {
            List<String> config = carDetail.getConfig();
            if (config == null || config.size() == 0) {
                configHint.setVisibility(View.VISIBLE);
            }
        }
        // A list footer needs AbsListView.LayoutParams. addRecommonLayout fills this wrapper so
        // recommendations scroll below the last group.
        LinearLayout ll = new LinearLayout(mActivity);
        ll.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        addRecommonLayout(ll);
        expandableListview.addFooterView(ll);
        return rootView;
    }

    /**
     * 全部都展开
     */
    private void showAllGroup() {
        // Walks group positions 0 to size-1, collapsing then expanding each one, so every group
        // ends up open whatever its earlier state. Nothing happens before the view exists.
        int size = outList.size();
        if (expandableListview != null) {
            for (int i = 0; i < size; i++) {
                expandableListview.collapseGroup(i);
                expandableListview.expandGroup(i);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Maps each OutConfig to a group header and its InConfig list to child rows. configList is
     * read on every call, so the adapter always reflects the current contents of the shared list.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {

        private Context context;
        private List<OutConfig> configList;
        private LayoutInflater mLayoutInflater;

        public MyExpandableListAdapter(Context context, List<OutConfig> configList) {
            super();
            this.context = context;
            this.configList = configList;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
        }

        @Override
        public int getGroupCount() {
            return configList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Uses getInConfigList directly. formatConfig always sets a list there, possibly an
            // empty one.
            return getGroup(groupPosition).getInConfigList().size();
        }

        @Override
        public OutConfig getGroup(int groupPosition) {
            return configList.get(groupPosition);
        }

        @Override
        public InConfig getChild(int groupPosition, int childPosition) {
            return getGroup(groupPosition).getInConfigList().get(childPosition);
        }

        /**
         * Ids are the positions themselves. Together with hasStableIds returning true, a group at
         * a given index keeps the same id across refreshes.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupViewHolder mViewHolder;
            // Recycled rows keep their holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                mViewHolder = new GroupViewHolder();
                // Inflating with a null parent means the root layout parameters of
                // item_config_group are not applied.
                convertView = mLayoutInflater.inflate(R.layout.item_config_group, null);
                mViewHolder.configGroupName = (TextView) convertView
                        .findViewById(R.id.group_name);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (GroupViewHolder) convertView.getTag();
            }
            OutConfig out = getGroup(groupPosition);
            mViewHolder.configGroupName.setText(out.getName());
            return convertView;
        }

        class GroupViewHolder {
            TextView configGroupName;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ChildViewHolder mViewHolder;
            // Same holder pattern as the group rows: key and value views are looked up once and
            // reused on recycling.
            if (convertView == null) {
                mViewHolder = new ChildViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.item_config_child, null);
                mViewHolder.configChildKey = (TextView) convertView
                        .findViewById(R.id.child_key);
                mViewHolder.configChildValue = (TextView) convertView
                        .findViewById(R.id.child_value);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ChildViewHolder) convertView.getTag();
            }
            InConfig in = getChild(groupPosition, childPosition);
            mViewHolder.configChildKey.setText(in.getKey());
            mViewHolder.configChildValue.setText(in.getValue());
            return convertView;
        }

        class ChildViewHolder {
            TextView configChildKey;
            TextView configChildValue;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the list ask each item whether it is enabled instead of
            // assuming all are.
            return false;
        }

        @Override
        public boolean isEmpty() {
            // Always false, so the list never treats itself as empty, even with no groups.
            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return super.getCombinedChildId(groupId, childId);
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return super.getCombinedGroupId(groupId);
        }
    }

}
