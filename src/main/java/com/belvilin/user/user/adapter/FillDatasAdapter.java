/*
 * List adapter that shows one string per row through MyBaseAdapter's view holder pattern.
 * onCreatViewHolder inflates a row layout, MyViewHolder looks up its TextView once, and
 * onBindViewHolder puts the string for each position into that view.
 */
package com.belvilin.user.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvilin.user.R;

import java.util.List;

public class FillDatasAdapter extends MyBaseAdapter<String, FillDatasAdapter.MyViewHolder> {

    public FillDatasAdapter(List<String> data, Context context) {
        super(data, context);
    }

    @Override
    protected void onBindViewHolder(String item, int position, MyViewHolder holder) {
        // The text is read from datas at position; the item argument is not used.
        String data = datas.get(position);
        holder.tvcontent.setText(data);
    }


    @Override
    protected MyViewHolder onCreatViewHolder(LayoutInflater inflater) {
        // Inflates against the base adapter's parent with attachToRoot false, so the parent's
        // layout params apply while the base adapter decides where the row is added.
        return new MyViewHolder(inflater.inflate(R.layout.filldatas_lv_item, parent, false));
    }

    public static class MyViewHolder extends MyBaseAdapter.VHolder {
        private final TextView tvcontent;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Looked up once per inflated row, so binding does not search the view tree again.
            tvcontent = (TextView) itemView.findViewById(R.id.filldata_content);
        }
    }
}
