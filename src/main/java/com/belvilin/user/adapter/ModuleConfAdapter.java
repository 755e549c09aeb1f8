/*
 * Lists a car's configuration modules, keyed by module number in a SparseArray. Each row shows an
 * icon chosen by the key and a title looked up under that key in mTitles. updateData swaps in a
 * new list and parses the titles from a JSON response before refreshing. showConfDetails opens
 * CarModuleDetailsActivity with the chosen module's content and title.
 */
package com.belvilin.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.activity.CarModuleDetailsActivity;
import com.belvilin.bundle.adapter.base.KqcBaseAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleConfAdapter extends KqcBaseAdapter {
    
    private Resources mRes;
    /**
     * The "data" object of the last parsed response, keyed by module numbers as strings.
     */
    private JSONObject mTitles;

    /**
     * mTitles stays null until updateData runs, so getView and showConfDetails need updateData to
     * have been called first.
     */
    public ModuleConfAdapter(Context context,SparseArray moduleList){
        super(context);
        mList = moduleList;
        mRes = mContext.getResources();
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ModuleConfViewHolder holder = null;
        if(view == null){
            holder = new ModuleConfViewHolder();
            view = mInflater.inflate(R.layout.adapter_car_module_params, parent,false);
            holder.text = (TextView) view;
            view.setTag(holder);
        }else{
            holder = (ModuleConfViewHolder) view.getTag();
        }
        // Keys 4 to 12 each pick their own icon, and any other key falls back to c4.
        int img = R.drawable.c4;
        int key = mList.keyAt(position);
        if(key == 4){
            img = R.drawable.c4;
        }else if(key == 5){
            img = R.drawable.c5;
        }else if(key == 6){
            img = R.drawable.c6;
        }else if(key == 7){
            img = R.drawable.c7;
        }else if(key == 8){
            img = R.drawable.c8;
        }else if(key == 9){
            img = R.drawable.c9;
        }else if(key == 10){
            img = R.drawable.c10;
        }else if(key == 11){
            img = R.drawable.c11;
        }else if(key == 12){
            img = R.drawable.c12;
        }
        
        Drawable drawable = mRes.getDrawable(img);
        // 25 dp in pixels, truncated: density 1.5 gives 37, and density 2 gives 50.
        int size = (int) (25 * mRes.getDisplayMetrics().density);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first.
        drawable.setBounds(0, 0, size, size);
        holder.text.setCompoundDrawables(drawable, null, null, null);
        try {
            // If the key is missing, the exception is printed and a recycled row keeps its old
            // title.
            holder.text.setText(mTitles.getString(String.valueOf(mList.keyAt(position))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return view;
    }
    
    public void showConfDetails(int pos){
        Intent intent = new Intent();
        intent.setClass(mContext, CarModuleDetailsActivity.class);
        // The content extra is the value under the row's key, cast to String. ConfTitle uses
        // optString, so a missing title is sent as an empty string.
        intent.putExtra("ConfContentKey", (String) mList.get(mList.keyAt(pos)));
        intent.putExtra("ConfTitle", mTitles.optString(String.valueOf(mList.keyAt(pos))));
        mContext.startActivity(intent);
    }

    public void updateData(SparseArray moduleList, String jsonList) {
        if(mList != null && mList.size() > 0){
            // If moduleList is the same object as the current list, it is emptied here before
            // being stored.
            mList.clear();
        }
        mList = moduleList;
        try {
            // If parsing fails, mTitles keeps its previous object. If only "data" is missing, it
            // holds the whole parsed response.
            mTitles = new JSONObject(jsonList);
            mTitles = mTitles.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    static class ModuleConfViewHolder {
        TextView text;
    }

}
