package com.belvilin.user.order;

import android.view.View;

/**
 * 类描述 item 的长按事件的回调接口
 * 
 */
public interface MyItemLongClickListener
{
	/**
	 * 长按事件的回调
	 * 
	 * @param view
	 * @param position
	 */
	void onItemLongClick(View view, int position);

}
