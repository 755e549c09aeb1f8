/*
 * Splits the pay result string by finding each known part's "key={" marker. A value ends where the
 * nearest later marker begins, or at the end of the string, and then loses one closing brace. Only
 * resultStatus and result are kept; memo serves only as a boundary.
 */
package com.belvilin.user.pay.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果: parses the string PayTask.pay returns,
 * resultStatus={9000};memo={...};result={...}. A missing part reads as null.
 */
public class PayResult {
    private static final String RESULT_STATUS = "resultStatus";
    private static final String MEMO = "memo";
    private static final String RESULT = "result";
    private static final String[] KEYS = {RESULT_STATUS, MEMO, RESULT};

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, RESULT_STATUS);
        result = getValue(rawResult, RESULT);
    }

    /**
     * The value between "key={" and the "}" that closes it: the one before the next part, or the
     * last one of the string. Braces inside the value (the signed result holds some) are kept.
     */
    private static String getValue(String raw, String key) {
        int start = findKey(raw, key, 0);
        if (start < 0) {
            return null;
        }
        // Skips the "={" after the key. For "resultStatus={9000};memo={}" the key starts at 0, so
        // the value starts at 14; memo starts at 20, so end becomes 19, and "9000}" loses its
        // brace to give "9000".
        int valueStart = start + key.length() + 2;
        int end = raw.length();
        for (String other : KEYS) {
            int next = findKey(raw, other, valueStart);
            // Keeps the smallest boundary, so the part right after this one wins whatever order
            // the parts come in.
            if (next >= 0 && next - 1 < end) {
                // the ';' before the next part
                end = next - 1;
            }
        }
        String value = raw.substring(valueStart, end);
        if (value.endsWith("}")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * Index of "key={" at the start of the string or right after a ';', or -1.
     */
    private static int findKey(String raw, String key, int from) {
        String prefix = key + "={";
        int i = raw.indexOf(prefix, from);
        while (i >= 0) {
            // A match that is not at the start and not after ';' lies inside some value, so the
            // search moves on past it.
            if (i == 0 || raw.charAt(i - 1) == ';') {
                return i;
            }
            i = raw.indexOf(prefix, i + 1);
        }
        return -1;
    }

    /**
     * @return 9000 paid, 8000 being confirmed, anything else failed or cancelled
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
