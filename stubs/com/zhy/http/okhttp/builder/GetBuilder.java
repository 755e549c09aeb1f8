// Stand-in for the okhttputils library (not served): only the members this app calls.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET with the params in the query.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    protected String buildUrl() {
        return QueryUrl.append(super.buildUrl(), params);
    }

    @Override
    protected void fillRequest(Request.Builder builder) {
        builder.get();
    }

    /**
     * Appends params to a url's query.
     */
    static class QueryUrl {
        static String append(String url, Map<String, String> params) {
            HttpUrl httpUrl = HttpUrl.get(url);
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            return urlBuilder.build().toString();
        }
    }
}
