/*
 * An ExpandableListView that hands a drag to its parent only when the list has reached the
 * matching edge, using the same press-and-move rule as the scroll view. isTop and isBottom judge
 * the edges from the laid-out child rows, not from a scroll offset.
 */
package com.belvilin.user.detail.customer_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/***
 * 滑动到顶或底部的时候,可以滑动到其他 tab
 */
public class VerticalExpandableListView extends ExpandableListView implements ObservableView {

	/**
	 * Press position of the last ACTION_DOWN; move offsets are totals from this point.
	 */
	private float downX;
	private float downY;

	public VerticalExpandableListView(Context context) {
		this(context, null);
	}

	public VerticalExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.expandableListViewStyle);
	}

	public VerticalExpandableListView(Context context, AttributeSet attrs, int defStyle) {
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
				// Like the scroll view, a mostly horizontal drag reaches the parent only when the
				// list is at its top.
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
		// With no laid-out rows the list counts as at its top, so a downward or mostly horizontal
		// drag then goes to the parent.
		if (getChildCount() > 0) {
			int childTop = getChildAt(0).getTop();
			return getFirstVisiblePosition() == 0 && childTop >= getListPaddingTop();
		} else {
			return true;
		}
	}

	@Override
	public boolean isBottom() {
		boolean result = false;
		int childCount = getChildCount();
		if (childCount > 0) {
			int itemsCount = getCount();
			int firstPosition = getFirstVisiblePosition();
			// Example: first visible row 8 plus 5 laid-out rows gives 13, which reaches a getCount
			// of 13. The last row's bottom must also sit within the height minus the bottom
			// padding. With no rows the list is never at its bottom.
			int lastPosition = firstPosition + childCount;
			int lastBottom = getChildAt(childCount - 1).getBottom();
			if (lastPosition >= itemsCount && lastBottom <= getHeight() - getListPaddingBottom()) {
				result = true;
			}
		}
		return result;
	}
}
