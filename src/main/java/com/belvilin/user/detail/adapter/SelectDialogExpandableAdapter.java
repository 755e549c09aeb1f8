/*
 * Feeds an ExpandableListView in which each group is a CarListBean showing exterior and interior
 * colour names with swatches. Each child is one ExtraListBean from that group's Extra list, drawn
 * as an orange diamond followed by a grey name. index marks the chosen group, whose header gets
 * the checked background and whose child side and bottom lines turn orange. setIndex only stores
 * the value, so the list redraws after notifyDataSetChanged. Child rows show a bottom line only on
 * a group's last child, and a spacer only on the last child of the last group.
 */
package com.belvilin.user.detail.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.detail.bean.CarListBean;
import com.belvilin.user.detail.bean.Extra;
import com.belvilin.user.detail.bean.ExtraListBean;

import java.util.List;

public class SelectDialogExpandableAdapter extends BaseExpandableListAdapter {
    private static final String DEFAULT_WHITE_CODE1 = "ffffff";
    private static final String DEFAULT_WHITE_CODE2 = "fff";
    /**
     * -1 matches no groupPosition, since positions start at 0, so by default no group is drawn as
     * chosen.
     */
    private int index = -1;
    private List<CarListBean> mCarListBeanList;
    private Context context;
    private LayoutInflater mLayoutInflater;
    private int orangeColor;
    private int greyColor;
    private int greyColor9B;

    public SelectDialogExpandableAdapter(Context context, List<CarListBean> list) {
        this.context = context;
        this.mCarListBeanList = list;
        this.mLayoutInflater = LayoutInflater.from(context);
        orangeColor = context.getResources().getColor(R.color.orangeEC);
        greyColor = context.getResources().getColor(R.color.greyE0);
        greyColor9B = context.getResources().getColor(R.color.grey9B);
    }

    /**
     * Views keep their old look until notifyDataSetChanged makes the list rebind them.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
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
        // A null list counts as zero groups. getGroup has no such check and needs a non-null list
        // and a position below this count.
        return mCarListBeanList == null ? 0 : mCarListBeanList.size();
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when there are no groups, the group is null, or its Extra or Extra list is
        // null. For example, a CarListBean whose extra is null shows no children when expanded.
        if (getGroupCount() == 0 || getGroup(groupPosition) == null) {
            return 0;
        }
        Extra extra = getGroup(groupPosition).getExtra();
        if (extra != null) {
            List<ExtraListBean> list = extra.getList();
            if (list != null) {
                return list.size();
            }
        }
        return 0;
    }

    @Override
    public CarListBean getGroup(int groupPosition) {
        return mCarListBeanList.get(groupPosition);
    }

    @Override
    public ExtraListBean getChild(int groupPosition, int childPosition) {
        // This chains through getExtra().getList() without the null checks in getChildrenCount.
        // The list view only asks for child positions below getChildrenCount, which is 0 whenever
        // a link is null.
        return getGroup(groupPosition).getExtra().getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the position within its group. The inherited getCombinedChildId
        // mixes in the group id, so children of different groups still get distinct combined ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they match the same item only while the list is not reordered.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new GroupViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_select_config_group, null);
            mViewHolder.configGroupLayout = (LinearLayout) convertView.findViewById(
                    R.id.config_group_layout);
            mViewHolder.configFacadeView = convertView.findViewById(R.id.config_facade_view);
            mViewHolder.configFacadeText = (TextView) convertView.findViewById(
                    R.id.config_facade_text);
            mViewHolder.configUpholsteryView = convertView.findViewById(
                    R.id.config_upholstery_view);
            mViewHolder.configUpholsteryText = (TextView) convertView.findViewById(
                    R.id.config_upholstery_text);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (GroupViewHolder) convertView.getTag();
        }
        final CarListBean carListBean = getGroup(groupPosition);

        // Both branches set a background so that a recycled header from the chosen group does not
        // keep its checked look.
        if (index == groupPosition) {
            mViewHolder.configGroupLayout.setBackgroundResource(
                    R.drawable.select_config_head_bg_checked);
        } else {
            mViewHolder.configGroupLayout.setBackgroundResource(
                    R.drawable.select_config_head_bg_normal);
        }

        // Exterior and interior each have their own try, so a bad exterior code does not skip the
        // interior colour. The text is set before parsing, so it shows even when parsing fails. On
        // failure, the swatch is left with no colour rather than the one a recycled view had.
        try {
            String outCode = carListBean.getOut_color_code();
            mViewHolder.configFacadeText.setText(carListBean.getOut_color());
            // A null code is not equal to either white constant, so parseColor receives "#null".
            // It throws IllegalArgumentException, and the catch below leaves the swatch uncoloured
            // while the name is still shown.
            if (!DEFAULT_WHITE_CODE1.equalsIgnoreCase(outCode)
                    && !DEFAULT_WHITE_CODE2.equalsIgnoreCase(outCode)) {
                mViewHolder.configFacadeView.setBackgroundColor(Color.parseColor("#" + outCode));
            } else {
                mViewHolder.configFacadeView.setBackgroundResource(R.drawable.white_color_bg);
            }
        } catch (IllegalArgumentException e) {
            mViewHolder.configFacadeView.setBackgroundResource(0);
        }
        try {
            String inCode = carListBean.getIn_color_code();
            mViewHolder.configUpholsteryText.setText(carListBean.getIn_color());
            // Same rules as the exterior: "FFF" or "ffffff" uses white_color_bg, "1a2b3c" becomes
            // "#1a2b3c", and a null code is caught.
            if (!DEFAULT_WHITE_CODE1.equalsIgnoreCase(inCode)
                    && !DEFAULT_WHITE_CODE2.equalsIgnoreCase(inCode)) {
                mViewHolder.configUpholsteryView.setBackgroundColor(Color.parseColor("#" + inCode));
            } else {
                mViewHolder.configUpholsteryView.setBackgroundResource(R.drawable.white_color_bg);
            }
        } catch (IllegalArgumentException e) {
            mViewHolder.configUpholsteryView.setBackgroundResource(0);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ChildViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_select_config_child, null);
            mViewHolder.configChildKey = (TextView) convertView.findViewById(R.id.child_key);
            mViewHolder.configChildValue = (TextView) convertView.findViewById(R.id.child_value);
            mViewHolder.underLine = convertView.findViewById(R.id.under_line);
            mViewHolder.leftLine = convertView.findViewById(R.id.left_line);
            mViewHolder.rightLine = convertView.findViewById(R.id.right_line);
            mViewHolder.span = convertView.findViewById(R.id.span);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ChildViewHolder) convertView.getTag();
        }

        ExtraListBean extarListBean = getChild(groupPosition, childPosition);

        // The side lines and the bottom line take orange for the chosen group, matching its
        // checked header, and grey for every other group. Setting all three either way resets
        // recycled rows.
        if (index == groupPosition) {
            mViewHolder.leftLine.setBackgroundColor(orangeColor);
            mViewHolder.rightLine.setBackgroundColor(orangeColor);
            mViewHolder.underLine.setBackgroundColor(orangeColor);
        } else {
            mViewHolder.leftLine.setBackgroundColor(greyColor);
            mViewHolder.rightLine.setBackgroundColor(greyColor);
            mViewHolder.underLine.setBackgroundColor(greyColor);
        }

        // getChildrenCount is evaluated for each child. For example, with 3 children only
        // childPosition 2 shows the bottom line.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            mViewHolder.underLine.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.underLine.setVisibility(View.GONE);
        }

        // The spacer appears once in the whole list. For example, with 4 groups and 2 children in
        // the last group, only group 3, child 1 shows it.
        if (groupPosition == getGroupCount() - 1
                && childPosition == getChildrenCount(groupPosition) - 1) {
            mViewHolder.span.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.span.setVisibility(View.GONE);
        }


        // Span 0 to 1 covers only the diamond, and span 1 to length covers the space and the name.
        // For example, the name "ABS" gives "◇ ABS" with length 5, an orange diamond and grey9B "
        // ABS". A null name becomes "◇ null".
        String str = "◇ " + extarListBean.getName();
        int length = str.length();
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(orangeColor), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(greyColor9B), 1, length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mViewHolder.configChildValue.setText(spannableString);

        return convertView;
    }

    static class GroupViewHolder {
        private LinearLayout configGroupLayout;
        private View configFacadeView;
        private TextView configFacadeText;
        private View configUpholsteryView;
        private TextView configUpholsteryText;

    }

    static class ChildViewHolder {
        TextView configChildKey;
        TextView configChildValue;
        View underLine;
        View leftLine;
        View rightLine;
        View span;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Selectable children count as enabled items, so child rows can be clicked.
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // false tells the list that some items may be disabled, so it asks about each item rather
        // than assuming all are enabled.
        return false;
    }

    @Override
    public boolean isEmpty() {
        // The adapter reports non-empty even when getGroupCount is 0.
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
