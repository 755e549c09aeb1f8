/*
 * Dialog fragment that collects a free-text after-sale reason and hands it, with a list position
 * set beforehand, to a registered callback. The host must call setAfterSaleCallback before the
 * user confirms; with no callback the confirm button does nothing. The layout holds two panels.
 * onViewCreated resets it to the input panel with an empty field, and the host calls
 * applyOnSuccess after its own request succeeds to switch to the success panel. Cancel and close
 * only dismiss.
 */
package com.belvilin.user.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.bundle.util.ViewUtil;
import com.belvilin.user.R;
import com.belvilin.user.ui.dialog.base.BaseDialogFragment;

public class AfterSaleDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = AfterSaleDialog.class.getSimpleName();
    private EditText mSaleContent;
    private View mDialogApply;
    private View mDialogSuccess;
    /**
     * Stays null until setAfterSaleCallback is called, and is checked before every confirm.
     */
    private afterSaleCallback mAfterSaleCallback;
    /**
     * Passed back unchanged as the second argument of apply; it is 0 if setSaleOrderPos was never
     * called.
     */
    private int mPos;

    public void setSaleOrderPos(int pos) {
        mPos = pos;
    }

    public void setAfterSaleCallback(afterSaleCallback afterSaleCallback) {
        mAfterSaleCallback = afterSaleCallback;
    }

    @Override
    public void onStart() {
        super.onStart();
        // set the dialog's width
        setDialogWidthScreenRadio(Gravity.CENTER, 0.8f);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.apply_saleafter_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // set onClickListener
        view.findViewById(R.id.cancel_apply).setOnClickListener(this);
        view.findViewById(R.id.confirm_apply).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        mSaleContent = (EditText) view.findViewById(R.id.apply_sale);
        // Cleared each time the view is created, so showing the same instance again starts with an
        // empty reason.
        mSaleContent.setText("");
        mDialogApply = view.findViewById(R.id.in_dialog_apply);
        mDialogSuccess = view.findViewById(R.id.dialog_apply_success);
        // set the sub views.
        ViewUtil.viewVisiable(mDialogApply);
        ViewUtil.viewGone(mDialogSuccess);
    }

    /**
     * Only swaps the panels and leaves the dialog open. It needs onViewCreated to have run first,
     * because both panel fields are assigned there.
     */
    public void applyOnSuccess() {
        ViewUtil.viewGone(mDialogApply);
        ViewUtil.viewVisiable(mDialogSuccess);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_apply:
            case R.id.close:
                dismiss();
                break;
            case R.id.confirm_apply:
                if (mAfterSaleCallback != null) {
                    String afterSaleReason = mSaleContent.getText().toString();
                    // An empty reason shows a toast and keeps the dialog open. Text made only of
                    // spaces passes, because TextUtils.isEmpty checks only for null or zero
                    // length.
                    if (TextUtils.isEmpty(afterSaleReason)) {
                        ToastUtils.toast(getActivity(), R.string.order_after_sale_reason);
                    } else {
                        // The dialog is not dismissed here; the host decides whether to call
                        // applyOnSuccess.
                        mAfterSaleCallback.apply(afterSaleReason, mPos);
                    }
                }
                break;
        }
    }

    public interface afterSaleCallback {
        void apply(String content, int pos);
    }
}
