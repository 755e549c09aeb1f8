/*
 * Base for dialog fragments that removes the dialog's title and gives its window a transparent
 * background when the view is created, and offers sizing helpers for subclasses. Each helper sets
 * the window gravity and a layout size, reading ScreenUtils.getScreenParams as width at index 0
 * and height at index 1, and then applies the attributes.
 */
package com.belvilin.user.ui.dialog.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belvilin.bundle.util.ScreenUtils;

/**
 * dialog 基类
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title request happens before super builds the view, because a window feature can
        // only be requested before the window's content is added.
        setNoTitleFeature();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 设置无标题
     */
    private void setNoTitleFeature() {
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the subclass layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * 设置dialog
     *
     * @param screenHeightRadio 屏幕高度比率
     * @param gravity           对齐方式
     * @param screenWidthRadio  屏幕宽度比率
     */
    protected void setDialogWidthScreenRadio(float screenHeightRadio, int gravity, float screenWidthRadio) {
        // Ratios are fractions of the screen, truncated to int: on a 1080 x 1920 screen, width
        // ratio 0.8 and height ratio 0.5 give 864 x 960.
        Activity activity = getActivity();
        int[] wh = ScreenUtils.getScreenParams(activity);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = gravity;
        window.setLayout((int) (wh[0] * screenWidthRadio), (int) (wh[1] * screenHeightRadio));
        window.setBackgroundDrawable(new ColorDrawable(0));
        // setAttributes is what applies the gravity written into layoutParams.
        window.setAttributes(layoutParams);
    }

    /**
     * Same sizing as the three-argument version, except the height wraps the content so only the
     * width follows the screen.
     */
    protected void setDialogWidthScreenRadio(int gravity, float screenWidthRadio) {
        int[] wh = ScreenUtils.getScreenParams(getActivity());
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = gravity;
        window.setLayout((int) (wh[0] * screenWidthRadio), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(layoutParams);
    }

    /**
     * Full width with height wrapping content; getDialog must be non-null when this is called,
     * since its window is used directly.
     */
    protected void setDialogHeightWrapContent(int gravity) {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = gravity;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(layoutParams);
    }
}
