/*
 * A grid that consumes every move touch event so the grid does not scroll; other actions go
 * through the normal dispatch.
 */
package com.belvilin.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView的子GridView
 */
public class UnScrollGridView extends GridView {

	public UnScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Returning true marks the move as handled without passing it on to the grid.
			return true; // 禁止滑动
		}
		return super.dispatchTouchEvent(ev);
	}

}
