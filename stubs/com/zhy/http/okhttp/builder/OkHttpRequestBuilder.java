// Stand-in for the okhttputils library (not served): only the members this app calls.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * What every builder holds: url, tag, headers and params. B is the concrete builder, so the
 * chained calls keep its type.
 */
public abstract class OkHttpRequestBuilder<B extends OkHttpRequestBuilder<B>> {

    protected String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<String, String>();
    protected final Map<String, String> params = new LinkedHashMap<String, String>();

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B url(String url) {
        this.url = url;
        return self();
    }

    public B tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /**
     * Copies the map, so later changes to it do not reach this request.
     */
    public B headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return self();
    }

    /**
     * A null value is sent as an empty one.
     */
    public B addParams(String key, String val) {
        params.put(key, val == null ? "" : val);
        return self();
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * Builds the okhttp request; called by RequestCall when the request is executed.
     */
    public Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(buildUrl());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (tag != null) {
            builder.tag(tag);
        }
        fillRequest(builder);
        return builder.build();
    }

    protected String buildUrl() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null");
        }
        return url;
    }

    /**
     * Sets the method and body.
     */
    protected abstract void fillRequest(Request.Builder builder);
}
