/*
 * Pager adapter over a JSONArray where each page's data is a JSONObject and subclasses create the
 * page Views. updateData swaps the array and calls notifyDataSetChanged, which with POSITION_NONE
 * rebuilds every page. clear empties the shared array's slots and then drops both the array and
 * the context.
 */
package com.belvilin.bundle.adapter.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONException;

public class KqcJsonPagerAdapter extends PagerAdapter
{
	protected Context mContext;
	protected JSONArray mList;
	protected LayoutInflater mInflater;

	public KqcJsonPagerAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void updateData(JSONArray hotLists)
	{
		mList = hotLists;
		notifyDataSetChanged();
	}

	public boolean hasData()
	{
		return null == mList || mList.length() <= 0 ? false : true;
	}

	public Object getKqcItem(int position)
	{
		return mList != null ? mList.optJSONObject(position) : null;
	}

	public void clear()
	{
		if (mList != null)
		{
			int len = mList.length();
			if (len > 0)
			{
				for (int i = 0; i < len; i++)
				{
					try
					{
						// put may throw JSONException; it is logged and the loop moves on to the
						// next slot.
						mList.put(i, null);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			mList = null;
		}
		mContext = null;
	}

	@Override
	public int getCount()
	{
		return null == mList ? 0 : mList.length();
	}

	/**
	 * Pages are matched by identity, so the object returned for a page must be that page's View;
	 * destroyItem relies on the same cast.
	 */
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

	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}
}
