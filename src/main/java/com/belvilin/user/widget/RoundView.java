/*
 * Draws a filled oval in a colour given as a hex string without the leading #, with a grey circle
 * outline on top. Nothing is drawn while no colour is set. The colour comes from the two-argument
 * constructor or setCarColor, which requests a redraw.
 */
package com.belvilin.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形View
 */
public class RoundView extends View {

	private RectF rect = new RectF();
	private Paint mRoundPaint = new Paint();
	private Paint mCirclePaint = new Paint();
	private String mColor;

	public RoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public RoundView(Context context,String color) {
		super(context);
		this.mColor= color;
		init();
	}

	private void init() {
		mRoundPaint.setStyle(Paint.Style.FILL);
		mRoundPaint.setAntiAlias(true);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setColor(Color.GRAY);
	}
	

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if(TextUtils.isEmpty(mColor))
			return;
		// For example "FF0000" becomes "#FF0000"; parseColor throws IllegalArgumentException on a
		// string it cannot parse.
		mRoundPaint.setColor(Color.parseColor("#"+mColor));
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawOval(rect, mRoundPaint);
		// The radius is half the height, so on a 100x60 view the outline is a 30-radius circle
		// centred at (50,30).
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2, mCirclePaint);
	}
	
	public void setCarColor(String color){
		this.mColor=color;
		invalidate();
	}
}
