// Stand-in for the Weibo SDK (not served): only the members this app calls.
package com.sina.weibo.sdk.api;

/**
 * Has no textObject field, unlike the SDK's message.
 */
public class WeiboMultiMessage {

    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
