/*
 * Serializable holder for an access token string and a KqcOkHttpClient reference, with plain
 * getters and setters. clear takes a Context but changes nothing.
 */
package com.belvilin.user.api.cookie;

import android.content.Context;

import com.belvilin.user.api.KqcOkHttpClient;

import java.io.Serializable;

public class KqcCookieStore implements Serializable {

    private KqcOkHttpClient mKqcOkHttpClient;
    /**
     * 授权令牌
     */
    String access_token;


    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void clear(Context context) {

    }


    public KqcOkHttpClient getKqcOkHttpClient() {
        return mKqcOkHttpClient;
    }

    public void setKqcOkHttpClient(KqcOkHttpClient kqcOkHttpClient) {
        mKqcOkHttpClient = kqcOkHttpClient;
    }
}
