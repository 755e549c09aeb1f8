/*
 * Shows a centred confirmation layout that the user cannot cancel, then closes it by itself about
 * 1.5 seconds later. onCreateDialog starts a thread that sleeps and then posts MESSAGE_CLOSE to
 * myHandler. The handler dismisses the dialog on its own thread, and only while the fragment is
 * still added.
 */
package com.belvilin.user.detail.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belvilin.user.R;
import com.belvilin.bundle.util.ScreenUtils;

public class SuccessDialog extends DialogFragment implements Runnable {
    /**
     * The only message code myHandler acts on.
     */
    private static final int MESSAGE_CLOSE = 18;

    public static SuccessDialog newInstance() {
        return new SuccessDialog();
    }

    @Override
    @Nullable
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogSheet);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.cust_toast_lowerprice, null);
        dialog.setContentView(mRootView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        // With cancelling turned off, the timed close is the way this dialog goes away.
        setCancelable(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        int[] widthHeightArray = ScreenUtils.getScreenParams(getActivity());
        wlp.width = (int) (widthHeightArray[0] * 0.9);
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // Each onCreateDialog call starts its own thread, so a recreated dialog gets a fresh 1.5
        // second timer.
        new Thread(this).start();

        return dialog;
    }

    @Override
    public void run() {
        try {
            // If the thread is interrupted, the sleep ends early and the close message is sent at
            // once.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Message message = new Message();
        message.what = MESSAGE_CLOSE;
        myHandler.sendMessage(message);
    }

    /**
     * A Handler made with no arguments binds to the Looper of the thread that creates the
     * fragment. handleMessage therefore runs there and not on the sleeping thread.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CLOSE:
                    // By now the page may have saved its state (in the background) or the
                    // fragment may be gone (recreated on a rotation; the new one closes itself).
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
