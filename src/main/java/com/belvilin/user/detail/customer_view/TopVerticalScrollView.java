/*
 * A ScrollView that lets its parent take over a drag only when the content cannot scroll further
 * that way. Each press first claims the gesture. Every move then checks the drag from the press
 * point against isTop and isBottom, and keeps or releases the claim through
 * requestDisallowInterceptTouchEvent.
 */
package com.belvilin.user.detail.customer_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/***
 * ScrollView 在 TOP 的时候,viewpager 能够滑动到首页和尾页
 */
public class TopVerticalScrollView extends ScrollView implements ObservableView {
	/**
	 * Press position from the last ACTION_DOWN; each move measures its total offset from here, not
	 * from the previous move.
	 */
	private float downX;
	private float downY;

	public TopVerticalScrollView(Context context) {
		this(context, null);
	}

	public TopVerticalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.scrollViewStyle);
	}

	public TopVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Claims the gesture at once so the parent cannot intercept before the first move is
			// judged.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float offsetX = ev.getX() - downX;
			float offsetY = ev.getY() - downY;
			boolean allowParentTouchEvent = true;
			// A downward drag goes to the parent only at the top, an upward drag only at the
			// bottom, and a mostly horizontal drag only at the top.
			if (Math.abs(offsetY) > Math.abs(offsetX)) {
				// Example: press at (100, 500) and move to (110, 560). offsetY 60 outweighs
				// offsetX 10, so this is a downward drag.
				if (offsetY > 0) {
					allowParentTouchEvent = isTop();
				}else {
					allowParentTouchEvent = isBottom();
				}
			}else {
				allowParentTouchEvent = isTop();
			}
			getParent().requestDisallowInterceptTouchEvent(!allowParentTouchEvent);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean isTop() {
		// API 14 and later ask whether the view can scroll up; older versions treat a scroll
		// position of zero or less as the top.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return !canScrollVertically(-1);
		} else {
			return getScrollY() <= 0;
		}
	}

	@Override
	public boolean isBottom() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return !canScrollVertically(1);
		} else {
			return getScrollY() + getHeight() >= computeVerticalScrollRange();
		}
	}
}
