// Stand-in for the Weibo SDK (not served): only the members this app calls.
package com.sina.weibo.sdk.api.share;

/**
 * The Weibo client's answer; errCode is one of WBConstants.ErrorCode.
 */
public class BaseResponse {

    /**
     * The SDK's BaseResponse is abstract; this one can be created directly.
     */
    public int errCode;
    public String errMsg;
}
