package com.belvilin.user.detail.customer_view;

import android.view.View;

/**
 * @description 颜色点击监听
 */
public interface OnColorClickListener extends View.OnClickListener {
	
}
