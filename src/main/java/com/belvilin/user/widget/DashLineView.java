/*
 * Draws a dark grey dashed horizontal line along the top edge, as wide as the view, with the
 * view's height as the stroke thickness.
 */
package com.belvilin.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 虚线
 */
public class DashLineView extends View {
	private Path mDashPath;
	private Paint mDashPaint;
	
	public DashLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Runs on the first draw, after layout has set width and height; the path and stroke keep that
	 * first size.
	 */
	private void init(){
		if(mDashPaint==null){
			mDashPaint = new Paint();
			mDashPaint.setStyle(Paint.Style.STROKE);
			mDashPaint.setColor(Color.DKGRAY);
			mDashPath = new Path();
			mDashPath.moveTo(0, 0);
			mDashPath.lineTo(getWidth(), 0);
			// Dashes are 5 pixels on and 5 off, with a phase of 1 shifting the pattern by one
			// pixel.
			DashPathEffect effect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
			mDashPaint.setPathEffect(effect);
			mDashPaint.setStrokeWidth(getHeight());
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		init();
		canvas.drawPath(mDashPath, mDashPaint);
	}
}
