/*
 * List adapter over a JSONArray of objects, for subclasses that build rows from each JSONObject.
 * updateData replaces the array and refreshes. clear nulls every slot and drops both the array and
 * the context, after which getCount reports 0.
 */
package com.belvilin.bundle.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class KqcJsonBaseAdapter extends BaseAdapter
{
	protected Context mContext;
	protected JSONArray mList;
	protected LayoutInflater mInflater;

	public KqcJsonBaseAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public Object getKqcItem(int position)
	{
		// optJSONObject gives null for an out-of-range index or a non-object entry instead of
		// throwing.
		return mList != null ? mList.optJSONObject(position) : null;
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
						// The nulls land in the caller's array too, since the adapter holds the
						// same reference.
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

	public Object getItem(int position)
	{
		return mList.length() > position ? mList.optJSONObject(position) : null;
	}

	public long getItemId(int position)
	{
		return position;
	}

}
