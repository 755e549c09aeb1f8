/*
 * Edits the current user's nickname. Its first value comes from the local user record. On save,
 * the keyboard is hidden, the trimmed text is checked, and one request is sent with a callback.
 * The callback wraps the request in a progress dialog. On a reply with code 0 it updates the local
 * record, sets the "user info updated" flag, and finishes with RESULT_OK. Any other outcome shows
 * a toast and keeps the screen open for another try.
 */
package com.belvilin.user.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belvilin.bundle.util.InputMethodUtil;
import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.api.callback.JsonCallback;
import com.belvilin.user.bean.UserInfo;
import com.belvilin.user.db.DbDao;
import com.belvilin.user.ui.activity.base.BaseTitlebarActivity;
import com.belvilin.user.utils.SettingUtils;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Edits the current user's nickname. The name is sent to the server first; only when it answers
 * with code 0 is the name written into the local user record, and the screen returns RESULT_OK so
 * the caller reads it again.
 */
public class NickNameActivity extends BaseTitlebarActivity implements View.OnClickListener {
    /**
     * The edit field, found in initViews and read when saving.
     */
    private EditText mNickNameEdit;

    @Override
    protected int getContentView() {
        return R.layout.activity_nick_name;
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initViews() {
        mNickNameEdit = (EditText) findViewById(R.id.nick_name_edit);
        findViewById(R.id.nick_name_save).setOnClickListener(this);
        // The field is pre-filled only when a record with a non-empty name exists. Otherwise it
        // starts empty.
        UserInfo userInfo = DbDao.getUserByUserId(SettingUtils.getCurUserId(mContext));
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUser_name())) {
            mNickNameEdit.setText(userInfo.getUser_name());
            // Places the cursor after the last character.
            mNickNameEdit.setSelection(mNickNameEdit.getText().length());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setTitleBar() {
        setCenterText("修改昵称");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nick_name_save:
                // The keyboard is hidden before sending, so it does not cover the progress dialog
                // or the toast.
                InputMethodUtil.hideForceInputMethod(this);
                modifyNickName();
                break;
            default:
                break;
        }
    }

    /**
     * An empty or blank name is refused locally and nothing is sent.
     */
    private void modifyNickName() {
        // Trimming first means input of only spaces, such as "   ", becomes empty and is refused.
        String nickName = mNickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.toast(mContext, "昵称不能为空");
            return;
        }
        mKqcOkHttpClient.modifyNickName(nickName, new NickNameCallback(this, nickName), this);
    }

    /**
     * A progress dialog is shown in onBefore and closed in onAfter around the request.
     */
    class NickNameCallback extends JsonCallback {
        /**
         * The name captured when the request was sent. That value is stored, not whatever the
         * field holds when the reply arrives.
         */
        private String nickName;

        public NickNameCallback(Context context, String nickName) {
            super(context);
            this.nickName = nickName;
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // show and dismiss are the activity's own progress-dialog methods, paired through
            // onBefore and onAfter.
            NickNameActivity.this.show(NickNameActivity.this.mContext);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            NickNameActivity.this.dismiss();
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            super.onResponse(jsonObject);
            // A null body counts as failure, and the screen stays open.
            if (jsonObject == null) {
                ToastUtils.toast(mContext, R.string.submit_fail);
                return;
            }
            // optInt falls back to -1 when "code" is missing or not a number. For example, a
            // missing code becomes "-1" and takes the failure branch, while 0 becomes "0".
            String code = String.valueOf(jsonObject.optInt("code", -1));
            if ("0".equals(code)) {
                // The server already holds the new name. When no local record exists, only the
                // flag, the toast and the result still happen.
                UserInfo userInfo = DbDao.getUserByUserId(SettingUtils.getCurUserId(mContext));
                if (userInfo != null) {
                    userInfo.setUser_name(nickName);
                    DbDao.updateUser(userInfo);
                }
                // Other screens read this flag to know the user data changed.
                SettingUtils.setIsUpdateUserInfo(mContext, true);
                ToastUtils.toast(mContext, R.string.submit_success);
                setResult(RESULT_OK);
                finish();
            } else {
                // The server's message is preferred. The generic failure text is used only when
                // "msg" is missing or empty.
                String msg = jsonObject.optString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(mContext, msg);
                } else {
                    ToastUtils.toast(mContext, R.string.submit_fail);
                }
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            // Network errors give the same generic failure toast, and the screen stays open.
            super.onError(call, e);
            ToastUtils.toast(mContext, R.string.submit_fail);
        }
    }
}
