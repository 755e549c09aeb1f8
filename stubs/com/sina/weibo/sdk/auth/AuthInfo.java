// Stand-in for the Weibo SDK (not served): only the members this app calls.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * The app's key, redirect url and scope for Weibo authorisation.
 */
public class AuthInfo {

    /**
     * This stub keeps none of the four arguments.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
