/*
 * Base for list adapters backed by a SparseArray, where subclasses supply getView and use the
 * shared context and inflater. Items are read by index order rather than by key, and updateData
 * swaps the array and refreshes the attached views.
 */
package com.belvilin.bundle.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

@SuppressWarnings("unchecked")
public abstract class KqcBaseAdapter<T> extends BaseAdapter
{
	protected Context mContext;
	protected SparseArray<T> mList;
	protected LayoutInflater mInflater;

	public KqcBaseAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The old array is emptied in place before it is replaced, so anything else holding that same
	 * array sees it empty afterwards.
	 */
	public void updateData(SparseArray<T> hotLists)
	{
		if (null != mList && mList.size() > 0)
			mList.clear();

		mList = hotLists;
		notifyDataSetChanged();
	}

	public boolean hasData()
	{
		return null == mList || mList.size() <= 0 ? false : true;
	}

	@Override
	public int getCount()
	{
		return null == mList ? 0 : mList.size();
	}

	public Object getItem(int position)
	{
		// valueAt follows storage order, which is sorted by key, so with keys 5 and 9, position 1
		// yields the value at key 9.
		return mList.size() > position ? mList.valueAt(position) : null;
	}

	public long getItemId(int position)
	{
		return position;
	}

}
