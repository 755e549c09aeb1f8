/*
 * Settings screen with share, personal data, clear cache, version check and log-out entries. The
 * login state from SettingUtils, read once in initViews, decides whether the personal data row and
 * the log-out button are shown and clickable. Log-out goes to the server through
 * SaleLoinOutCallback. On code 0 it clears the local login with LoginUtils, returns RESULT_OK and
 * finishes. The version check runs through UpgradeManager, which reports back to endCheck.
 */
package com.belvilin.user.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.bundle.util.ViewUtil;
import com.belvilin.user.R;
import com.belvilin.user.api.callback.JsonCallback;
import com.belvilin.user.share.ShareEntryActivity;
import com.belvilin.user.ui.activity.base.BaseTitlebarActivity;
import com.belvilin.user.upgrade.UpgradeManager;
import com.belvilin.user.upgrade.VersionCheckListener;
import com.belvilin.user.user.login.LoginUtils;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.utils.SettingUtils;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class PersonalSettingActivity extends BaseTitlebarActivity implements View.OnClickListener, VersionCheckListener {
    private TextView title;
    private ImageView back;

    @Override
    protected int getContentView() {
        return R.layout.activity_personnal_setting;
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }


    @Override
    protected void initViews() {
        initLoginOutView(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        initPersonalDataView();
        findViewById(R.id.cacheClear).setOnClickListener(this);
        findViewById(R.id.updtasOnline).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void setTitleBar() {
        // The title is the sixth entry, index 5, of R.array.mine_main, so that array needs at
        // least six entries.
        setCenterText(getResources().getStringArray(R.array.mine_main)[5]);
    }


    private void initPersonalDataView() {
        View personalData = findViewById(R.id.personalDataLayout);
        // Read only once, so a login change made while this screen stays open does not show until
        // it is recreated.
        if (SettingUtils.getIsLogin(mContext)) {
            ViewUtil.viewVisiable(personalData);
            personalData.setOnClickListener(this);
        } else {
            ViewUtil.viewGone(personalData);
        }
    }


    private void initLoginOutView(Context context) {
        View loginOut = findViewById(R.id.login_out);
        if (SettingUtils.getIsLogin(mContext)) {
            loginOut.setOnClickListener(this);
        } else {
            // INVISIBLE keeps the button's space in the layout, whereas the personal data row is
            // removed from the layout entirely with viewGone.
            loginOut.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn:
                // Opens the share screen with a fixed page address and an empty second string.
                ActivityDispatcher.startShareActivity(this, ShareEntryActivity.class, "http://m.carapp.example", "");
                break;
            case R.id.personalDataLayout:
                Intent intent = new Intent(this, PersonDataActivity.class);
                startActivity(intent);
                break;
            case R.id.cacheClear:
                Toast.makeText(this, R.string.clear_cache, Toast.LENGTH_SHORT).show();
                break;
            case R.id.updtasOnline:
                Toast.makeText(this, R.string.update_loading, Toast.LENGTH_SHORT).show();
                // A new UpgradeManager is built on each tap, with this activity as both context
                // and VersionCheckListener; the toast above appears before the check starts.
                new UpgradeManager(this, this).isUpdate(mKqcOkHttpClient);
                break;
            case R.id.login_out:
                loginOut();
                break;
            default:
                break;
        }
    }

    private void loginOut() {
        // The busy indicator opened in onBefore is closed in onAfter on both success and error.
        mKqcOkHttpClient.saleLoginOut(new SaleLoinOutCallback(this), this);
    }

    class SaleLoinOutCallback extends JsonCallback {

        public SaleLoinOutCallback(Context context) {
            super(context);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            PersonalSettingActivity.this.show(PersonalSettingActivity.this.mContext);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            super.onResponse(jsonObject);
            // A null reply shows nothing, but onAfter still closes the indicator.
            if (jsonObject != null) {
                // optInt returns 0 when "code" is missing or not a number, so a reply without a
                // code takes the success branch: {} gives "0".
                String code = String.valueOf(jsonObject.optInt("code"));
                if ("0".equals(code)) {
                    ToastUtils.toast(PersonalSettingActivity.this.mContext, R.string.immediate_login_out_success);
                    LoginUtils.loginOut(PersonalSettingActivity.this.mContext);
                    // Lets a caller that started this screen for result learn that the user logged
                    // out.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // 服务器返回数据异常
                    ToastUtils.toast(PersonalSettingActivity.this.mContext, R.string.immediate_login_fail);
                }
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
            ToastUtils.toast(PersonalSettingActivity.this.mContext, R.string.immediate_login_fail);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            PersonalSettingActivity.this.dismiss();
        }
    }

    @Override
    public void endCheck(boolean hasNewVersion) {
        // When hasNewVersion is true, this method does nothing.
        if (!hasNewVersion) {
            Toast.makeText(this, R.string.update_is_new, Toast.LENGTH_SHORT).show();
        }
    }

}
