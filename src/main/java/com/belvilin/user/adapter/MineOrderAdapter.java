/*
 * Fills the user's order rows from ArrayMap items: order number, car name, cover image, two color
 * swatches with their names, and a status text. Each row's views are looked up once at inflate and
 * reached later through the MineOrderViewHolder tag.
 */
package com.belvilin.user.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.bundle.adapter.base.KqcBaseAdapter;
import com.belvilin.user.util.ImageLoadUtil;
import com.belvilin.user.util.OrderStatusUtil;
import com.belvilin.user.widget.RoundView;

public class MineOrderAdapter extends KqcBaseAdapter {
    
    public MineOrderAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        
        MineOrderViewHolder holder = null;
        
        if(view == null){
            holder = new MineOrderViewHolder();
            view = mInflater.inflate(R.layout.adapter_mine_order_list_item, parent,false);
            holder.orderNum = (TextView) view.findViewById(R.id.orderNum);
            holder.carName = (TextView) view.findViewById(R.id.OrderCarName);
            holder.carImg = (ImageView) view.findViewById(R.id.orderCarImg);
            holder.state = (TextView) view.findViewById(R.id.orderState);
            holder.color0Name = (TextView) view.findViewById(R.id.orderCarColor0Name);
            holder.color1Name = (TextView) view.findViewById(R.id.orderCarColor1Name);
            holder.appeImg = (RoundView) view.findViewById(R.id.orderCarAppeImg);
            holder.appInImg = (RoundView) view.findViewById(R.id.orderCarAppInImg);
            view.setTag(holder);
        }else{
            holder = (MineOrderViewHolder) view.getTag();
        }
        
        // Each list item is cast to ArrayMap, and its fields are read by string key.
        ArrayMap item = (ArrayMap) mList.get(position);
        Resources res = view.getContext().getResources();
        // co_sn is inserted into the mine_purchase_order_num format string.
        holder.orderNum.setText(String.format(res.getString(R.string.mine_purchase_order_num), item.get("co_sn")));
        holder.carName.setText((CharSequence) item.get("co_bsy2_name"));
        // The cover path is read under the key "cc_corver" and loaded with TYPE_SERVER.
        ImageLoadUtil.displayImage(ImageLoadUtil.TYPE_SERVER, (String) item.get("cc_corver"), holder.carImg);
        // color_code0 and color_code1 set the two RoundView swatches, and the values under
        // color_name0 and color_name1 fill the name fields below.
        holder.appeImg.setCarColor((String) item.get("color_code0"));
        holder.appInImg.setCarColor((String) item.get("color_code1"));
        // co_status must be a String holding an integer, or the cast or Integer.valueOf throws.
        // The parsed int picks the text from OrderStatusUtil.
        holder.state.setText(OrderStatusUtil.getStatusText(Integer.valueOf((String) item.get("co_status"))));
        holder.color0Name.setText((CharSequence) item.get("color_name0"));
        holder.color1Name.setText((CharSequence) item.get("color_name1"));
        return view;
    }
    

    /**
     * Cached child views of one order row, set once when the row is inflated.
     */
    static class MineOrderViewHolder {
        TextView orderNum;
        TextView carName;
        ImageView carImg;
        TextView state;
        TextView color0Name;
        TextView color1Name;
        RoundView appeImg;
        RoundView appInImg;
    }
}
