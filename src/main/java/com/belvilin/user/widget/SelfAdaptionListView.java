/*
 * Makes the list measure tall enough for every item, so its rows are laid out without a scrolling
 * region of its own.
 */
package com.belvilin.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自适应listView
 */
public class SelfAdaptionListView extends ListView {

	public SelfAdaptionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by 2 because a MeasureSpec keeps its top two bits for the
		// mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
