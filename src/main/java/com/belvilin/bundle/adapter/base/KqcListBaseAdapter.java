/*
 * List adapter over a java.util.List shared with the caller, with rows built by subclasses.
 * updateData swaps the list and refreshes. clear nulls every element of that shared list before
 * dropping it and the context.
 */
package com.belvilin.bundle.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

@SuppressWarnings("unchecked")
public abstract class KqcListBaseAdapter<T> extends BaseAdapter
{
	protected Context mContext;
	protected List<T> mList;
	protected LayoutInflater mInflater;

	public KqcListBaseAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public Object getKqcItem(int position)
	{
		// Unlike getItem, this has no bounds check, so a position past the end throws
		// IndexOutOfBoundsException.
		return mList != null ? mList.get(position) : null;
	}

	public void updateData(List<T> hotLists)
	{
		mList = hotLists;
		notifyDataSetChanged();
	}

	/**
	 * Returns true only when the list is non-null and holds at least one element.
	 */
	public boolean isListEmpty()
	{
		return null == mList || mList.size() <= 0 ? false : true;
	}

	public void clear()
	{

		if (mList != null)
		{
			int len = mList.size();
			if (len > 0)
			{
				for (int i = 0; i < len; i++)
				{
					mList.set(i, null);
				}
			}
			mList = null;
		}
		mContext = null;
	}

	@Override
	public int getCount()
	{
		return null == mList ? 0 : mList.size();
	}

	public Object getItem(int position)
	{
		return mList.size() > position ? mList.get(position) : null;
	}

	public long getItemId(int position)
	{
		return position;
	}

}
