/*
 * Adapter base that reuses row views through a holder stored in each row's tag. getView creates a
 * holder only when no recycled row is offered, then always binds the item at the position.
 * Subclasses supply the row creation and the binding. getCount treats a null list as empty.
 */
package com.belvilin.user.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter with a view holder: a row is inflated once through onCreatViewHolder, its holder
 * kept in the row view's tag, and every bind goes to onBindViewHolder. The list is used as given,
 * not copied.
 */
public abstract class MyBaseAdapter<T, VH extends MyBaseAdapter.VHolder> extends BaseAdapter {

    /**
     * Read directly on every call, so changes to the list show after notifyDataSetChanged.
     */
    protected List<T> datas;
    /**
     * The list view of the row being built, set in getView before onCreatViewHolder, so subclasses
     * can inflate rows with the right layout params.
     */
    protected ViewGroup parent;
    /**
     * Built once from the constructor's context and passed to every onCreatViewHolder.
     */
    private final LayoutInflater mInflater;

    public MyBaseAdapter(List<T> datas, Context context) {
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so getItem is never asked for a row.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Set before both create and bind, so either may use the current list view.
        this.parent = parent;
        VH holder;
        if (convertView == null) {
            holder = onCreatViewHolder(mInflater);
            // The nested class can read VHolder's private itemView, which is why the holder is
            // cast to VHolder.
            convertView = ((VHolder) holder).itemView;
            convertView.setTag(holder);
        } else {
            // A recycled row always carries the holder set when it was first created.
            holder = (VH) convertView.getTag();
        }
        onBindViewHolder(getItem(position), position, holder);
        return convertView;
    }

    /**
     * Runs for every row shown, new or recycled, so it must set every view and keep nothing from
     * the row's earlier item.
     */
    protected abstract void onBindViewHolder(T data, int position, VH holder);

    /**
     * Must return a holder whose itemView is the new row.
     */
    protected abstract VH onCreatViewHolder(LayoutInflater inflater);

    /**
     * Holder of one row; subclasses look up the row's views in their constructor.
     */
    public static class VHolder {

        private final View itemView;

        public VHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
