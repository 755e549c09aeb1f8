// Stand-in for the okhttputils library (not served): only the members this app calls.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One built request. execute enqueues it on the shared client: onBefore first (main thread),
 * parseNetworkResponse on okhttp's worker thread, then onResponse or onError, and onAfter in
 * both cases (main thread). A response outside 2xx is an error.
 */
public class RequestCall {

    private final OkHttpRequestBuilder<?> builder;

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void execute(Callback callback) {
        final Callback cb = callback != null ? callback : new NoCallback();
        final Request request;
        try {
            request = builder.buildRequest();
        } catch (Exception e) {
            // e.g. no or a malformed url: reported like a failed call
            sendFailure(cb, null, e);
            return;
        }

        OkHttpUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                cb.onBefore(request);
            }
        });

        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(cb, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFailure(cb, call, new IOException("Canceled!"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFailure(cb, call, new IOException("request failed, response's code is : "
                                + response.code()));
                        return;
                    }
                    Object result = cb.parseNetworkResponse(response);
                    sendSuccess(cb, result);
                } catch (Exception e) {
                    sendFailure(cb, call, e);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    @SuppressWarnings("rawtypes")
    private static void sendFailure(final Callback cb, final Call call, final Exception e) {
        OkHttpUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                cb.onError(call, e);
                cb.onAfter();
            }
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void sendSuccess(final Callback cb, final Object result) {
        OkHttpUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                cb.onResponse(result);
                cb.onAfter();
            }
        });
    }

    /**
     * Used when execute is given no callback: drops the result.
     */
    private static class NoCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response) {
            return null;
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(Object response) {
        }
    }
}
