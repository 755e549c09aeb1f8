/*
 * Draws a car color swatch: a rounded rectangle filling the view, in a color given as a hex string
 * without "#", outlined in gray. Nothing is drawn until a non-empty color is set, either through
 * the constructor or through setCarColor, which also requests a redraw.
 */
package com.belvilin.user.pay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 说明:车颜色视图
 */
public class ColorView extends View {

    private RectF rect = new RectF();

    private Paint mRoundPaint = new Paint();
    private Paint mCirclePaint = new Paint();

    private String mColor;

    public ColorView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init();
    }

    public ColorView(Context ctx, String color) {
        super(ctx);
        init();
        this.mColor = color;
    }

    private void init() {
        // The fill starts as color 0, fully transparent. A color string that never parses
        // therefore shows only the gray outline.
        mRoundPaint.setColor(0);
        mRoundPaint.setStyle(Paint.Style.FILL);
        mRoundPaint.setAntiAlias(true);

        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setAntiAlias(true);

        mCirclePaint.setColor(Color.GRAY);
    }

    public void setCarColor(String color) {

        this.mColor = color;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (!TextUtils.isEmpty(mColor)) {

            try {
                // An unparseable string is skipped, and the fill keeps the last color that parsed.
                mRoundPaint.setColor(Color.parseColor("#" + mColor));
            } catch (Exception e) {
            }

            rect.set(0, 0, getWidth(), getHeight());

            RectF rectf = new RectF();
            rectf.set(0, 0, getWidth(), getHeight());
            // The corner radius is a quarter of the height in integer pixels, e.g. 8 for a 32 px
            // tall view. The same rectangle is then stroked, so the outline follows the fill
            // exactly.
            canvas.drawRoundRect(rectf, getHeight() / 4,
                    getHeight() / 4, mRoundPaint);

            canvas.drawRoundRect(rectf, getHeight() / 4,
                    getHeight() / 4, mCirclePaint);
        }
    }
}
