/*
 * Runs SMS-code login by implementing the callLogin, callSmsCode, callVoice and refreshGraphic
 * hooks of BaseLoginFragment, which also supplies the phone, SMS code, image code and image view.
 * Login takes two requests in a row. saleLogin checks the phone and SMS code, then getUserInfo
 * fetches the profile. The profile is saved through LoginUtils and returned to the host activity
 * as its result, and then the activity finishes. A non-cancelable dialog covers both steps: it
 * opens in onBefore of the first request and closes on failure or when the profile reply arrives.
 * SMS requests can reply with an image-code challenge, whose picture is downloaded into the base
 * class's image view.
 */
package com.belvilin.user.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belvilin.bundle.util.InputMethodUtil;
import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.loaddialog.LDBuilder;
import com.belvilin.login.fragment.BaseLoginFragment;
import com.belvilin.user.R;
import com.belvilin.user.api.KqcOkHttpClient;
import com.belvilin.user.api.callback.BeanCallback;
import com.belvilin.user.api.callback.JsonCallback;
import com.belvilin.user.api.resp.UserInfoResp;
import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.bean.UserInfo;
import com.belvilin.user.user.login.cst.LoginCst;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class FastLoginFragment extends BaseLoginFragment {

    /**
     * Set in onAttach and used for the client, the dialog and toasts. Callbacks that finish or
     * change the screen check getActivity() instead, because the fragment may be detached by the
     * time a reply arrives.
     */
    private Activity mActivity;
    protected KqcOkHttpClient mKqcOkHttpClient;
    private LDBuilder dialog;
    /**
     * isLoginSuccess is set when saleLogin returns code 0, and isGetUserInfo when the profile is
     * accepted. Together they let callLogin retry only the profile step.
     */
    private boolean isGetUserInfo = false;
    private boolean isLoginSuccess = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The client and dialog are created here, so this must run before any hook that sends a
        // request.
        mKqcOkHttpClient = KqcOkHttpClient.getInstance(mActivity);
        InputMethodUtil.showForceInputMethod(mActivity);
        // Non-cancelable, so the dialog stays until code calls dismiss().
        dialog = LDBuilder
                .getInstance()
                .setCancelable(false).build(mActivity);

    }

    /*
    登录
    * */
    @Override
    public void callLogin() {
        // Example: on the first tap both flags are false, so RealLogin runs. If login returns 0
        // but the profile request fails, isLoginSuccess is true and isGetUserInfo is false. The
        // next tap then calls only getUserInfo and does not resend the SMS code.
        if (isLoginSuccess && !isGetUserInfo) {
            getUserInfo();
        } else {
            RealLogin();
        }

    }

    private void RealLogin() {
        mKqcOkHttpClient.saleLogin(getUserPhone(),
                getSmsVerifyCode(),
                new JsonCallback(mActivity) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The dialog opens as the request starts. Each branch below decides
                        // whether to close it.
                        dialog.show();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dialog.dismiss();
                        ToastUtils.toast(mActivity, R.string.server_error);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        if (response != null) {
                            String code = String.valueOf(response.optInt("code"));
                            // The code is read as an int and compared as a string. Code 2 closes
                            // the dialog and shows toast_reg_code.
                            if ("2".equals(code)) {
                                dialog.dismiss();
                                Activity activity = getActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    ToastUtils.toast(activity, R.string.toast_reg_code);
                                }
                            } else if ("0".equals(code)) {
                                // Code 0 leaves the dialog open. handleUserInfo closes it when the
                                // profile reply arrives.
                                Activity activity = getActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    isLoginSuccess = true;
                                    getUserInfo();
                                }

                            } else {
                                // Any other code closes the dialog and shows the server's msg
                                // text.
                                dialog.dismiss();
                                ToastMsg(response);

                            }
                        }
                    }
                }, mActivity);
    }

    private void getUserInfo() {
        // Passes UserInfoResp.class as the response class. handleUserInfo later casts the response
        // data to UserInfo.
        mKqcOkHttpClient.getUserInfo(new UserBeanCallback(UserInfoResp.class, getActivity()), getActivity());
    }

    /**
     * An inner (non-static) class, so it can reach dialog, mActivity and handleUserInfo of this
     * fragment.
     */
    class UserBeanCallback extends BeanCallback {
        public UserBeanCallback(Class<? extends BaseResponse> cls, Context activity) {
            super(cls, activity);
        }

        @Override
        public void onResponse(BaseResponse response) {
            super.onResponse(response);
            handleUserInfo(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
            dialog.dismiss();
            ToastUtils.toast(mActivity, R.string.server_error);

        }
    }

    private void handleUserInfo(BaseResponse response) {
        // Dismissed first, so every profile reply, accepted or not, closes the dialog that
        // RealLogin opened.
        dialog.dismiss();
        if (response != null) {
            // The code is turned into a string, so a numeric 0 matches "0".
            if ("0".equalsIgnoreCase(String.valueOf(response.getCode()))) {
                UserInfo userInfo = (UserInfo) response.getData();
                if (userInfo != null) {
                    String userId = String.valueOf(userInfo.getId());
                    if (!TextUtils.isEmpty(userId)) {

                        // Order matters here. The flag is set, the user is stored through loginIn,
                        // and the keyboard opened in onActivityCreated is hidden. Then the user is
                        // returned under LoginCst.USER_INFO with RESULT_OK, and the activity
                        // finishes.
                        final Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            isGetUserInfo = true;
                            LoginUtils.loginIn(userInfo, mActivity);
                            InputMethodUtil.hideForceInputMethod(activity);
                            Intent intent = new Intent();
                            intent.putExtra(LoginCst.USER_INFO, userInfo);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }
                    }
                }
            } else {
                String msg = response.getMsg();
                if (!TextUtils.isEmpty(msg))
                    ToastUtils.toast(mActivity, msg);
            }
        }
    }


    @Override
    public void callVoice() {
        // Requests a voice code for the current phone. A reply with code 0 shows
        // login_sms_success, and any other code shows the server's msg. Errors go only to
        // JsonCallback.
        mKqcOkHttpClient.getVoiceCode(new JsonCallback(mActivity) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                if (response != null) {
                    String code = String.valueOf(response.optInt("code"));
                    if ("0".equals(code)) {
                        ToastUtils.toast(mActivity, R.string.login_sms_success);

                    } else {
                        ToastMsg(response);

                    }
                }
            }
        }, getUserPhone(), mActivity);
    }

    /**
     * Shows the response's msg field. optString gives an empty string when msg is missing, and in
     * that case no toast is shown.
     */
    private void ToastMsg(JSONObject response) {
        if (response != null) {
            String msg = response.optString("msg");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.toast(mActivity, msg);
            }
        }

    }

    @Override
    public void callSmsCode() {
        getSmsFromServer();
    }

    /*
        获取短信验证码
    * */
    private void getSmsFromServer() {
        // Sends the phone and the image code the user typed, as read by readGraphicCode.
        mKqcOkHttpClient.getSms(getUserPhone(), readGraphicCode(), new JsonCallback(mActivity) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                ToastUtils.toast(mActivity, R.string.login_sms_failure);
            }

            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                handleSmsOnResponse(response);
            }
        }, mActivity);
    }

    private void handleSmsOnResponse(JSONObject response) {
        if (response != null) {
            String code = String.valueOf(response.optInt("code"));
            if ("0".equals(code)) {
                ToastUtils.toast(mActivity, R.string.login_sms_success);

            } else if ("101".equals(code) || "102".equals(code)) {
                if ("102".equals(code)) {
                    ToastUtils.toast(mActivity, R.string.reg_img_code_failed);
                }
                initGraphic();
                JSONObject smsData = response.optJSONObject("data");
                if (smsData != null) {
                    // The image URL comes from the data object's yzm_url field. If data or the
                    // field is absent, the image is not reloaded.
                    String url = smsData.optString("yzm_url");
                    if (!TextUtils.isEmpty(url)) {
                        getGraphicFromUrl(url);
                    }
                }

            } else {

                ToastMsg(response);

            }
        }
    }

    @Override
    public void refreshGraphic() {
        // After the base refresh, the SMS code is requested again. A 101 or 102 reply to that
        // request carries the new image URL.
        super.refreshGraphic();
        getSmsFromServer();

    }

    @Override
    public void getGraphicCode() {

    }

    @Override
    public void getVoiceCode() {

    }

    private void getGraphicFromUrl(String graphicUrl) {
        mKqcOkHttpClient.getGraphic(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                // The response body stream is decoded into a Drawable here. An empty string is
                // passed as the source name.
                return Drawable.createFromStream(response.body().byteStream(), "");
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                if (response != null) {
                    // If decoding produced no Drawable, nothing happens. Otherwise the base
                    // class's SMS countdown is stopped and the image view is updated.
                    smsCountDownStop();
                    Drawable drawable = (Drawable) response;
                    getGraphicImage().setImageDrawable(drawable);

                }
            }
        }, graphicUrl, mActivity);
    }


}
