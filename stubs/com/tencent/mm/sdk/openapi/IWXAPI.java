// Stand-in for the WeChat SDK (not served): only the members this app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /**
     * Delivers WeChat's answer carried by the intent to the handler; false when the intent
     * carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
