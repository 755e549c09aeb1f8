/*
 * Lists sort options by name and draws the entry whose name equals selectName in the highlight
 * color and the others in the grey default. The selection is held as a name rather than a
 * position, so it follows the option if the list order changes. setSelectName only stores the new
 * name, so it shows the next time getView runs.
 */
package com.belvilin.user.buy.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.bean.SelectSort;

import java.util.List;

public class SelectSortAdapter extends BaseAdapter {
    /**
     * The caller's list is stored by reference, so changes to it appear on the next refresh.
     */
    private List<SelectSort> mSelectSortList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String selectName;
    private int selectColor;
    private int defaultColor;


    /**
     * Passing null turns off recoloring: getView then leaves each row's existing text color as it
     * is.
     */
    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

    public SelectSortAdapter(List<SelectSort> list, Context context, String selectName) {
        mSelectSortList = list;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.selectName = selectName;
        Resources resources = mContext.getResources();
        // Colors are resolved once here and shared by every row.
        defaultColor = resources.getColor(R.color.grey63);
        selectColor = resources.getColor(R.color.orangeEC);
    }

    @Override
    public int getCount() {
        return mSelectSortList.size();
    }

    @Override
    public SelectSort getItem(int position) {
        return mSelectSortList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // Uses the same item_select_type layout as SelectTypeAdapter, so both kinds of option
            // look alike.
            convertView = mLayoutInflater.inflate(R.layout.item_select_type, null);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        SelectSort temp = getItem(position);
        // A null entry leaves the row as it was; a recycled row keeps its previous text and color.
        if (temp != null) {
            String name = temp.getName();
            mViewHolder.name.setText("" + name);
            // The match is exact and case-sensitive; selectName "Price" highlights only an entry
            // named exactly "Price", and all other entries are set back to the default color.
            if (selectName != null) {
                if (selectName.equals(name)) {
                    mViewHolder.name.setTextColor(selectColor);
                } else {
                    mViewHolder.name.setTextColor(defaultColor);
                }
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView name;
    }
}
