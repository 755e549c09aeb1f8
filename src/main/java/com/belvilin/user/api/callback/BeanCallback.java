/*
 * Parses each HTTP response on OkHttp's worker thread into the response class passed at
 * construction, using Gson, before the callback's onResponse receives the result. After parsing,
 * two side effects run. A code of 1003 or 1005 posts a re-login toast and a login-screen start to
 * the main thread. A BaseResponseData payload carrying a token stores that token. Read or parse
 * failures are printed and give null, so neither side effect runs.
 */
package com.belvilin.user.api.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.belvilin.bundle.util.LogUtil;
import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.api.cst.CodeCst;
import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.api.resp.base.BaseResponseData;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.utils.SettingUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BeanCallback extends Callback<BaseResponse> {

    /**
     * Gson target type; any subclass of BaseResponse works because the parsed object is returned
     * as BaseResponse.
     */
    protected Class<? extends BaseResponse> mCls;
    protected Context mContext;

    public BeanCallback(Class<? extends BaseResponse> cls, Context context) {
        mCls = cls;
        mContext = context;
    }

    /**
     * 这个方法运行在子线程,调用时机是在onResponse(T)之前
     */
    @Override
    public BaseResponse parseNetworkResponse(Response response) throws Exception {
        BaseResponse baseResponse = null;
        if (null != response) {
            Gson mGson = new Gson();
            String result = null;
            try {
                // string() reads the whole body in one go and the body cannot be read a second
                // time afterwards.
                result = response.body().string();
                LogUtil.i(result);
                baseResponse = mGson.fromJson(result, mCls);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (baseResponse != null) {
                // The code is turned into a string so that a numeric code 1003 becomes "1003" and
                // matches LOGIN.
                if (CodeCst.LOGIN.equals(String.valueOf(baseResponse.getCode()))
                        || CodeCst.LOGIN_1005.equals(String.valueOf(baseResponse.getCode()))) {
                    // The toast and the start run on the main thread, as this method runs on a
                    // worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.toast(mContext, R.string.immediate_re_login);
                            ActivityDispatcher.startLoginActivity(mContext);
                        }
                    });
                }

                // data is cast to BaseResponseData only when it is that type or a subclass;
                // other types skip the token step.
                if (baseResponse.getData() instanceof BaseResponseData) {
                    BaseResponseData baseData = (BaseResponseData) baseResponse.getData();
                    if (baseData != null) {
                        String token = baseData.getAccess_token();
                        // A null token leaves the stored token as it was, while an empty string is
                        // still stored.
                        if (token != null) {
                            SettingUtils.setAccessToken(mContext, token);
                        }
                    }
                }

            }
        }


        // Null when the response itself was null or could not be parsed.
        return baseResponse;
    }

    @Override
    public void onError(Call call, Exception e) {
        // getMessage() may be null, which string concatenation prints as "null".
        LogUtil.e("BeanCallback---OnError----" + e.getMessage());
    }

    @Override
    public void onResponse(BaseResponse response) {

    }
}
