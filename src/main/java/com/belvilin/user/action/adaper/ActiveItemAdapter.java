/*
 * Turns a list of ActiveListBean into image rows, each a full-width picture with a
 * half-transparent strip along its bottom holding the title and slogan. getConvertView builds the
 * rows in code rather than inflating them. Their child views are kept in a ViewHolder stored as
 * the row's tag, so recycled rows skip the build. getView binds the text and loads the image
 * through Glide from a URL produced by TinyImg. addData replaces the backing list and refreshes
 * the ListView.
 */
package com.belvilin.user.action.adaper;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvilin.user.R;
import com.belvilin.user.bean.ActiveListBean;
import com.belvilin.user.utils.DisplayUtil;
import com.belvilin.user.utils.TinyImg;

import java.util.ArrayList;
import java.util.List;

public class ActiveItemAdapter extends BaseAdapter {

    /**
     * Row height in pixels, applied to every row's picture area; ActionFragment passes 40% of the
     * width.
     */
    int height = 0;
    int width = 0;
    TinyImg mTinyNetImg = null;
    private List<ActiveListBean> mActiveListBeanList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;


    /**
     * A null list becomes an empty one. A non-null list is kept as given, not copied, so later
     * addData calls clear and refill the caller's own list.
     */
    public ActiveItemAdapter(List<ActiveListBean> events, Context context,int width, int height) {

        if (events == null) {
            mActiveListBeanList = new ArrayList<>();
        } else {
            mActiveListBeanList = events;
        }
        this.height = height;
        this.width=width;
        mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        // Built once with the row size and the value 90, then reused for every row's image URL.
        mTinyNetImg=new TinyImg(width,height,90);

    }

    @Override
    public int getCount() {
        return mActiveListBeanList.size();
    }

    @Override
    public ActiveListBean getItem(int position) {
        return mActiveListBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A fresh row is built, and its holder stored as the tag, only when the ListView has no
        // view to recycle; a recycled view already carries its holder.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = getConvertView(mViewHolder, height);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Alpha runs 0 to 255, so 130 makes the black strip about 51% opaque. It is set again on
        // every bind, not only when the row is built.
        mViewHolder.active_linear_banner.getBackground().setAlpha(130);

        ActiveListBean temp = getItem(position);
        mViewHolder.active_item_title.setText(temp.title);
        mViewHolder.active_item_desc.setText(temp.slogan);

        // The raw image_src is logged, while the rewritten URL is what Glide loads.
        String imagUrl=mTinyNetImg.tiny(temp.image_src);
        Log.i("tag",temp.image_src);

        // Glide center-crops the picture, shows the default image until the picture arrives, and
        // fades it in. Loading into a recycled ImageView replaces the earlier request for that
        // view.
        Glide.with(mContext).load(imagUrl).centerCrop().placeholder(R.mipmap.default_kqc).crossFade().into(mViewHolder.active_item_pic);
        return convertView;


    }

    /**
     * Replaces the contents rather than appending. The new rows are copied first, so the list the
     * adapter holds may be passed too. The copy fails on a null list, so callers pass a non-null one.
     */
    public void addData(List<ActiveListBean> list) {
        List<ActiveListBean> rows = new ArrayList<>(list);
        mActiveListBeanList.clear();
        mActiveListBeanList.addAll(rows);
        notifyDataSetChanged();
    }


    /**
     * Nesting is: a horizontal LinearLayout holding a RelativeLayout of the given height. That
     * holds the picture, which fills it, and a bottom-aligned RelativeLayout with the 25dp strip
     * showing title and slogan side by side. Each child is also stored in the holder, so getView
     * needs no view lookups.
     */
    private LinearLayout getConvertView(ViewHolder mViewHolder, int height) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout itemLayout = new RelativeLayout(mContext);
         RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        itemLayout.setLayoutParams(itemLayoutParams);


        mViewHolder.active_item_pic = new ImageView(mContext);
        mViewHolder.active_item_pic.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewHolder.active_item_pic.setScaleType(ImageView.ScaleType.FIT_XY);
        itemLayout.addView(mViewHolder.active_item_pic);

        RelativeLayout relLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the strip to the bottom edge, over the picture added earlier, since later children
        // of a RelativeLayout draw on top.
        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relLayout.setLayoutParams(relLayoutParams);


        mViewHolder.active_linear_banner = new LinearLayout(mContext);
        mViewHolder.active_linear_banner.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams bottomLinearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 25));

        mViewHolder.active_linear_banner.setLayoutParams(bottomLinearParams);
        mViewHolder.active_linear_banner.setBackgroundColor(0xff000000);
        // Centers title and slogan as a group inside the strip.
        mViewHolder.active_linear_banner.setGravity(Gravity.CENTER);

        mViewHolder.active_item_title = new TextView(mContext);
        LinearLayout.LayoutParams active_item_titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mViewHolder.active_item_title.setLayoutParams(active_item_titleParams);
        mViewHolder.active_item_title.setTextColor(mContext.getResources().getColor(R.color.white));

        mViewHolder.active_item_desc = new TextView(mContext);
        LinearLayout.LayoutParams active_item_descParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        active_item_descParams.leftMargin = DisplayUtil.dip2px(mContext, 7);


        mViewHolder.active_item_desc.setLayoutParams(active_item_descParams);
        mViewHolder.active_item_desc.setTextColor(mContext.getResources().getColor(R.color.filldata_content));

        mViewHolder.active_linear_banner.addView(mViewHolder.active_item_title);
        mViewHolder.active_linear_banner.addView(mViewHolder.active_item_desc);

        relLayout.addView(mViewHolder.active_linear_banner);

        itemLayout.addView(relLayout);


        linearLayout.addView(itemLayout);

        return linearLayout;
    }


    /**
     * Filled by getConvertView and reused along with the row it belongs to.
     */
    static class ViewHolder {
        ImageView active_item_pic;
        TextView active_item_title;
        TextView active_item_desc;
        LinearLayout active_linear_banner;
    }


}
