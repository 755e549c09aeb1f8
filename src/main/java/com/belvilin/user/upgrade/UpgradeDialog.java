/*
 * Shows an upgrade prompt whose message is split on newlines into bulleted rows, with a sure
 * button and, unless the upgrade is forced, a cancel button. The constructor stores the callbacks,
 * the message and the force flag, onCreate builds the views from them, and onClick sends each
 * button to its callback or dismisses when that callback is null. A forced dialog is also made
 * non-cancelable, so back presses and outside taps cannot close it.
 */
package com.belvilin.user.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilin.user.R;

/**
 * 升级版本时的dialog
 */

public class UpgradeDialog extends Dialog implements View.OnClickListener {
    public static final String NOT_FORCE = "0";//非强制升级
    public static final String FORCE = "1";//强制升级
    /**
     * Stays false for any isForce other than the two constants, so an unknown value gives a
     * normal, cancelable dialog.
     */
    private boolean mIsForce = false;
    private updateCancle mUpdateCancle;
    private updateSure mUpdateSure;
    private String mUpgradMsg;

    public UpgradeDialog(Context context, updateCancle updateCancle, updateSure updateSure, String msg, String isForce) {
        super(context, R.style.BgGrayDialog);
        mUpdateSure = updateSure;
        mUpdateCancle = updateCancle;
        mUpgradMsg = msg;
        if (NOT_FORCE.equals(isForce)) {
            mIsForce = false;
        } else if (FORCE.equals(isForce)) {
            mIsForce = true;
            setCancelable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        findViewById(R.id.updateSure).setOnClickListener(this);
        LinearLayout updateMsgLayout = (LinearLayout) findViewById(R.id.updateMsg);
        if (!TextUtils.isEmpty(mUpgradMsg)) {
            // Splits on the regex for a newline, so a message "A\nB" yields two rows; the isEmpty
            // check above guarantees at least one element.
            String[] msgArray = mUpgradMsg.split("\\n");
            if (msgArray != null && msgArray.length > 0) {
                for (int i = 0; i < msgArray.length; i++) {
                    TextView tv = new TextView(getContext());
                    tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    // The bullet plus a space puts the bullet alone at index 0, so the spans below
                    // can split on index 1; for "Fix" the string is 5 chars, the bullet gets the
                    // first colour and chars 1 to 5 the second.
                    String str = "\u25CF " + msgArray[i];
                    int length = str.length();
                    SpannableString spannableString = new SpannableString(str);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F5A623")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A scale of 1.0 keeps the bullet at the same size as the text.
                    spannableString.setSpan(new RelativeSizeSpan(1.0f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tv.setText(spannableString);
                    updateMsgLayout.addView(tv);
                }
            }
        } else {
            // With no message the container is hidden rather than left as empty space.
            updateMsgLayout.setVisibility(View.GONE);
        }
        TextView upgradeCancle = (TextView) findViewById(R.id.updateCancle);
        if (mIsForce) {
            // Together with setCancelable(false) this leaves sure as the only way out of a forced
            // dialog.
            upgradeCancle.setVisibility(View.GONE);
        } else {
            upgradeCancle.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updateCancle:
                if (mUpdateCancle != null) {
                    // When a callback is set it owns dismissal; the dialog only dismisses itself
                    // when the callback is null.
                    mUpdateCancle.Cancle(this);
                } else {
                    this.dismiss();
                }
                break;
            case R.id.updateSure:
                if (mUpdateSure != null) {
                    mUpdateSure.Sure(this);
                } else {
                    this.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 确定升级的回调
     */
    public interface updateSure {
        public void Sure(UpgradeDialog dialog);
    }

    /**
     * 取消升级的回调
     */
    public interface updateCancle {
        public void Cancle(UpgradeDialog dialog);
    }

}
