/*
 * Reads each response body into an org.json JSONObject on the worker thread. A code of 1003 or
 * 1005 posts a re-login toast and a login-screen start to the main thread. A non-empty
 * data.access_token is then saved. getResponseJsonObject, saveAccessToken and showResponseMsg are
 * protected so subclasses can reuse each step. The default onResponse and onError do nothing.
 */
package com.belvilin.user.api.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belvilin.bundle.util.LogUtil;
import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.api.cst.CodeCst;
import com.belvilin.user.api.cst.ResponseCst;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.utils.SettingUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCallback extends Callback<JSONObject> {

    /**
     * Used for the toast, the login start and the settings write, possibly from the worker thread.
     */
    private Context mContext;

    public JsonCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onResponse(JSONObject response) {
    }

    @Override
    public void onError(Call call, Exception e) {
    }

    @Override
    public JSONObject parseNetworkResponse(Response response) throws Exception {
        JSONObject result = getResponseJsonObject(response);

        if (result != null) {
            // optJSONObject gives null when "data" is missing or is not an object, for example
            // {"code":"0","data":[]}, so no token is saved.
            JSONObject data = result.optJSONObject("data");
            if (data != null) {
                // optString gives "" when the key is missing, and saveAccessToken then stores
                // nothing.
                final String accessToken = data.optString("access_token");
                saveAccessToken(accessToken);
            }
        }

        return result;
    }

    protected JSONObject getResponseJsonObject(Response response) {
        JSONObject result = null;
        if (null != response) {

            try {
                final String responseJsoStr = response.body().string();
                LogUtil.e("response---" + responseJsoStr);
                // An empty body returns null instead of reaching new JSONObject(""), which would
                // throw.
                if (!TextUtils.isEmpty(responseJsoStr)) {
                    result = new JSONObject(responseJsoStr);
                    // optString also turns a numeric code into text, so {"code":1003} yields
                    // "1003" and triggers re-login.
                    String code = result.optString(ResponseCst.CODE);

                    if (CodeCst.LOGIN.equals(code) || CodeCst.LOGIN_1005.equals(code)) {
                        // The toast and the start run on the main thread, as this is a worker thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.toast(mContext, R.string.immediate_re_login);
                                ActivityDispatcher.startLoginActivity(mContext);
                            }
                        });
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    protected void saveAccessToken(String accessToken) {
        // Skips both null and "", so an existing token is never overwritten with an empty one.
        if (!TextUtils.isEmpty(accessToken)) {
            SettingUtils.setAccessToken(mContext, accessToken);
        }
    }

    protected void showResponseMsg(JSONObject response) {
        if (response != null) {
            // With no "msg" key, optString gives "" and an empty toast is shown.
            ToastUtils.toast(mContext, response.optString("msg"));
        }
    }

}
