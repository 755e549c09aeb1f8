/*
 * Dialog fragment that takes a free-text suggestion and sends it to the server. The commit button
 * hides the keyboard and rejects text shorter than two characters. Otherwise it sends the text
 * through the shared KqcOkHttpClient with FeedbackCallback. The callback opens a non-cancelable
 * loading dialog before the request and closes it afterwards. The fragment closes itself only on
 * reply code 0 and shows a failure toast otherwise.
 */
package com.belvilin.user.user.feedback.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belvilin.bundle.util.InputMethodUtil;
import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.loaddialog.LDBuilder;
import com.belvilin.user.R;
import com.belvilin.user.api.KqcOkHttpClient;
import com.belvilin.user.api.callback.JsonCallback;
import com.belvilin.user.ui.dialog.base.BaseDialogFragment;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class FeedBackDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText mAdvice;
    public static final String TAG = FeedBackDialog.class.getSimpleName();

    protected LDBuilder mProgressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view from super is discarded; this layout is inflated without attaching it, and the
        // fragment attaches it.
        return inflater.inflate(R.layout.dialog_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // mAdvice must be set here, before any click, because feedback reads it.
        mAdvice = (EditText) view.findViewById(R.id.advice);
        Button feedbackCommit = (Button) view.findViewById(R.id.feedback_commit);
        feedbackCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_commit:
                InputMethodUtil.hideForceInputMethod(getActivity());
                feedback();
                break;
            default:
                break;
        }
    }

    private void feedback() {
        String advice = mAdvice.getText().toString();
        // Length counts raw characters without trimming: "a" (1) is rejected, but " a" (2) is
        // sent.
        if (advice.length() < 2) {
            ToastUtils.toast(getActivity(), R.string.feedback_content_limit);
        } else {
            KqcOkHttpClient.getInstance(getActivity()).getFeedback(advice,
                    new FeedbackCallback(getActivity()),
                    getActivity());
        }
    }

    protected void showMProgressDidalog(Context context) {
        // Each call builds a new dialog and replaces mProgressDialog; setCancelable(false) keeps
        // the back key from closing it before onAfter runs.
        mProgressDialog = LDBuilder.getInstance().setCancelable(false).setLoadMsg(getString(R.string.comm_loading)).build(context);
        mProgressDialog.show();
    }

    private void dismissMProgressDialog() {
        // Skips dismissing when no loading dialog has been created yet.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void feedbackResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            // optInt returns 0 for a missing or non-numeric "code", so such a reply counts as
            // success.
            String code = String.valueOf(jsonObject.optInt("code"));
            if ("0".equals(code)) {
                // show feedback success toast
                ToastUtils.toast(getActivity(), R.string.submit_success);
                dismiss();
            } else {
                // The dialog stays open on failure, so the text is kept and can be sent again.
                ToastUtils.toast(getActivity(), R.string.submit_fail);
            }
        }
    }

    class FeedbackCallback extends JsonCallback {

        public FeedbackCallback(Context context) {
            super(context);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            showMProgressDidalog(getActivity());
        }

        @Override
        public void onAfter() {
            super.onAfter();
            dismissMProgressDialog();
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            super.onResponse(jsonObject);
            feedbackResponse(jsonObject);
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
            // A failed request shows the same toast as a non-zero reply code.
            ToastUtils.toast(getActivity(), R.string.submit_fail);
        }
    }
}
