/*
 * A spinner adapter over a CityBean list. getView and getDropDownView both fill a system TextView
 * layout with the name through bindName, using the closed and drop-down layouts respectively.
 * getItem gives back the CityBean, from which callers read the area code.
 */
package com.belvilin.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvilin.user.bean.CityBean;

import java.util.List;

/**
 * 省市县下拉框适配器：显示名称，getItem 返回 CityBean
 */
public class CitySpinnerAdapter extends BaseAdapter {

	/**
	 * The reference is kept, so changes to the caller's list show after notifyDataSetChanged.
	 */
	private List<CityBean> list;
	private LayoutInflater inflater;

	public CitySpinnerAdapter(Context context, List<CityBean> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; for the area code, use getItem(position) and getId().
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindName(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindName(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View bindName(int position, View convertView, ViewGroup parent, int layout) {
		// Both system layouts have a TextView as their root, so the recycled or newly inflated
		// view can be cast directly.
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(layout, parent, false));
		view.setText(list.get(position).getName());
		return view;
	}
}
