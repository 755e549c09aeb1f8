// Stand-in for the okhttputils library (not served): only the members this app calls.
package com.zhy.http.okhttp.builder;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST of one file as the whole body; the params go in the query.
 */
public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private File file;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    protected String buildUrl() {
        return GetBuilder.QueryUrl.append(super.buildUrl(), params);
    }

    @Override
    protected void fillRequest(Request.Builder builder) {
        if (file == null) {
            throw new IllegalArgumentException("the file can not be null");
        }
        builder.post(RequestBody.create(OCTET_STREAM, file));
    }
}
