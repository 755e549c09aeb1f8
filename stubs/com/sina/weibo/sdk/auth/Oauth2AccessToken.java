// Stand-in for the Weibo SDK (not served): only the members this app calls.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * A Weibo access token.
 */
public class Oauth2AccessToken {

    private String mToken = "";

    public Oauth2AccessToken() {
    }

    /**
     * Reads "access_token" from an authorisation result; null for a null bundle.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(bundle.getString("access_token", ""));
        return token;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
