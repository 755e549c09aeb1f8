/*
 * Shows color choices, each with a round swatch and a name taken from the IdNameColorMap at that
 * position. The row whose color code equals mColorCode, set through setCurColor, gets the "yes"
 * shadow background, and every other row gets the "no" one. Row 0 is kept in mTempView between
 * calls and dropped as soon as any other row is bound.
 */
package com.belvilin.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.bundle.adapter.base.KqcBaseAdapter;
import com.belvilin.user.bean.IdNameColorMap;
import com.belvilin.user.util.ColorUtil;
import com.belvilin.user.widget.RoundView;

public class ColorSelectorAdapter extends KqcBaseAdapter {
    
    /**
     * Code of the currently chosen color. Null or empty highlights no row.
     */
    private String mColorCode;
    /**
     * Cached row 0 view. It is null until row 0 is first bound, and again after any other row is
     * bound.
     */
    private View mTempView;

    public ColorSelectorAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        
        // Row 0 is cached in mTempView and reused while it is cached, so its swatch and name are
        // bound only once; its highlight below is still applied.
        if(position == 0){
            if(mTempView != null){
                view = mTempView;
            }else{
                // With no cached view, a new row is inflated even if a recycled view was passed
                // in.
                ColorSelectorViewHolder  holder = new ColorSelectorViewHolder();
                view = mInflater.inflate(R.layout.adapter_colorselector, parent,false);
                holder.colorImage = (RoundView) view.findViewById(R.id.colorImg);
                holder.colorText = (TextView) view.findViewById(R.id.colorTxt);
                ColorUtil.setColorImage(((IdNameColorMap)mList.valueAt(position)).getmColorCode(), holder.colorImage);
                holder.colorText.setText(((IdNameColorMap)mList.valueAt(position)).getmColorName());
                view.setTag(holder);
                mTempView = view;
            }
        }else{
            if(mTempView != null){
                // Clearing the cache here means the next bind of row 0 inflates and fills a fresh
                // view.
                mTempView = null;
            }
            ColorSelectorViewHolder holder = null;
            if(view == null){
                holder = new ColorSelectorViewHolder();
                view = mInflater.inflate(R.layout.adapter_colorselector, parent,false);
                holder.colorImage = (RoundView) view.findViewById(R.id.colorImg);
                holder.colorText = (TextView) view.findViewById(R.id.colorTxt);
                view.setTag(holder);
            }else{
                holder = (ColorSelectorViewHolder) view.getTag();
            }
            ColorUtil.setColorImage(((IdNameColorMap)mList.valueAt(position)).getmColorCode(), holder.colorImage);
            holder.colorText.setText(((IdNameColorMap)mList.valueAt(position)).getmColorName());
        }
        
        if(!TextUtils.isEmpty(mColorCode) && mColorCode.equals(((IdNameColorMap)mList.valueAt(position)).getmColorCode())){
            view.setBackgroundResource(R.drawable.car_color_shadow_yes);
        }else{
            view.setBackgroundResource(R.drawable.car_color_shadow_no);
        }
        
        return view;
    }

    public String getColorCodeByPos(int pos) {
        return ((IdNameColorMap)mList.valueAt(pos)).getmColorCode();
    }

    /**
     * Only stores the code. Rows change background on their next getView, such as after
     * notifyDataSetChanged.
     */
    public void setCurColor(String colorCode) {
        this.mColorCode = colorCode;
    }

    static class ColorSelectorViewHolder {
        RoundView colorImage;
        TextView colorText;
    }
    
}
