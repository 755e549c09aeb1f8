// Stand-in for the Weibo SDK (not served): only the members this app calls.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Declares far fewer methods than the SDK's interface; for example, it has no isWeiboAppInstalled.
 */
public interface IWeiboShareAPI {

    boolean registerApp();

    /**
     * Delivers the Weibo client's answer carried by the intent; false when it carries none.
     */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                        String token, WeiboAuthListener listener);
}
