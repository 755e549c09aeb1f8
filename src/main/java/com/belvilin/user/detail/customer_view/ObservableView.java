package com.belvilin.user.detail.customer_view;

/***
 * 在 TOP,或 Bottom 的时候,viewpager 能够滑动到首页和尾页
 */
public interface ObservableView {
	/**
	 * 是否在最顶部
	 */
	public boolean isTop();
	/**
	 * 是否在最底部
	 */
	public boolean isBottom();

}
