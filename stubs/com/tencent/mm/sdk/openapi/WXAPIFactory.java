// Stand-in for the WeChat SDK (not served): only the members this app calls.
// WeChat Pay here is a billing stand-in: it answers unpaid (ERR_USER_CANCEL) unless a test's own
// call to setPayResultForTests has set another answer.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static volatile int sPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;

    /**
     * For tests only (the app never calls it): the errCode the next WeChat Pay answers with.
     * Until a test sets it, every payment answers ERR_USER_CANCEL (unpaid).
     */
    public static void setPayResultForTests(int errCode) {
        sPayResult = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * This stub ignores appId and checkSignature, and every call returns a new instance tied to
     * the given context.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    /**
     * Shares are accepted and go nowhere. A PayReq is answered the way WeChat answers: it opens
     * the app's wxapi.WXPayEntryActivity with the answer, which handleIntent then delivers.
     */
    private static class StandInApi implements IWXAPI {
        private static final String EXTRA_PAY_ERR_CODE = "stand_in_wxapi_pay_err_code";
        private static final String EXTRA_TRANSACTION = "stand_in_wxapi_transaction";

        private final Context mContext;

        StandInApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof PayReq) {
                Intent answer = new Intent();
                answer.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
                answer.putExtra(EXTRA_PAY_ERR_CODE, sPayResult);
                answer.putExtra(EXTRA_TRANSACTION, req.transaction);
                if (!(mContext instanceof Activity)) {
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    mContext.startActivity(answer);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
            // A share or any other non-pay request is reported as sent, though this stub sends
            // nothing.
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only the intents that sendReq above builds carry this extra, so any other intent
            // gives false in this stub.
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_PAY_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_PAY_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
