// Stand-in for the Weibo SDK (not served): only the members this app calls.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

    public String transaction;
    public WeiboMultiMessage multiMessage;
}
