/*
 * Keeps a row of TextView tabs in step with a ViewPager. setViewPager must be called before
 * notifyDataSetChanged, because both read the pager; it registers a page listener and then builds
 * the tabs. selectTab is the one place that records currentPosition and recolours the tabs,
 * reached both from page changes and from rebuilds. onDraw reads currentPosition to paint the
 * underline when indicatorStyle is 1.
 */
package com.belvilin.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 联动的标签栏：每页一个标签（标题取 PagerAdapter.getPageTitle），点击标签翻到该页，当前页的标签高亮。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int COLOR_SELECTED = Color.parseColor("#EC6A2C");
	private static final int COLOR_NORMAL = Color.parseColor("#434343");

	/** 指示器样式：1 在当前标签下画一条横线，其他只高亮文字 */
	private int indicatorStyle;
	private ViewPager pager;
	private LinearLayout tabsContainer;
	private Paint indicatorPaint = new Paint();
	private int currentPosition;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// fillViewport stretches the tab row to this view's width, so the weighted tabs split that
		// width between them.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A ViewGroup skips onDraw by default; this is needed for the indicator to be drawn.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(COLOR_SELECTED);
	}

	public void setIndicatorStyle(int style) {
		indicatorStyle = style;
		invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Each call adds another listener to the pager; nothing removes an earlier one.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		notifyDataSetChanged();
	}

	/**
	 * 按 ViewPager 的适配器重建标签
	 */
	public void notifyDataSetChanged() {
		// Clears the old tabs first so that a rebuild doesn't duplicate them.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// With no adapter there are zero tabs; selectTab then recolours nothing and onDraw's
		// bounds check skips the line.
		int count = adapter == null ? 0 : adapter.getCount();
		// 12 dp of horizontal padding; at density 2.0 this is 24 px.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			// Copied into a final local so that each click listener keeps its own page index.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share: three tabs in 720 px are 240
			// px each.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// No page-change event fires for the page that is already showing, so the current page is
		// highlighted here.
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		currentPosition = position;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bounds check keeps getChildAt from returning null when currentPosition is past the
		// last tab, for example after a rebuild with fewer pages.
		if (indicatorStyle == 1 && currentPosition < tabsContainer.getChildCount()) {
			View tab = tabsContainer.getChildAt(currentPosition);
			float height = 2 * getResources().getDisplayMetrics().density;
			// A bar 2 dp high, flush with the bottom edge and spanning the tab's left to right
			// edges; at density 1.5 it is 3 px.
			canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
		}
	}
}
