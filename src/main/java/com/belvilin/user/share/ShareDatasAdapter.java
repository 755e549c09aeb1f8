/*
 * Feeds a list of drawable resource ids to the base adapter. Each item view is the inflated
 * share_icon layout, used directly as an ImageView that shows one id.
 */
package com.belvilin.user.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.belvilin.user.R;
import com.belvilin.user.user.adapter.MyBaseAdapter;

import java.util.List;

public class ShareDatasAdapter extends MyBaseAdapter<Integer, ShareDatasAdapter.MyViewHolder> {

    public ShareDatasAdapter(List<Integer> datas, Context ctx) {
        super(datas, ctx);
    }

    @Override
    protected void onBindViewHolder(Integer data, int position, MyViewHolder holder) {

        holder.img.setImageResource(data);
    }

    @Override
    protected MyViewHolder onCreatViewHolder(LayoutInflater inflater) {
        return new MyViewHolder(inflater.inflate(R.layout.share_icon, parent, false));
    }

    public static class MyViewHolder extends MyBaseAdapter.VHolder {

        private final ImageView img;

        public MyViewHolder(View v) {
            super(v);
            // The cast requires the root of share_icon to be an ImageView. Any other root fails
            // here with a ClassCastException.
            img = (ImageView) v;
        }
    }
}
