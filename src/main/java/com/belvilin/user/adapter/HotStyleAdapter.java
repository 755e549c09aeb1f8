/*
 * Fills rows of popular car styles from CarHotStyleVO items: a cover image loaded from the server,
 * the style name, a discount line and a start price. Row views are looked up once at inflate and
 * kept in a HotStyleViewHolder tag.
 */
package com.belvilin.user.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.bundle.adapter.base.KqcBaseAdapter;
import com.belvilin.bundle.util.NumberFormatUtil;
import com.belvilin.bundle.util.SpannableUtils;
import com.belvilin.user.util.ImageLoadUtil;
import com.belvilin.user.vo.CarHotStyleVO;

public class HotStyleAdapter extends KqcBaseAdapter {
    
    public HotStyleAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        
        HotStyleViewHolder holder = null;
        
        if(view == null){
            holder = new HotStyleViewHolder();
            view = mInflater.inflate(R.layout.adapter_car_hot_style, parent,false);
            holder.image = (ImageView) view.findViewById(R.id.carHotImg);
            holder.name = (TextView) view.findViewById(R.id.carHotName);
            holder.discount = (TextView) view.findViewById(R.id.carHotDiscount);
            holder.startPrice = (TextView) view.findViewById(R.id.carHotStartPrice);
            view.setTag(holder);
        }else{
            holder = (HotStyleViewHolder) view.getTag();
        }
        
        CarHotStyleVO data = (CarHotStyleVO) mList.get(position);
        // The cover path is passed with TYPE_SERVER to ImageLoadUtil, which puts the result into
        // the row's image.
        ImageLoadUtil.displayImage(ImageLoadUtil.TYPE_SERVER, data.getCc_cover(), holder.image);
        holder.name.setText(data.getCc_bsy2_name());
        // Discount is cc_price1 minus cc_price as floats. For example, "120000" and "100000" give
        // "20000.0" to formatPrice. An empty price leaves the discount empty.
        if(!TextUtils.isEmpty(data.getCc_price1()) && !TextUtils.isEmpty(data.getCc_price())){
            // The difference goes to getHalfUpNumber as a string with 2 as its first argument, and
            // the result fills the car_hot_car_discount format.
            holder.discount.setText(String.format(view.getResources().getString(R.string.car_hot_car_discount), 
                    NumberFormatUtil.getHalfUpNumber(2, String.valueOf(Float.valueOf(data.getCc_price1()) - Float.valueOf(data.getCc_price())))));
        }else{
            // Clearing here keeps a recycled row from showing the previous item's discount.
            holder.discount.setText("");
        }
        String startPrice = data.getCc_price();
        String price = String.format(mContext.getString(R.string.car_hot_car_start_price), startPrice);
        SpannableString span = null;
        // The styled range starts at index 1 and ends at the first '.'. With no '.', it ends two
        // characters before the end, so a 10-character text ends at 8.
        if(price.contains(".")){
            int dotIndex = price.indexOf(".");
            span = SpannableUtils.getDiffStyle(mContext, price, 1, dotIndex, 20, "#f24f27");
        }else{
            span = SpannableUtils.getDiffStyle(mContext, price, 1, price.length() - 2, 20, "#f24f27");
        }
        holder.startPrice.setText(span);
        return view;
    }

    static class HotStyleViewHolder {
        ImageView image;
        TextView name;
        TextView discount;
        TextView startPrice;
    }
    
}
