/*
 * Confirmation dialog with a title and two buttons, configured through newInstance. A click calls
 * the matching CommCallback method and then dismisses the dialog. Texts and callback are held only
 * in fields, so a system-recreated instance dismisses itself in onCreate.
 */
package com.belvilin.user.order.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvilin.bundle.util.StringUtil;
import com.belvilin.user.R;
import com.belvilin.user.detail.customer_view.OnColorClickListener;
import com.belvilin.bundle.util.ScreenUtils;

/**
 * 通用dialog
 */
public class CommDialog extends DialogFragment {

    /**
     * A null or empty value leaves the layout's own text on that view.
     */
    private String titleStr,leftStr,rightStr;
    private CommCallback commCallback;

    /**
     * The callback must be non-null: the click handlers call it without a check, and onCreate
     * dismisses the dialog when it is null.
     */
    public static CommDialog newInstance(String title, String leftBtn, String rightBtn, CommCallback callback) {
        CommDialog commDialog = new CommDialog();
        commDialog.titleStr = title;
        commDialog.leftStr = leftBtn;
        commDialog.rightStr = rightBtn;
        commDialog.commCallback = callback;
        return commDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation, restore): the texts and the callback were not kept,
        // so the dialog does not come back.
        if (commCallback == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // FEATURE_NO_TITLE has to be requested before setContentView, which the order below keeps.
        final Dialog mDialog = new Dialog(getActivity(), R.style.CustomDialogSheet);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.comm_dialog, null);

        TextView tvTitle = (TextView) mRootView.findViewById(R.id.comm_dialog_title);
        TextView tvLeft = (TextView) mRootView.findViewById(R.id.comm_dialog_left);
        TextView tvRight = (TextView) mRootView.findViewById(R.id.comm_dialog_right);

        if (!StringUtil.isEmpty(titleStr)) tvTitle.setText(titleStr);
        if (!StringUtil.isEmpty(leftStr)) tvLeft.setText(leftStr);
        if (!StringUtil.isEmpty(rightStr)) tvRight.setText(rightStr);

        tvLeft.setOnClickListener(new OnColorClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, for both buttons.
                commCallback.onCommDialogLeftClick();
                CommDialog.this.dismiss();
            }
        });

        tvRight.setOnClickListener(new OnColorClickListener() {
            @Override
            public void onClick(View v) {
                commCallback.onCommDialogRightClick();
                CommDialog.this.dismiss();
            }
        });

        mDialog.setContentView(mRootView);
        //透明
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 点击外部取消dialog
        mDialog.setCanceledOnTouchOutside(true);
        // Cancel is turned off on the Dialog and on the fragment, which also stops the
        // outside-touch cancel set above. Back presses and outside touches do nothing, so the
        // buttons close the dialog.
        mDialog.setCancelable(false);
        setCancelable(false);

        // 获取对话框当前的参数
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        //指定宽度
        int[] whs = ScreenUtils.getScreenParams(getActivity());
        // The first screen value times 0.8, truncated to int; for example 1080 gives 864. The
        // height is left as the window sets it.
        wlp.width = (int) (whs[0] * 0.8);
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        return mDialog;
    }
}
