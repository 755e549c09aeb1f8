/*
 * A one-method callback with no arguments, so any state it needs lives in the implementer.
 */
package com.belvilin.user.activity.base;

/**
 * 标题栏右侧选项（carOptionView）的点击回调
 */
public interface OptionClickListener {

	void onOptionClick();
}
