/*
 * Shared OkHttp media type for UTF-8 plain-text request bodies.
 */
package com.belvilin.user.api.cst;

import okhttp3.MediaType;

public class KqcMediaType {
    public static final MediaType TEXT_PLAIN_MEDIA_TYPE = MediaType
            .parse("text/plain;charset=utf-8");

}
