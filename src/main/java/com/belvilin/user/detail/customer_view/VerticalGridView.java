/*
 * A GridView that passes a drag to its parent only at the matching edge, with the same
 * press-and-move rule as the scroll view and list. The edges come from the laid-out cells. A grid
 * with no cells is at neither edge, so then no drag reaches the parent.
 */
package com.belvilin.user.detail.customer_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/***
 * 滑动到顶或底部的时候,可以滑动到其他 tab
 */
public class VerticalGridView extends GridView implements ObservableView {
	private float downX;
	private float downY;

	public VerticalGridView(Context context) {
		this(context, null);
	}

	public VerticalGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float offsetX = ev.getX() - downX;
			float offsetY = ev.getY() - downY;
			boolean allowParentTouchEvent = true;
			if (Math.abs(offsetY) > Math.abs(offsetX)) {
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

	@Override
	public boolean isTop() {
		boolean result = false;
		if (getChildCount() > 0) {
			int childTop = getChildAt(0).getTop();
			// True only when the adapter's first cell is shown and its top is not above the top
			// padding, so a partly scrolled first row does not count.
			if (getFirstVisiblePosition() == 0 && childTop >= getListPaddingTop()) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean isBottom() {
		boolean result = false;
		int childCount = getChildCount();
		if (childCount > 0) {
			int itemsCount = getCount();
			int firstPosition = getFirstVisiblePosition();
			// Child count is in cells, not rows: first visible cell 6 plus 9 laid-out cells gives
			// 15, which reaches a getCount of 15.
			int lastPosition = firstPosition + childCount;
			int lastBottom = getChildAt(childCount - 1).getBottom();
			if (lastPosition >= itemsCount && lastBottom <= getHeight() - getListPaddingBottom()) {
				result = true;
			}
		}
		return result;
	}
}
