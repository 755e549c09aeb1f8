/*
 * Lists names held in a keyed list, where a row's position maps to a key through keyAt and the
 * shown text is the value under that key. getKeyAtIndex and getPosByCcid convert between positions
 * and keys.
 */
package com.belvilin.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.bundle.adapter.base.KqcBaseAdapter;

public class CarSelectorAdapter extends KqcBaseAdapter {

    public CarSelectorAdapter(Context context){
        super(context);
    }
    
    public int getKeyAtIndex(int pos){
        // Gives -1 for a null or empty list, or for a position at or past the end.
        return mList != null && mList.size() > 0 && pos < mList.size() ? mList.keyAt(pos) : -1;
    }
    
    public int getPosByCcid(int ccid){
        // Scans the keys in order and returns the first index whose key equals ccid, or -1 when
        // none does.
        int len = mList.size();
        int i = 0;
        while(i < len){
            if(mList.keyAt(i) == ccid){
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CarSelectorViewHolder holder = null;
        if(view == null){
            holder = new CarSelectorViewHolder();
            view = mInflater.inflate(R.layout.adapter_car_selector, parent,false);
            holder.name = (TextView) view.findViewById(R.id.carName);
            holder.arrow = (ImageView) view.findViewById(R.id.carselectorArr);
            view.setTag(holder);
        }else{
            holder = (CarSelectorViewHolder) view.getTag();
        }
        // The value stored under this row's key is shown, cast to CharSequence.
        holder.name.setText((CharSequence) mList.get(mList.keyAt(position)));
        return view;
    }

    static class CarSelectorViewHolder {
        TextView name;
        ImageView arrow;
    }
    
}
