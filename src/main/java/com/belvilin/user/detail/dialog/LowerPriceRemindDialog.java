/*
 * Shows a dialog that signs a phone number up for a lower-price reminder on a car, moving through
 * three layouts: phone entry, SMS-code entry and picture-code entry. The phone button asks the
 * server whether the number is known. Code "0" reports the number through LPRemindCallback and
 * closes the dialog. Code "1" requests an SMS code, and SmsCodeCallback then shows either the
 * SMS-code layout ("0") or a fetched picture code ("101"/"102"). Submitting the SMS code calls
 * checkValidateCode, which either reports and closes ("0") or falls back to the picture code
 * ("2"). The phone number and picture URL saved by earlier steps are read by later ones, and every
 * response handler checks isAdded() before it touches the views.
 */
package com.belvilin.user.detail.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilin.bundle.util.StringUtil;
import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.login.widget.TimeButton;
import com.belvilin.user.R;
import com.belvilin.user.api.KqcOkHttpClient;
import com.belvilin.user.api.callback.BeanCallback;
import com.belvilin.user.api.callback.JsonCallback;
import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.bundle.util.ScreenUtils;
import com.belvilin.user.utils.L;
import com.belvilin.user.utils.PhoneUtil;
import com.zhy.http.okhttp.callback.Callback;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class LowerPriceRemindDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Bundle key for the car title; it is the only value the arguments hold.
     */
    private static final String TITLE_KEY = "TITLE";
    private LPRemindCallback mLPRemindCallback;
    private KqcOkHttpClient mKqcOkHttpClient;

    private LinearLayout phoneLayout;
    private LinearLayout chartCodeLayout;
    private LinearLayout validateCodeLayout;
    private TextView phoneRemind, chartCodeChange, chartCodeCommit;
    private TimeButton getMsgCode;
    private TextView validateCodeCommit, lpTitle;
    private EditText validateCodeEd;
    private EditText chartCodeEd, phoneNum;
    /**
     * Set only when the phone button passes validation. The resend button, both commit buttons and
     * every callback reuse it, so they all send the number from the last phone check, even if the
     * field was edited since.
     */
    private String phoneNumStr;
    /**
     * Last picture-code URL taken from a server reply ("yzm_url"). It stays null until such a
     * reply arrives, so the refresh link does nothing before then.
     */
    private String graphicUrl;
    private ImageView chartCodeImg;

    /**
     * The car title travels in the arguments Bundle, so it survives recreation; the callback and
     * HTTP client do not.
     */
    public static LowerPriceRemindDialog newInstance(String carTitle, LPRemindCallback mLPRemindCallback
            , KqcOkHttpClient mKqcOkHttpClient) {
        LowerPriceRemindDialog dialog = new LowerPriceRemindDialog();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, carTitle);
        dialog.setArguments(args);
        // The callback and client live only in fields, not in the arguments Bundle, so a fragment
        // the system recreates has both null and closes itself in onCreateDialog.
        dialog.mLPRemindCallback = mLPRemindCallback;
        dialog.mKqcOkHttpClient = mKqcOkHttpClient;
        return dialog;
    }

    @Override
    @Nullable
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mLPRemindCallback == null || mKqcOkHttpClient == null) {
            dismissAllowingStateLoss();
        }
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogSheet);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_lower_price, null);
        phoneLayout = (LinearLayout) mRootView.findViewById(R.id.phone_layout);
        validateCodeLayout = (LinearLayout) mRootView.findViewById(R.id.validate_code_layout);
        chartCodeLayout = (LinearLayout) mRootView.findViewById(R.id.chart_code_layout);
        getMsgCode = (TimeButton) mRootView.findViewById(R.id.getMsgCode);
        getMsgCode.setOnClickListener(this);

        lpTitle = (TextView) mRootView.findViewById(R.id.lp_title);
        phoneRemind = (TextView) mRootView.findViewById(R.id.phone_remind);
        validateCodeEd = (EditText) mRootView.findViewById(R.id.validate_code_ed);
        validateCodeCommit = (TextView) mRootView.findViewById(R.id.validate_code_commit);
        chartCodeEd = (EditText) mRootView.findViewById(R.id.chart_code_ed);
        chartCodeImg = (ImageView) mRootView.findViewById(R.id.chart_code_img);
        chartCodeChange = (TextView) mRootView.findViewById(R.id.chart_code_change);
        chartCodeCommit = (TextView) mRootView.findViewById(R.id.chart_code_commit);

        TextView title = (TextView) mRootView.findViewById(R.id.car_title);
        phoneNum = (EditText) mRootView.findViewById(R.id.phone_num);
        ImageView close = (ImageView) mRootView.findViewById(R.id.close);
        close.setOnClickListener(this);
        phoneRemind.setOnClickListener(this);
        validateCodeCommit.setOnClickListener(this);
        chartCodeCommit.setOnClickListener(this);
        chartCodeChange.setOnClickListener(this);

        // The title line is filled only for a non-empty car title; otherwise the layout's own text
        // stays.
        String carTitle = getArguments().getString(TITLE_KEY);
        if (!StringUtil.isEmpty(carTitle)) {
            title.setText(String.format(getString(R.string.car_type_temp), carTitle));
        }
        dialog.setContentView(mRootView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);
        // Dialog.setCancelable(false) after setCanceledOnTouchOutside(true) turns cancelling off
        // again, so neither the back key nor an outside tap closes the dialog; the close icon and
        // the success paths do.
        dialog.setCancelable(false);
        setCancelable(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        int[] widthHeightArray = ScreenUtils.getScreenParams(getActivity());
        // Width is 90% of the screen width, e.g. 1080 px gives 972 px; the height is left to the
        // layout.
        wlp.width = (int) (widthHeightArray[0] * 0.9);
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.phone_remind:
                // The number is read only here, so the other buttons depend on this step having
                // run first.
                phoneNumStr = phoneNum.getText().toString();
                // An empty or badly formed number only shows a hint and sends nothing.
                if (!StringUtil.isEmpty(phoneNumStr) && PhoneUtil.isPhoneSimple(phoneNumStr)) {
                    isNewUser(phoneNumStr);
                } else {
                    Toast.makeText(getActivity(), R.string.lp_phone_right, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.getMsgCode:
                // A resend uses an empty picture phrase. With cancel = true, SmsCodeCallback stops
                // the running countdown before the request; onAfter starts it again.
                getSmsCode(phoneNumStr, "", true);
                break;
            case R.id.validate_code_commit:
                String validateCodeStr = validateCodeEd.getText().toString();
                // Requires exactly 6 characters, e.g. "12345" or "1234567" is rejected. Only the
                // length is checked, not that the characters are digits.
                if (validateCodeStr.length() != 6) {
                    Toast.makeText(getActivity(), R.string.lp_validate_code_right, Toast.LENGTH_SHORT).show();
                } else {
                    checkValidateCode(phoneNumStr, validateCodeStr);
                }
                break;
            case R.id.chart_code_change:
                // Fetches a new image from the same stored URL. Before any URL has arrived, the
                // tap is ignored.
                if (!StringUtil.isEmpty(graphicUrl)) {
                    getGraphicFromUrl(graphicUrl);
                }
                break;
            case R.id.chart_code_commit:
                String chartCodeStr = chartCodeEd.getText().toString();
                // Needs at least 4 characters. The typed code goes to the same SMS request as its
                // phrase, and the reply is again handled by SmsCodeCallback.
                if (chartCodeStr.length() < 4) {
                    Toast.makeText(getActivity(), R.string.lp_chart_code_right, Toast.LENGTH_SHORT).show();
                } else {
                    getSmsCode(phoneNumStr, chartCodeStr, true);
                }
                break;
            default:
                break;
        }
    }


    /**
     * The reply decides between reminding at once and sending an SMS code (see IsNewUserCallback).
     * Nothing happens when no client was passed in.
     */
    private void isNewUser(String phoneNum) {
        if (mKqcOkHttpClient != null) {
            mKqcOkHttpClient.isNewUser(phoneNum, new IsNewUserCallback(BaseResponse.class,
                    getActivity()), getActivity());
        }
    }

    /**
     * Passing cancel = false (the automatic request after the new-user check) leaves the countdown
     * untouched before the request; passing true stops it first.
     */
    private void getSmsCode(String phoneNum, String phrase, boolean cancel) {
        if (mKqcOkHttpClient != null) {
            mKqcOkHttpClient.getSms(phoneNum, phrase, new SmsCodeCallback(getActivity(), cancel),
                    getActivity());
        }
    }

    private void checkValidateCode(String phoneNum, String validateCode) {
        if (mKqcOkHttpClient != null) {
            mKqcOkHttpClient.checkValidateCode(phoneNum, validateCode,
                    new CheckValidateCodeCallback(getActivity()), getActivity());
        }
    }

    /**
     * parseNetworkResponse turns the response body into a Drawable, and onResponse shows it in the
     * picture-code image. A failed download leaves the previous image in place.
     */
    private void getGraphicFromUrl(String graphicUrl) {
        mKqcOkHttpClient.getGraphic(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                InputStream inputStream = response.body().byteStream();
                // createFromStream returns null for data it cannot decode, which is why onResponse
                // checks for null.
                return Drawable.createFromStream(inputStream, "");
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                if (response != null) {
                    Drawable d = (Drawable) response;
                    chartCodeImg.setImageDrawable(d);
                }
            }
        }, graphicUrl, getActivity());
    }

    /**
     * The code is compared as text through String.valueOf, so the check works whatever type
     * getCode returns. Codes other than "0" and "1" add nothing beyond what the base callback
     * does.
     */
    public class IsNewUserCallback extends BeanCallback {
        public IsNewUserCallback(Class<? extends BaseResponse> cls, Context context) {
            super(cls, context);
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
        }

        @Override
        public void onResponse(BaseResponse response) {
            super.onResponse(response);
            // An answer that comes after the dialog was closed is dropped.
            if (response != null && isAdded()) {
                if ("0".equalsIgnoreCase(String.valueOf(response.getCode()))) {
                    //老用户，直接请求提醒
                    if (mLPRemindCallback != null) {
                        mLPRemindCallback.remind(phoneNumStr);
                    }
                    dismiss();
                } else if ("1".equalsIgnoreCase(String.valueOf(response.getCode()))) {
                    //新用户,获取验证码
                    getSmsCode(phoneNumStr, "", false);
                }
            }
        }
    }

    /**
     * Handles every SMS request, whether from the new-user check, the resend button or the
     * picture-code commit. It drives both the countdown and the switching between layouts.
     */
    public class SmsCodeCallback extends JsonCallback {
        /**
         * True when the user triggered the request; it makes onBefore stop the countdown.
         */
        private boolean cancel;

        public SmsCodeCallback(Context context, boolean cancel) {
            super(context);
            this.cancel = cancel;
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            if (cancel == true) {
                Log.d("---------", "smsCountDownStop");
                smsCountDownStop();
            }
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // onAfter runs after both success and error, so the countdown starts even when sending
            // failed; not once the dialog is closed, whose timer is cancelled.
            if (isAdded()) {
                smsCountDownStart();
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
            ToastUtils.toast(getActivity(), R.string.login_sms_failure);
        }

        @Override
        public void onResponse(JSONObject response) {
            super.onResponse(response);
            if (response != null && isAdded()) {
                L.i("--SmsCodeCallback--", "message" + response.toString());
                // The code is read as a string with optString, so a missing code yields "" and
                // matches neither branch; only the msg toast can still appear.
                String code = response.optString("code");
                if ("0".equals(code)) {
                    //发送短信验证码成功
                    phoneLayout.setVisibility(View.GONE);
                    chartCodeLayout.setVisibility(View.GONE);
                    validateCodeEd.setText("");
                    // After clearing the field, this puts the cursor back at the start.
                    validateCodeEd.setSelection(0);
                    validateCodeLayout.setVisibility(View.VISIBLE);
                    lpTitle.setText(R.string.lower_price2);
                } else if ("101".equals(code) || "102".equals(code)) {
                    //获取图形验证码
                    JSONObject smsData = response.optJSONObject("data");
                    if (smsData != null) {
                        String url = smsData.optString("yzm_url");
                        // Without a URL the layouts stay as they are, and the server's msg is the
                        // only feedback.
                        if (!TextUtils.isEmpty(url)) {
                            graphicUrl = url;
                            getGraphicFromUrl(url);
                            phoneLayout.setVisibility(View.GONE);
                            chartCodeLayout.setVisibility(View.VISIBLE);
                            chartCodeEd.setText("");
                            chartCodeEd.setSelection(0);
                            lpTitle.setText(R.string.lower_price3);
                        }
                    }
                }
                // The server's msg is shown after every response, whether it succeeded or failed.
                String msg = response.optString("msg");
                if (!StringUtil.isEmpty(msg)) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Handles the reply to a submitted SMS code: either finishes the flow or switches to the
     * picture code.
     */
    public class CheckValidateCodeCallback extends JsonCallback {
        public CheckValidateCodeCallback(Context context) {
            super(context);
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
        }

        @Override
        public void onResponse(JSONObject response) {
            super.onResponse(response);
            if (response != null && isAdded()) {
                L.i("--CheckValidateCodeCallback--", "message" + response.toString());
                String code = response.optString("code");
                // Codes other than "0" and "2" change no layout; only msg is shown.
                if ("0".equals(code)) {
                    //提醒成功
                    if (mLPRemindCallback != null) {
                        mLPRemindCallback.remind(phoneNumStr);
                    }
                    dismiss();
                } else if ("2".equals(code)) {
                    //获取图形验证码
                    JSONObject smsData = response.optJSONObject("data");
                    if (smsData != null) {
                        String url = smsData.optString("yzm_url");
                        if (!TextUtils.isEmpty(url)) {
                            graphicUrl = url;
                            getGraphicFromUrl(url);
                            // Leaves the SMS-code layout for the picture one. Committing the
                            // picture code goes through getSmsCode, whose "0" reply brings the
                            // SMS-code layout back.
                            validateCodeLayout.setVisibility(View.GONE);
                            chartCodeLayout.setVisibility(View.VISIBLE);
                            chartCodeEd.setText("");
                            chartCodeEd.setSelection(0);
                            lpTitle.setText(R.string.lower_price3);
                        }
                    }
                }
                String msg = response.optString("msg");
                if (!StringUtil.isEmpty(msg)) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The null check covers calls made before onCreateDialog has found the button.
     */
    public void smsCountDownStart() {
        if (getMsgCode != null)
            getMsgCode.startCount();
    }

    public void smsCountDownStop() {
        if (getMsgCode != null)
            getMsgCode.cancleCount();
    }

    /**
     * Called from onDestroy so the button's timer does not outlive the fragment.
     */
    public void countDownRecycle() {
        if (getMsgCode != null) {
            getMsgCode.cancleTimer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDownRecycle();
    }

    /**
     * The host receives the confirmed phone number on either success path; the dialog dismisses
     * itself right after the call.
     */
    public interface LPRemindCallback {
        void remind(String phoneNumber);
    }
}
