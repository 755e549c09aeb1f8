/*
 * Overrides only measurement, so that the grid's height grows with its rows instead of being
 * capped by the height its parent offers.
 */
package com.belvilin.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView inside an expandable list's child row: it is as tall as all of its rows, so the list
 * around it does the scrolling.
 */
public class ExpandableHigheGridView extends GridView {

	public ExpandableHigheGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size a MeasureSpec can hold. AT_MOST makes the grid
		// measure every row, so it is as tall as its content.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The width spec is passed through unchanged; only the height spec is replaced.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
