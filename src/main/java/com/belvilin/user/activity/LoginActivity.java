/*
 * Signs a user in with a mobile number and password, and closes itself with RESULT_OK once the
 * server accepts them. onClick checks that both fields are filled, then login sends the user.login
 * request. LoginCallback first dismisses the progress dialog that login opened, then either shows
 * the server message or records the session. The register and password reset screens are started
 * for result, and a RESULT_OK from either of them also closes this screen.
 */
package com.belvilin.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilin.bundle.util.PreferenceUtil;
import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseActivity;
import com.belvilin.user.net.NetCallback;
import com.belvilin.user.utils.SettingUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/** 
 * @Desc  用户登入
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText passwordInput;
    private Button loginButton;
    private LinearLayout registerLayout;
    private TextView forgetPwdView;
    /**
     * Created in login and dismissed by LoginCallback, so the callback relies on login having run
     * first.
     */
    ProgressDialog progressDialog;

    /**
     * Request codes for the register and reset screens; onActivityResult does not compare them, so
     * either screen returning RESULT_OK closes login.
     */
    private final int registerRequestCode = 1;
    private final int resetRequestCode = 2;

    @Override
    protected void initContent() {
        this.setContentView(R.layout.activity_login);
        this.applyLightTitleStyle();
        this.setTitleTextRes(R.string.login_login);
        this.phoneInput = (EditText) findViewById(R.id.et_login_usermobile);
        this.phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        this.passwordInput = (EditText) findViewById(R.id.et_login_userpwd);
        this.loginButton = (Button) findViewById(R.id.btn_login_enter);
        this.loginButton.setOnClickListener(this);
        this.registerLayout = (LinearLayout) findViewById(R.id.ll_login_registered);
        this.registerLayout.setOnClickListener(this);
        this.forgetPwdView = (TextView) findViewById(R.id.tv_login_forgetpwd);
        this.forgetPwdView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            this.finish();
        }
    }

    public void login(String phone, String pwd) {
        // Shown before the request is built so it covers the whole round trip; both callback
        // outcomes dismiss it.
        progressDialog = ProgressDialog.show(context, null,
                getResources().getString(R.string.login_logining));
        JSONObject params = new JSONObject();
        try {
            params.put("user_mobile", phone);
            // user_ctype is sent as the number 0, while the mobile and password are sent as
            // strings.
            params.put("user_ctype", 0);
            params.put("user_passwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.loopj.android.http.RequestHandle request = this.netClient.sendRequest(context, "user.login",
                params, new LoginCallback(this));
        // The handle is kept in the inherited requests list together with the screen's other
        // requests.
        requests.add(request);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        case R.id.btn_login_enter:
            String name = this.phoneInput.getText().toString();
            String pwd = this.passwordInput.getText().toString();
            // The fields are checked only for emptiness; the number's format is not checked before
            // it is sent.
            if(TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)){
                ToastUtils.toast(this, R.string.login_pwd_name_empty);
            }else{
                this.login(name, pwd);
            }
            break;
        case R.id.ll_login_registered: {
            Intent intent = new Intent();
            intent.setClass(context, RegisteredActivity.class);
            startActivityForResult(intent, this.registerRequestCode);
            break;
        }
        case R.id.tv_login_forgetpwd: {
            Intent intent = new Intent();
            intent.setClass(context, ResetpwdActivity.class);
            startActivityForResult(intent, this.resetRequestCode);
            break;
        }
        default:
            break;
        }
    }

    /** 登录回调：成功则记下登录状态和手机号，关闭页面 */
    static class LoginCallback extends NetCallback {
        private final LoginActivity act;

        LoginCallback(LoginActivity act) {
            this.act = act;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            act.progressDialog.dismiss();
            // A missing code reads as -1 and is treated as a failure: the server message is
            // toasted and the screen stays open for another try.
            if (response.optInt("code", -1) != 0) {
                ToastUtils.toast(act, response.optString("msg"));
                return;
            }
            signedIn(act, response);
        }

        /** 记下登录状态和手机号（下单页读取 user_mobile），以 RESULT_OK 关闭页面；注册、找回密码后的登录也用它 */
        static void signedIn(Activity act, JSONObject response) {
            SettingUtils.setIsLogin(act, true);
            // The stored mobile comes from the response's data object, not from the typed input.
            PreferenceUtil.setSettingStr(act, "user_mobile", response.optJSONObject("data").optString("user_mobile"));
            act.setResult(Activity.RESULT_OK);
            act.finish();
        }

        @Override
        protected void onNetFailure() {
            // A network failure shows a fixed error string instead of a server message, after the
            // dialog is dismissed.
            act.progressDialog.dismiss();
            ToastUtils.toast(act, R.string.login_err);
        }
    }

}
