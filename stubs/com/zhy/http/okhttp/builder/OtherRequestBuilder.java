// Stand-in for the okhttputils library (not served): only the members this app calls.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * A request of another method (PUT); the params go in a form body.
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {

    private final String method;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    @Override
    protected void fillRequest(Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        builder.method(method, form.build());
    }
}
