/*
 * Stateless helper; decrypt never reads its argument, so any input, null included, gives the same
 * result.
 */
package com.belvilin.user.pay.alipay;

/**
 * Stands in for the decoder of the key the server sends hidden (AliPayUtils.aliPay reads it).
 */
public class DecodingUtils {

    /**
     * The decoding is not part of this build: nothing is decoded and null is returned, so
     * AliPayUtils.aliPay stops before signing or paying.
     */
    public static String decrypt(String encrypted) {
        return null;
    }
}
