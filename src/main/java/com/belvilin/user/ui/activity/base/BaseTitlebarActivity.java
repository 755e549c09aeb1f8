/*
 * Template activity that fixes the setup order for subclasses: onCreate asks whether a custom
 * title bar is wanted, sets the subclass layout, installs and wires the title bar when the window
 * feature was granted, then calls initViews and initData. The left and right title views forward
 * clicks to overridable hooks, and the left one finishes the activity by default. Helpers set text
 * and icons on those views; the centre setters skip a missing view or empty value, while the left
 * and right text setters do not check.
 */
package com.belvilin.user.ui.activity.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belvilin.bundle.util.StringUtil;
import com.belvilin.user.R;

public abstract class BaseTitlebarActivity extends BaseActivity {
    protected TextView titleLeft;  //左边文字
    protected TextView titleCenter;  //中间标题
    protected TextView titleRight;  //右边文字

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // configTitleBar must run before setContentView because Android only accepts window
        // feature requests before content is set; setFeatureInt then places the comm_title layout
        // once content exists.
        boolean showTitle = configTitleBar();
        setContentView(getContentView());
        // Title views are looked up only on this path, so without a title bar titleLeft,
        // titleCenter and titleRight stay null and the left and right text and colour setters must
        // not be called.
        if (showTitle) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.comm_title);
            initTitleBar();
            setTitleBar();
        }
        initViews();
        initData(savedInstanceState);
    }

    protected boolean configTitleBar() {
        boolean showTitle = showTitleBar();
        if (showTitle) {
            // requestWindowFeature returns false when the feature cannot be granted, and that
            // result replaces the subclass's wish, so onCreate then skips title bar setup.
            showTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return showTitle;
    }

    /**
     * Defaults to no title bar; subclasses return true to get the comm_title layout.
     */
    protected boolean showTitleBar() {
        return false;
    }

    private void initTitleBar() {
        titleLeft = (TextView) findViewById(R.id.title_left);
        titleCenter = (TextView) findViewById(R.id.title_center);
        titleRight = (TextView) findViewById(R.id.title_right);

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });

        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        setLeftDrawable(R.mipmap.iconfont_zuojiantou); //默认左键的样式,子类如果有不同的可以重新设置
    }
    //标题栏点击方法,子类可重写
    protected void onLeftClick() { finish(); }
    protected void onRightClick() { }
    /**
     * set left txt
     */
    protected void setLeftText(int resId) {
        titleLeft.setText(resId);
    }
    protected void setLeftText(String text) { titleLeft.setText(text); }
    /**
     * set center txt
     */
    protected void setCenterText(int resId) {
        // A resId of -1 is treated as no resource and leaves the current text.
        if(titleCenter != null && resId!=-1) {
            titleCenter.setText(resId);
        }
    }
    protected void setCenterText(String text) {
        if(titleCenter != null && !StringUtil.isEmpty(text)) {
            titleCenter.setText(text);
        }
    }
    /**
     * set right txt
     */
    protected void setRightText(int resId) {
        titleRight.setText(resId);
    }
    protected void setRightText(String text) {
        titleRight.setText(text);
    }

    /**
     * set right txt color
     */
    protected void setRightTextColor(int color) {
        titleRight.setTextColor(color);
    }

    /**
     * set left drawable (icon)
     */
    protected void setLeftDrawable(int resId) {
        // The drawable is loaded before the null check, so resId must name a real drawable even on
        // a screen without a title bar.
        Drawable dr = setDrawable(titleLeft, resId, 0, 0);
        if (titleLeft != null) {
            titleLeft.setCompoundDrawables(dr, null, null, null);
        }
    }

    /**
     * set right drawable (icon)
     */
    protected void setRightDrawable(int resId) {
        Drawable dr = setDrawable(titleRight, resId, 0, 0);
        if (titleRight != null) {
            titleRight.setCompoundDrawables(null, null, dr, null);
        }
    }

    /**
     * A width or height of 0 uses the drawable's own minimum size; any other value is scaled by
     * the density truncated to an int, so 24 at density 2.75 becomes 24 * 2 = 48. setBounds is
     * needed because setCompoundDrawables draws with the bounds the drawable already has.
     */
    protected Drawable setDrawable(TextView tv, int res, int width, int height) {
        int density = (int) (getResources().getDisplayMetrics().density);
        Drawable dr = getResources().getDrawable(res);
        if (width == 0) {
            width = dr.getMinimumWidth();
        } else {
            width *= density;
        }

        if (height == 0) {
            height = dr.getMinimumHeight();
        } else {
            height *= density;
        }

        dr.setBounds(0, 0, width, height);

        return dr;
    }

    protected abstract void setTitleBar();

    protected abstract int getContentView();

    protected abstract void initViews();

    protected abstract void initData(Bundle savedInstanceState);
}
