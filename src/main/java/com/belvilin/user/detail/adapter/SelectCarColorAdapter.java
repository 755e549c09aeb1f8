/*
 * Binds car colour options to swatch items through MyBaseAdapter, which creates holders with
 * onCreatViewHolder and fills them with onBindViewHolder. Each bind draws the selected or
 * unselected shadow, and covers and disables options that cannot be picked. It also tags the
 * swatch with its DetailColor under idKey for the shared OnColorClickListener, then paints the
 * swatch from the hex code. selectIndex records the position of the selected item most recently
 * bound. Every notifyDataSetChanged also passes this adapter to OnColorAdapterChange.
 */
package com.belvilin.user.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.detail.bean.DetailColor;
import com.belvilin.user.detail.customer_view.OnColorClickListener;
import com.belvilin.user.user.adapter.MyBaseAdapter;

import java.util.List;

public class SelectCarColorAdapter extends
                                   MyBaseAdapter<DetailColor, SelectCarColorAdapter.MyViewHolder> {
    private static final String DEFAULT_WHITE_CODE1 = "ffffff";
    private static final String DEFAULT_WHITE_CODE2 = "fff";
    /**
     * This field is written only while binding, so it holds the position of the last bound item
     * with isSelect true. It keeps its previous value if no selected item has been bound since.
     */
    public int selectIndex;

    private OnColorAdapterChange mOnColorAdapterChange;
    /**
     * One listener is shared by every swatch; the only per-item data on the clicked view is the
     * DetailColor tagged under idKey.
     */
    OnColorClickListener onColorClickListener;
    Context context;
    /**
     * This is the key for setTag(idKey, color). View.setTag with a key requires an id resource and
     * throws otherwise.
     */
    int idKey;

    public SelectCarColorAdapter(List<DetailColor> datas, Context context, int idKey,
                                 OnColorClickListener onColorClickListener,
                                 OnColorAdapterChange onColorAdapterChange) {
        super(datas, context);
        this.idKey = idKey;
        this.onColorClickListener = onColorClickListener;
        mOnColorAdapterChange = onColorAdapterChange;
        this.context = context;

    }

    @Override
    protected void onBindViewHolder(DetailColor color, int position, MyViewHolder viewHolder) {
        if (color.isSelect()) {
            selectIndex = position;
            viewHolder.bg.setBackgroundResource(R.drawable.car_color_shadow_yes);
        } else {
            viewHolder.bg.setBackgroundResource(R.drawable.car_color_shadow_no);
        }
        // A disabled bg does not deliver clicks, so unselectable colours never reach the listener,
        // while coverImg shows them as blocked.
        if (color.isCanSelect()) {
            viewHolder.coverImg.setVisibility(View.GONE);
            viewHolder.bg.setEnabled(true);
        } else {
            viewHolder.coverImg.setVisibility(View.VISIBLE);
            viewHolder.bg.setEnabled(false);
        }
        viewHolder.bg.setOnClickListener(onColorClickListener);
        // The DetailColor is stored under idKey on bg itself, the same view that receives
        // onColorClickListener.
        viewHolder.bg.setTag(idKey, color);
        try {
            //将16进制转换为color;
            String colorCode = color.getCode();
            // A white code ("ffffff" or "fff", in any case) uses the white_color_bg drawable.
            // Other codes carry no '#', so "ff0000" is parsed as "#ff0000". Color.parseColor takes
            // only 6 or 8 hex digits, so any other 3-digit code throws and is caught below, where
            // the swatch is left with no colour rather than the one a recycled view had.
            if (!DEFAULT_WHITE_CODE1.equalsIgnoreCase(colorCode)
                    && !DEFAULT_WHITE_CODE2.equalsIgnoreCase(colorCode)) {
                viewHolder.colorShow.setBackgroundColor(Color.parseColor("#" + color.getCode()));
            } else {
                viewHolder.colorShow.setBackgroundResource(R.drawable.white_color_bg);
            }
        } catch (IllegalArgumentException e) {
            viewHolder.colorShow.setBackgroundResource(0);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The callback runs after the list has been told to refresh. mOnColorAdapterChange must be
        // non-null or this call throws.
        mOnColorAdapterChange.OnColorChanged(this);
    }

    @Override
    protected MyViewHolder onCreatViewHolder(LayoutInflater inflater) {
        // parent comes from MyBaseAdapter. With attachToRoot false, the item gets parent's layout
        // params without being added to it.
        return new MyViewHolder(inflater.inflate(R.layout.item_carcolor_gd, parent, false));
    }

    /**
     * Receives this adapter on every notifyDataSetChanged, so the receiver can read state such as
     * selectIndex.
     */
    public interface OnColorAdapterChange {
        void OnColorChanged(SelectCarColorAdapter colorAdapter);
    }

    public static class MyViewHolder extends MyBaseAdapter.VHolder {

        private final FrameLayout bg;
        private final TextView colorShow;
        private final ImageView coverImg;

        public MyViewHolder(View view) {
            super(view);
            bg = (FrameLayout) view.findViewById(R.id.select_bg);
            colorShow = (TextView) view.findViewById(R.id.color_show);
            coverImg = (ImageView) view.findViewById(R.id.cover_img);
        }
    }

}
