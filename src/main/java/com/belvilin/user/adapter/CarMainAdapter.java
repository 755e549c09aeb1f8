/*
 * Binds car rows in a list, alternating two row layouts: even positions use the left layout and
 * odd positions the right one. getItemViewType picks the layout, and getView inflates or reuses a
 * row, looks up its child views and fills them from the CarMainVO at that position in mList. Each
 * "more" button gets a CarMainMoreClickListener built with this adapter and the row's position.
 */
package com.belvilin.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.adapter.base.KqcBaseAdapter;
import com.belvilin.user.util.TextSpanUtil;
import com.belvilin.user.vo.CarMainVO;

public class CarMainAdapter extends KqcBaseAdapter {
    
    /**
     * View types returned by getItemViewType. Both are below the count of 3 from getViewTypeCount.
     */
    private final int POSITION_LEFT = 2,POSITIONO_RIGHT = 1;

    public CarMainAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives 2 and the left layout, position 1 gives 1 and the right layout, and
        // position 2 gives 2 again.
        return position % 2 == 0 ? POSITION_LEFT : POSITIONO_RIGHT;
    }

    @Override
    public int getViewTypeCount() {
        // Types 1 and 2 must stay below the count, so left and right rows are recycled apart.
        return 3;
    }
   
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // holder is set in both cases of the switch, since getItemViewType returns only 1 or 2.
        CarMainViewHolder holder = null;
        switch (getItemViewType(position)) {
            case POSITIONO_RIGHT:
                if(view == null){
                    holder = new CarMainViewHolder();
                    view = mInflater.inflate(R.layout.adapter_car_main_list_item_right, null,false);
                }else{
                    // The list hands back a recycled view of the same type, so its tag is a holder
                    // set below.
                    holder = (CarMainViewHolder) view.getTag();
                }
                break;
            case POSITION_LEFT:
                if(view == null){
                    holder = new CarMainViewHolder();
                    view = mInflater.inflate(R.layout.adapter_car_main_list_item_left, null,false);
                }else{
                    holder = (CarMainViewHolder) view.getTag();
                }
                break;
        }
        
        // Child views are looked up again on every call, reused or not, and the tag is set again
        // afterwards.
        holder.root = (RelativeLayout) view;
        holder.price = (TextView) view.findViewById(R.id.carMainPrice);
        holder.more = (Button) view.findViewById(R.id.carMainMore);
        holder.carImg = (ImageView) view.findViewById(R.id.carMainCarImg);
        holder.name = (TextView) view.findViewById(R.id.carMainName);
        holder.price = (TextView) view.findViewById(R.id.carMainPrice);
        holder.desc = (TextView) view.findViewById(R.id.carMainSp);
        holder.carIco = (ImageView) view.findViewById(R.id.carMainCarIco);
        holder.disc = (TextView) view.findViewById(R.id.carMainDisc);
        holder.bg = (ImageView) view.findViewById(R.id.carMainBg);
        view.setTag(holder);
        // A new listener is made on each bind so it carries this row's current position.
        holder.more.setOnClickListener(new CarMainMoreClickListener(this,position));
        holder.carImg.setImageResource(((CarMainVO)mList.get(position)).mCarResId);
        holder.name.setText(((CarMainVO)mList.get(position)).mCarName);
        String price = String.format(mContext.getString(R.string.main_price), ((CarMainVO)mList.get(position)).mCarPrice);
        // The span starts at index 1 and ends at the first '.'. If the formatted price has no '.',
        // indexOf passes -1 as the end.
        holder.price.setText(TextSpanUtil.spanPrice(view.getContext().getApplicationContext(),price, 1, price.indexOf("."), 20, 10));
        holder.desc.setText(((CarMainVO)mList.get(position)).mDes);
        holder.carIco.setImageResource(((CarMainVO)mList.get(position)).mIcon);
        holder.disc.setText(String.format(mContext.getString(R.string.main_dis), ((CarMainVO)mList.get(position)).mDis));
        // A background is set only for a positive resource id. Otherwise the row's image is
        // cleared, so a recycled row does not keep the previous item's background.
        if(((CarMainVO)mList.get(position)).mCarBg > 0){
            holder.bg.setImageResource(((CarMainVO)mList.get(position)).mCarBg);
        }else{
            holder.bg.setImageDrawable(null);
        }
        return view;
    }
}
