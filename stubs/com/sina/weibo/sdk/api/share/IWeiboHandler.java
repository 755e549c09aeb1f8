// Stand-in for the Weibo SDK (not served): only the members this app calls.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    /**
     * The SDK also declares a Request interface here; this stub has only Response.
     */
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
