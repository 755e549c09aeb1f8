/*
 * Turns a list of CategoryRes into grid cells that show each title, with one position highlighted.
 * getView recycles cells through a ViewHolder kept in the view tag and hides the vertical divider
 * on every fourth cell. It colours the title at childIndex with selectColor and all others with
 * defaultColor.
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
import com.belvilin.user.bean.CategoryRes;

import java.util.List;

public class ChildAdapter extends BaseAdapter {
	private List<CategoryRes> mChildList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private int defaultColor;// 默认颜色
	private int selectColor;// 选种颜色
	/**
	 * This is the position to highlight; the constructor always overwrites it, and a value
	 * matching no position, such as -1, leaves every title in the default colour.
	 */
	private int childIndex=-1;
	
	public ChildAdapter(List<CategoryRes> childList, Context context,int index) {
		mChildList = childList;
		childIndex=index;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		Resources res=context.getResources();
		defaultColor=res.getColor(R.color.grey63);
		selectColor=res.getColor(R.color.orangeEC);
	}

	public int getCount() {
		return mChildList.size();
	}

	public CategoryRes getItem(int position) {
		return mChildList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_childgrid,
					parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.Vline = convertView.findViewById(R.id.v_line);
			holder.Hline = convertView.findViewById(R.id.h_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CategoryRes child = getItem(position);
		holder.name.setText(child.getTitle());
		// temp is 0 for positions 3, 7, 11 and so on, the last cell of each row of four, where the
		// vertical divider is hidden; position 0 gives temp 1 and shows the divider either way.
		int temp = (position + 1) % 4;
		if (position == 0) {
			holder.Vline.setVisibility(View.VISIBLE);
		} else if (temp == 0) {
			holder.Vline.setVisibility(View.GONE);
		} else {
			holder.Vline.setVisibility(View.VISIBLE);
		}
		if(childIndex==position){
			holder.name.setTextColor(selectColor);
		}else{
			holder.name.setTextColor(defaultColor);
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		View Vline;
		View Hline;
	}
}
