/*
 * Dialog fragment with one OK button; a tap closes the dialog and then calls the Confirm listener
 * set by the host. The listener lives only in a field, so after the system recreates the fragment
 * it is gone, and onClick falls back to the activity.
 */
package com.belvilin.user.pay.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilin.user.R;
import com.belvilin.user.ui.dialog.base.BaseDialogFragment;

/**
 * Shown once the order has been created: it tells the user to finish paying in the order list,
 * and its only button calls Confirm. It cannot be cancelled, since the order already exists.
 */
public class ConfirmDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = ConfirmDialog.class.getSimpleName();

    private Confirm mConfirm;

    public void setConfirm(Confirm confirm) {
        this.mConfirm = confirm;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and taps outside do not close it, so OK is the only way out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment adds the returned view itself.
        return inflater.inflate(R.layout.dialog_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.confirm_dialog_ok).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart because the dialog's window exists only once the dialog has been
        // created.
        setDialogWidthScreenRadio(Gravity.CENTER, 0.8f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_dialog_ok:
                // A dialog restored by the system has lost its listener; the host activity stands in.
                Confirm confirm = mConfirm;
                if (confirm == null && getActivity() instanceof Confirm) {
                    confirm = (Confirm) getActivity();
                }
                // Closed before confirm() runs, so the listener can open another screen without
                // this dialog in front; with no listener at all, the tap only closes it.
                dismiss();
                if (confirm != null) {
                    confirm.confirm();
                }
                break;
            default:
                break;
        }
    }

    public interface Confirm {
        void confirm();
    }
}
