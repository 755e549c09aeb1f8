// Stand-in for the okhttputils library (not served): only the members this app calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Receives one request's outcome. parseNetworkResponse runs on okhttp's worker thread; all the
 * other methods run on the main thread. onAfter follows both onResponse and onError.
 */
public abstract class Callback<T> {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    /**
     * Download progress from 0 to 1 of total bytes (FileCallBack only).
     */
    public void inProgress(float progress, long total) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
