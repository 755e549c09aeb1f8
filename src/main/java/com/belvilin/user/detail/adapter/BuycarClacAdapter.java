/*
 * Binds a list of key/value rows to a ListView. Each row is inflated from buycar_calc_item once,
 * and its views are kept in a ViewHolder stored in the view's tag so recycled rows reuse them. The
 * row at position 0 is drawn as a header with an orange background and white text. Every other row
 * has a white background and grey text. Both colours are resolved once in the constructor.
 */
package com.belvilin.user.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.detail.bean.BuyCarCalcer;

import java.util.List;

public class BuycarClacAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private List<BuyCarCalcer> mList;

    private int orangeColor;
    private int greyColor;

    public BuycarClacAdapter(List<BuyCarCalcer> list, Context context) {
        this.mList = list;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

        // Both colours are read from resources once here, so getView only applies stored ints on
        // each bind.
        greyColor = context.getResources().getColor(R.color.grey5F);
        orangeColor = context.getResources().getColor(R.color.orangeFF);
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the row count.
        return mList.size();
    }

    @Override public BuyCarCalcer getItem(int position) {
        return mList.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.buycar_calc_item, null);
            viewHolder.bgLayout = (RelativeLayout) convertView.findViewById(R.id.buycar_calc_bg);
            viewHolder.keyText = (TextView) convertView.findViewById(R.id.buycar_calc_key);
            viewHolder.vauleText = (TextView) convertView.findViewById(R.id.buycar_calc_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set all three colours because a recycled view may last have been the
        // header. For example, the view first shown at position 0 and reused at position 5 gets
        // its white background and grey text back here.
        if(position == 0){
            viewHolder.bgLayout.setBackgroundColor(orangeColor);
            viewHolder.keyText.setTextColor(Color.WHITE);
            viewHolder.vauleText.setTextColor(Color.WHITE);
        }else{
            viewHolder.bgLayout.setBackgroundColor(Color.WHITE);
            viewHolder.keyText.setTextColor(greyColor);
            viewHolder.vauleText.setTextColor(greyColor);
        }
        BuyCarCalcer temp = getItem(position);
        // A null element leaves the key and value text of a recycled row as they were, though the
        // colours above are still reset.
        if (temp != null) {
            viewHolder.keyText.setText(temp.getKey());
            viewHolder.vauleText.setText(temp.getValue());
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout bgLayout;
        TextView keyText;
        TextView vauleText;
    }

}
