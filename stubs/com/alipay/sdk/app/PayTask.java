// Stand-in for the Alipay SDK (not served): only the members this app calls.
// A billing stand-in: every payment answers unpaid (6001, user cancelled) unless a test's own call
// to setResultStatusForTests has set another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /**
     * The status a payment answers with while no test has set one: the user cancelled.
     */
    public static final String STATUS_USER_CANCEL = "6001";

    private static volatile String sResultStatus = STATUS_USER_CANCEL;

    /**
     * For tests only (the app never calls it): the resultStatus the next payments answer with,
     * e.g. "9000" (paid), "8000" (being confirmed), "4000" (failed); null restores "6001".
     */
    public static void setResultStatusForTests(String resultStatus) {
        sResultStatus = resultStatus == null ? STATUS_USER_CANCEL : resultStatus;
    }

    /**
     * The activity is ignored here, while the Alipay SDK uses it to open its payment screen.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Answers at once, without any payment, in Alipay's result format:
     * resultStatus={...};memo={...};result={...}
     */
    public String pay(String orderInfo, boolean showLoading) {
        String status = sResultStatus;
        String memo = STATUS_USER_CANCEL.equals(status) ? "用户取消" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
