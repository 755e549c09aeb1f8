/*
 * Shows a one-line message as a Toast pinned near the top of the screen, using a custom inflated
 * layout. Each toast call first runs initParams. On first use that step reads the display density
 * and turns the dp constants TOAST_MARGIN_TOP and TOAST_HEIGHT into pixel values held in static
 * fields. Later changes to those constants have no effect, because DENSITY is no longer negative.
 * The message's TextView is then sized and filled, and showToast positions and shows it.
 */
package com.belvilin.bundle.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kqc_user.library_util.R;

/**
 * 顶部显示的自定义Toast
 */
public class ToastUtils {

    /**
     * Toast高度（dp为单位）
     */
    public static int TOAST_HEIGHT = 30;

    /**
     * Toast距顶部的距离（dp为单位）
     */
    public static int TOAST_MARGIN_TOP = 56;

    /**
     * 屏幕密度，未初始化时为负数
     */
    public static float DENSITY = -1.0f;

    public static int TOAST_CONTENT_MARGIN_TOP;
    public static int TOAST_CONTENT_HEIGHT;

    /**
     * 在顶部显示自定义Toast信息
     *
     * @param context
     * @param msg
     */
    public static void toast(final Context context, final String msg) {
        // A null context or an empty message shows nothing.
        if (context != null && !TextUtils.isEmpty(msg)) {
            //初始化相关参数
            initParams(context);

            //初始化View
            LinearLayout layout = initToastView(context);

            //获取文本信息
            TextView tv = (TextView) layout.findViewById(R.id.toast);

            //设置提示框宽高
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenParams(context)[0], TOAST_CONTENT_HEIGHT);
            // The width comes from the first element of ScreenUtils.getScreenParams, and the
            // height is the cached pixel value: 30 dp at density 2.0 gives 60 px.
            tv.setLayoutParams(params);
            tv.setText(msg);

            //显示Toast
            showToast(context, layout);
        }
    }

    /**
     * 在顶部显示自定义Toast信息
     *
     * @param context
     * @param msg
     */
    public static void toast(final Context context, final int msg) {
        // Only context is checked; msg goes to TextView.setText(int), which treats it as a string
        // resource id.
        if (context != null) {
            //初始化相关参数
            initParams(context);

            //初始化View
            LinearLayout layout = initToastView(context);

            //获取文本信息
            TextView tv = (TextView) layout.findViewById(R.id.toast);

            //设置提示框宽高
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenParams(context)[0], TOAST_CONTENT_HEIGHT);
            tv.setLayoutParams(params);
            tv.setText(msg);

            //显示Toast
            showToast(context, layout);
        }
    }

    /**
     * 初始化Toast View
     *
     * @param context
     */
    private static LinearLayout initToastView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The view is inflated with no parent, so the root layout parameters of
        // R.layout.toast_view are not applied.
        return (LinearLayout) inflater.inflate(R.layout.toast_view,
                null, false);
    }

    /**
     * 显示Toast
     *
     * @param context
     * @param layout
     */
    private static void showToast(Context context, View layout) {
        // The toast is placed with Gravity.TOP and a y offset of TOAST_CONTENT_MARGIN_TOP pixels:
        // 56 dp at density 3.0 gives 168 px.
        Toast toast = new Toast(context.getApplicationContext());

        //设置Toast的View
        toast.setView(layout);

        //设置Toast位置
        toast.setGravity(Gravity.TOP, 0, TOAST_CONTENT_MARGIN_TOP);
        toast.setDuration(400);
        toast.show();
    }

    /**
     * 数据初始化
     */
    private static void initParams(final Context context) {
        // DENSITY starts at -1 to mark it as unset, so the conversion runs once per process; the
        // int casts truncate, so 30 dp at 2.625 gives 78 px.
        if (DENSITY < 0) {
            //获取屏幕密度，用于将dp转换为像素
            DENSITY = context.getResources().getDisplayMetrics().density;
            //计算Toast距顶部的距离
            TOAST_CONTENT_MARGIN_TOP = (int) (DENSITY * TOAST_MARGIN_TOP);
            //计算Toast信息的显示高度
            TOAST_CONTENT_HEIGHT = (int) (DENSITY * TOAST_HEIGHT);
        }
    }
}
