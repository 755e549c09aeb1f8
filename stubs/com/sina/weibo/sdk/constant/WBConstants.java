// Stand-in for the Weibo SDK (not served): only the members this app calls.
package com.sina.weibo.sdk.constant;

public class WBConstants {

    /**
     * BaseResponse.errCode values.
     */
    public interface ErrorCode {
        int ERR_OK = 0;
        int ERR_CANCEL = 1;
        int ERR_FAIL = 2;
    }
}
