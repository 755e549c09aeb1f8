// Stand-in for the QQ SDK (Tencent Open API, not served): only the members this app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * There is no QQ here: a share goes nowhere and its listener is not called.
 */
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
    }

    /**
     * Always false in this stub, which handles no result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void releaseResource() {
    }
}
