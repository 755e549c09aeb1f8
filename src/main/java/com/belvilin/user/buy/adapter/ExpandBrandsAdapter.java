/*
 * Binds an expandable list where each group row shows an optional heading and up to four brand
 * slots, each a title plus a thumbnail loaded through Glide. Each group has one child row: a grid
 * of that group's CategoryRes list. Taps on the slots and on the "all" label go to one shared
 * View.OnClickListener, which gets tags set on the slot layouts. Taps in the grid go to the
 * AdapterView listener. The selection fields are set from outside and read at bind time, to pick
 * the highlighted slot title, the arrow's target in the child row and the index given to
 * ChildAdapter; the setters only store values, so the list must rebind to show them.
 */
package com.belvilin.user.buy.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvilin.bundle.util.StringUtil;
import com.belvilin.user.R;
import com.belvilin.user.bean.Category;
import com.belvilin.user.bean.CategoryRes;
import com.belvilin.user.bean.Items;
import com.belvilin.user.utils.TinyImg;
import com.belvilin.user.widget.ExpandableHigheGridView;

import java.util.List;

public class ExpandBrandsAdapter extends BaseExpandableListAdapter {

    private List<Items> mItemsList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private AdapterView.OnItemClickListener onItemClickListener;
    private View.OnClickListener mGroupClickListener;
    /**
     * One eighth of the width given to the constructor; odd multiples of it (1, 3, 5, 7) give the
     * centre x of each of four equal columns.
     */
    private int deviation;
    /**
     * Both colors are resolved once in the constructor, so a later theme or resource change is not
     * picked up by an existing adapter.
     */
    private int selectColor;
    private int defaultColor;

    /**
     * Group whose slot is highlighted; -1 matches no group because group positions start at 0.
     */
    private int mGroupIndex = -1;
    /**
     * Slot 0 to 3 within the highlighted group; it also drives the arrow animation in
     * getChildView, which is skipped entirely while this is -1.
     */
    private int mGroupChildIndex = -1;
    /**
     * Passed unchanged to every ChildAdapter built in getChildView; -1 is the starting value.
     */
    private int childIndex = -1;
    private TinyImg mTinyImg;
    /**
     * Arrow x from the last animation, kept across getChildView calls so the next slide starts
     * where the previous one stopped instead of at the left edge; 0 before the first animation.
     */
    float end = 0;

    public void setGroupChildIndex(int groupChildIndex) {
        this.mGroupChildIndex = groupChildIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.mGroupIndex = groupIndex;
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }

    /**
     * Width is divided with integer division, so 1080 gives a deviation of 135 and 1000 gives 125;
     * the context is kept for inflating, resources and Glide requests.
     */
    public ExpandBrandsAdapter(List<Items> itemsList, Context context, View.OnClickListener groupClickListener, AdapterView.OnItemClickListener onItemClickListener, int width) {
        this.mItemsList = itemsList;
        this.mContext = context;
        deviation = width / 8;
        mLayoutInflater = LayoutInflater.from(context);
        mGroupClickListener = groupClickListener;
        this.onItemClickListener = onItemClickListener;
        Resources resources = mContext.getResources();
        defaultColor = resources.getColor(R.color.grey63);
        selectColor = resources.getColor(R.color.orangeEC);

        // Each slot's image source passes through mTinyImg.tiny before Glide loads it.
        mTinyImg = new TinyImg(100, 100, 90);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getGroupCount() {
        return mItemsList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child row, the grid holding all of its categories, so
        // childPosition carries no information here.
        return 1;
    }

    @Override
    public Items getGroup(int groupPosition) {
        return mItemsList.get(groupPosition);
    }

    @Override
    public List<CategoryRes> getChild(int groupPosition, int childPosition) {
        // Returns the group's whole list rather than one element, which is why childPosition is
        // ignored.
        return getGroup(groupPosition).getChild();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and change when the list changes, which matches hasStableIds
        // returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * When the categories array is not null it must hold at least four entries, since indexes 0 to
     * 3 are read directly. A null entry, or a null array, hides that slot's text and image.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        // Children are looked up only when a row is first inflated; a recycled row hands back its
        // holder through the view tag.
        if (view == null) {
            groupViewHolder = new GroupViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_group, viewGroup, false);
            groupViewHolder.head = (TextView) view.findViewById(R.id.head);
            groupViewHolder.brand_all = (TextView) view.findViewById(R.id.brand_all);
            groupViewHolder.brand_temp = view.findViewById(R.id.brand_temp);
            groupViewHolder.brandText1 = (TextView) view.findViewById(R.id.brand_text1);
            groupViewHolder.brandImg1 = (ImageView) view.findViewById(R.id.brand_img1);
            groupViewHolder.brandText2 = (TextView) view.findViewById(R.id.brand_text2);
            groupViewHolder.brandImg2 = (ImageView) view.findViewById(R.id.brand_img2);
            groupViewHolder.brandText3 = (TextView) view.findViewById(R.id.brand_text3);
            groupViewHolder.brandImg3 = (ImageView) view.findViewById(R.id.brand_img3);
            groupViewHolder.brandText4 = (TextView) view.findViewById(R.id.brand_text4);
            groupViewHolder.brandImg4 = (ImageView) view.findViewById(R.id.brand_img4);
            groupViewHolder.brandLayout1 = (LinearLayout) view.findViewById(R.id.brand_layout1);
            groupViewHolder.brandLayout2 = (LinearLayout) view.findViewById(R.id.brand_layout2);
            groupViewHolder.brandLayout3 = (LinearLayout) view.findViewById(R.id.brand_layout3);
            groupViewHolder.brandLayout4 = (LinearLayout) view.findViewById(R.id.brand_layout4);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        Items brands = getGroup(groupPosition);

        String headStr = brands.getHead();
        // Only the first group row shows the "all" label and brand_temp; every other row hides
        // them, which also clears them from a recycled first row.
        if (groupPosition == 0) {
            groupViewHolder.brand_all.setVisibility(View.VISIBLE);
            groupViewHolder.brand_temp.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.brand_all.setVisibility(View.GONE);
            groupViewHolder.brand_temp.setVisibility(View.GONE);
        }
        // An empty heading hides the heading view instead of leaving blank space above the slots.
        if (!StringUtil.isEmpty(headStr)) {
            groupViewHolder.head.setText(headStr);
            groupViewHolder.head.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.head.setVisibility(View.GONE);
        }
        // A null array binds as four empty slots, so a recycled row keeps none of its old brands.
        Category[] itemArray = brands.getCategories() != null ? brands.getCategories() : new Category[4];
        if (itemArray != null) {
            // A filled slot is made visible again before binding, because a recycled row may have
            // hidden it; the default_brands placeholder shows until Glide finishes loading the
            // thumbnail.
            if (itemArray[0] == null) {
                groupViewHolder.brandText1.setVisibility(View.GONE);
                groupViewHolder.brandImg1.setVisibility(View.GONE);
            } else {
                groupViewHolder.brandText1.setVisibility(View.VISIBLE);
                groupViewHolder.brandImg1.setVisibility(View.VISIBLE);
                groupViewHolder.brandText1.setText(itemArray[0].getTitle());
                Glide.with(mContext).load(mTinyImg.tiny(itemArray[0].getImage_src())).centerCrop().placeholder(R.mipmap.default_brands).crossFade().into(groupViewHolder.brandImg1);
            }
            if (itemArray[1] == null) {
                groupViewHolder.brandText2.setVisibility(View.GONE);
                groupViewHolder.brandImg2.setVisibility(View.GONE);
            } else {
                groupViewHolder.brandText2.setVisibility(View.VISIBLE);
                groupViewHolder.brandImg2.setVisibility(View.VISIBLE);
                groupViewHolder.brandText2.setText(itemArray[1].getTitle());
                Glide.with(mContext).load(mTinyImg.tiny(itemArray[1].getImage_src())).centerCrop().placeholder(R.mipmap.default_brands).crossFade().into(groupViewHolder.brandImg2);
            }
            if (itemArray[2] == null) {
                groupViewHolder.brandText3.setVisibility(View.GONE);
                groupViewHolder.brandImg3.setVisibility(View.GONE);
            } else {
                groupViewHolder.brandText3.setVisibility(View.VISIBLE);
                groupViewHolder.brandImg3.setVisibility(View.VISIBLE);
                groupViewHolder.brandText3.setText(itemArray[2].getTitle());
                Glide.with(mContext).load(mTinyImg.tiny(itemArray[2].getImage_src())).centerCrop().placeholder(R.mipmap.default_brands).crossFade().into(groupViewHolder.brandImg3);
            }
            if (itemArray[3] == null) {
                groupViewHolder.brandText4.setVisibility(View.GONE);
                groupViewHolder.brandImg4.setVisibility(View.GONE);
            } else {
                groupViewHolder.brandText4.setVisibility(View.VISIBLE);
                groupViewHolder.brandImg4.setVisibility(View.VISIBLE);
                groupViewHolder.brandText4.setText(itemArray[3].getTitle());
                Glide.with(mContext).load(mTinyImg.tiny(itemArray[3].getImage_src())).centerCrop().placeholder(R.mipmap.default_brands).crossFade().into(groupViewHolder.brandImg4);
            }
            // In the group equal to mGroupIndex, only the slot at mGroupChildIndex gets
            // selectColor; for example mGroupIndex 2 and mGroupChildIndex 1 colors the second
            // title of the third group, and every slot in every other group gets defaultColor.
            if (mGroupIndex == groupPosition) {
                if (mGroupChildIndex == 0) {
                    groupViewHolder.brandText1.setTextColor(selectColor);
                    groupViewHolder.brandText2.setTextColor(defaultColor);
                    groupViewHolder.brandText3.setTextColor(defaultColor);
                    groupViewHolder.brandText4.setTextColor(defaultColor);
                } else if (mGroupChildIndex == 1) {
                    groupViewHolder.brandText1.setTextColor(defaultColor);
                    groupViewHolder.brandText2.setTextColor(selectColor);
                    groupViewHolder.brandText3.setTextColor(defaultColor);
                    groupViewHolder.brandText4.setTextColor(defaultColor);
                } else if (mGroupChildIndex == 2) {
                    groupViewHolder.brandText1.setTextColor(defaultColor);
                    groupViewHolder.brandText2.setTextColor(defaultColor);
                    groupViewHolder.brandText3.setTextColor(selectColor);
                    groupViewHolder.brandText4.setTextColor(defaultColor);
                } else if (mGroupChildIndex == 3) {
                    groupViewHolder.brandText1.setTextColor(defaultColor);
                    groupViewHolder.brandText2.setTextColor(defaultColor);
                    groupViewHolder.brandText3.setTextColor(defaultColor);
                    groupViewHolder.brandText4.setTextColor(selectColor);
                }
            } else {
                groupViewHolder.brandText1.setTextColor(defaultColor);
                groupViewHolder.brandText2.setTextColor(defaultColor);
                groupViewHolder.brandText3.setTextColor(defaultColor);
                groupViewHolder.brandText4.setTextColor(defaultColor);
            }
            // 目的是传入groupPosition
            groupViewHolder.brandLayout1.setTag(R.id.expand_parent_position, groupPosition);
            groupViewHolder.brandLayout2.setTag(R.id.expand_parent_position, groupPosition);
            groupViewHolder.brandLayout3.setTag(R.id.expand_parent_position, groupPosition);
            groupViewHolder.brandLayout4.setTag(R.id.expand_parent_position, groupPosition);
            // Each slot layout also carries the group's Items and its own Category (null for an
            // empty slot), so a handler given only the clicked view can recover the group and slot
            // that were hit.
            groupViewHolder.brandLayout1.setTag(R.id.expand_items, brands);
            groupViewHolder.brandLayout2.setTag(R.id.expand_items, brands);
            groupViewHolder.brandLayout3.setTag(R.id.expand_items, brands);
            groupViewHolder.brandLayout4.setTag(R.id.expand_items, brands);
            groupViewHolder.brandLayout1.setTag(R.id.expand_category, itemArray[0]);
            groupViewHolder.brandLayout2.setTag(R.id.expand_category, itemArray[1]);
            groupViewHolder.brandLayout3.setTag(R.id.expand_category, itemArray[2]);
            groupViewHolder.brandLayout4.setTag(R.id.expand_category, itemArray[3]);
        }
        // One listener object receives taps from all four slots and the "all" label, so the view
        // it is given is its only way to tell them apart; listeners are set on every bind, even
        // while brand_all is hidden.
        groupViewHolder.brandLayout1.setOnClickListener(mGroupClickListener);
        groupViewHolder.brandLayout2.setOnClickListener(mGroupClickListener);
        groupViewHolder.brandLayout3.setOnClickListener(mGroupClickListener);
        groupViewHolder.brandLayout4.setOnClickListener(mGroupClickListener);
        groupViewHolder.brand_all.setOnClickListener(mGroupClickListener);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        Log.e("----------------", "-----------getChildView--------");
        ChildViewHolder childViewHolder;
        // Same holder pattern as the group rows: the grid and arrow are looked up once, then
        // reused through the tag.
        if (view == null) {
            childViewHolder = new ChildViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_child, viewGroup, false);
            childViewHolder.childView = (ExpandableHigheGridView) view.findViewById(R.id.childView);
            childViewHolder.indicatorArrow = (ImageView) view.findViewById(R.id.indicator_arrow);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        List<CategoryRes> categories = getChild(groupPosition, childPosition);
        // 需要做动画
        if (mGroupChildIndex != -1) {
            // Slot k targets deviation times (2k+1), then 6 less; with width 800 (deviation 100)
            // and slot 2, end is 500 - 6 = 494, and if the last slide stopped at 94 for slot 0,
            // the arrow moves its x from 94 to 494 over 500 ms.
            float start = end;
            if (mGroupChildIndex == 0) {
                end = deviation;
            } else if (mGroupChildIndex == 1) {
                end = deviation * 3;
            } else if (mGroupChildIndex == 2) {
                end = deviation * 5;
            } else if (mGroupChildIndex == 3) {
                end = deviation * 7;
            }
            end = end - 6;
            ObjectAnimator animX = ObjectAnimator.ofFloat(childViewHolder.indicatorArrow, "x", start, end);
            animX.setDuration(500);
            animX.start();
        }
        // A new ChildAdapter is built on every bind, so the grid always shows the current category
        // list and childIndex.
        ChildAdapter childAdapter = new ChildAdapter(categories, mContext, childIndex);
        childViewHolder.childView.setAdapter(childAdapter);
        childViewHolder.childView.setOnItemClickListener(onItemClickListener);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are never selectable, so grid taps reach only the grid's own item click
        // listener, set above.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupPosition, long childPosition) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    /**
     * 父布局holder
     */
    class GroupViewHolder {
        /**
         * Slots 1 to 4 show categories indexes 0 to 3; brandLayoutN is the clickable container
         * that carries slot N's tags.
         */
        ImageView brandImg1;
        TextView brandText1;
        ImageView brandImg2;
        TextView brandText2;
        ImageView brandImg3;
        TextView brandText3;
        ImageView brandImg4;
        TextView brandText4;
        LinearLayout brandLayout1;
        LinearLayout brandLayout2;
        LinearLayout brandLayout3;
        LinearLayout brandLayout4;
        TextView brand_all;
        View brand_temp;
        TextView head;
    }

    /**
     * 子布局holder
     */
    class ChildViewHolder {
        /**
         * Grid of the group's categories; indicatorArrow is the view whose x is animated toward
         * the selected slot.
         */
        ExpandableHigheGridView childView;
        ImageView indicatorArrow;
    }
}
