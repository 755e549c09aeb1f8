package com.belvilin.user.order;

import android.view.View;

/**
 * 类描述 item 的点击事件的回调接口
 * 
 */
public interface MyItemClickListener
{
	/**
	 * item 的点击事件的回调
	 * 
	 * @param view
	 * @param position
	 */
	void onItemClick(View view, int position);

}
