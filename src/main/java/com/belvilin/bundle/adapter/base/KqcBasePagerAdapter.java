/*
 * Pager base that keeps page data in a SparseArray whose keys are expected to run 0..n-1.
 * updateData replaces the data and LoadData appends to it. Neither method refreshes the pager, so
 * callers call notifyDataSetChanged after them. Each page object is its own View.
 */
package com.belvilin.bundle.adapter.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class KqcBasePagerAdapter<T> extends PagerAdapter
{
	protected Context mContext;
	protected SparseArray<T> mArrays;
	protected LayoutInflater mInflater;

	public KqcBasePagerAdapter(Context context)
	{
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void updateData(SparseArray<T> array)
	{
		if (null != mArrays && mArrays.size() > 0)
		{
			mArrays.clear();
		}

		mArrays = array;
	}

	/**
	 * The first load stores a clone, so later appends never touch the caller's array. Appended
	 * values take keys starting at the current size, so with three entries the next two get keys 3
	 * and 4.
	 */
	public void LoadData(SparseArray<T> array)
	{
		if (null == mArrays || mArrays.size() == 0)
		{
			mArrays = array.clone();
		} else
		{
			// append the new items after the existing ones
			int length = array.size();
			for (int i = 0; i < length; i++)
			{
				mArrays.put(mArrays.size(), array.valueAt(i));
			}

		}
	}

	public boolean hasData()
	{
		return null == mArrays || mArrays.size() <= 0 ? false : true;
	}

	@Override
	public int getCount()
	{
		return null == mArrays ? 0 : mArrays.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	/**
	 * POSITION_NONE makes the pager treat every page as stale on notifyDataSetChanged, so all
	 * pages are rebuilt.
	 */
	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}

}
