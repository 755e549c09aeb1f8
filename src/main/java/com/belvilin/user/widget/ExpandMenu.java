/*
 * Draws a horizontal row of equal-width text tabs, each with a down-arrow icon, and thin dividers
 * between them. Every constructor runs init, which loads the colours and drawables and adds the
 * empty row as the only child. addTopTabs then fills that row and can be called again to rebuild
 * it, with dpTpPx converting padding and divider sizes.
 */
package com.belvilin.user.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilin.user.R;

/**
 * <p>Description : 条件查询 展开收缩 控件</p>
 */
public class ExpandMenu extends LinearLayout {
	private Drawable arrow_down_normal, arrow_down_checked;//箭头正常状态和选中状态
	private View dividerView;//分隔线view
	private int defaultTextColor;//文本颜色
	private int defaultDividerColor;//分隔线颜色
	private int tabBgColor;//tab背景色


	private LinearLayout mTopLayout;//头部tab布局

	public ExpandMenu(Context context) {
		super(context);
		init(context);

	}

	public ExpandMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ExpandMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		Resources res = getResources();
		defaultTextColor = Color.parseColor("#5f5f5f");
		defaultDividerColor = Color.parseColor("#ededed");
		tabBgColor=Color.parseColor("#ffffff");
		arrow_down_normal = res.getDrawable(R.mipmap.arrow_down_normal);
		arrow_down_checked = res.getDrawable(R.mipmap.arrow_down_checked);
		// A LinearLayout is horizontal by default, so tabs line up side by side.
		mTopLayout = new LinearLayout(context);
		mTopLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mTopLayout);
	}

	/**
	 * tabs
	 * @param tabsize
	 */
	public void  addTopTabs(int tabsize){
		// Clearing first makes repeated calls replace tabs instead of appending; a tabsize of 0 or
		// below leaves the row empty.
		mTopLayout.removeAllViews();
		for (int i = 0; i < tabsize; i++) {
			TextView tab = new TextView(getContext());
			tab.setBackgroundColor(tabBgColor);
			tab.setSingleLine();
			tab.setEllipsize(TextUtils.TruncateAt.END);
			tab.setGravity(Gravity.CENTER);
			// Size is in raw pixels, so it is not scaled by density or font settings.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50.0f);
			// Width 0 with weight 1 shares the space left after the fixed-width dividers equally
			// among the tabs.
			LayoutParams lp = new LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1.0f);
			tab.setLayoutParams(lp);
			tab.setTextColor(defaultTextColor);
			tab.setCompoundDrawablesWithIntrinsicBounds(null, null,
					arrow_down_normal, null);
			tab.setText("我啊");
			tab.setPadding(dpTpPx(5f), dpTpPx(10f), dpTpPx(5f), dpTpPx(10f));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			mTopLayout.addView(tab);

			//分隔线
			if (i < tabsize - 1) {
				dividerView = new View(getContext());
				dividerView.setLayoutParams(new LayoutParams(dpTpPx(1f), LayoutParams.MATCH_PARENT));
				dividerView.setBackgroundColor(defaultDividerColor);
				mTopLayout.addView(dividerView);
			}

		}
	}

	/**
	 * Multiplies by screen density and rounds by adding 0.5 before truncating; at density 1.5, 5dp
	 * gives 7.5 + 0.5 = 8 px.
	 */
	public int dpTpPx(float dp){
		DisplayMetrics dm=getResources().getDisplayMetrics();
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,dm)+0.5);
	}


	class Tab {
		String name;//条目显示文字
		int icon;//条目显示的icond
	}
}
