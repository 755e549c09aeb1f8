/*
 * Binds Community items to a ListView, with each row showing a cover image, a title and a summary
 * from item_community. The views are found once per inflated row and cached in a ViewHolder kept
 * in the view's tag. Cover images load through Glide, centre-cropped, and default_kqc is shown
 * until the load completes.
 */
package com.belvilin.user.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvilin.user.R;
import com.belvilin.user.detail.bean.Community;

import java.util.List;

public class CommunityAdapter extends BaseAdapter {

    private List<Community> mList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public CommunityAdapter(List<Community> list, Context context) {
        this.mList = list;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override public int getCount() {
        // The list must be non-null; its size is the row count.
        return mList.size();
    }

    @Override public Community getItem(int position) {
        return mList.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Only newly inflated rows run findViewById; recycled rows get their views back from the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community, null);
            viewHolder.communityImg = (ImageView) convertView.findViewById(R.id.community_img);
            viewHolder.communityTitle = (TextView) convertView.findViewById(R.id.community_title);
            viewHolder.communitySummary = (TextView) convertView.findViewById(R.id.community_summary);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Community temp = getItem(position);
        // A null element leaves a recycled row's texts and image as they were.
        if (temp != null) {
            viewHolder.communityTitle.setText(temp.getTitle());
            viewHolder.communitySummary.setText(temp.getSummary());
            // Glide is given the target ImageView, so a new load into a recycled row replaces any
            // earlier request for that same view.
            Glide.with(mContext)
                    .load(temp.getCover())
                    .centerCrop().placeholder(R.mipmap.default_kqc)
                    .into(viewHolder.communityImg);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView communityImg;
        TextView communityTitle;
        TextView communitySummary;
    }

}
