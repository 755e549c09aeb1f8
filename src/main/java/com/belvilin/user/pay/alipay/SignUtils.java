/*
 * Decodes a base64 PKCS#8 key, signs the content with it and returns the signature in base64;
 * every failure comes back as null.
 */
package com.belvilin.user.pay.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signature of the order info for Alipay.
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * @param content    text to sign, UTF-8
     * @param privateKey PKCS#8 RSA private key, base64
     * @return the SHA1withRSA signature, base64 on one line; null if the key or signing fails
     */
    public static String sign(String content, String privateKey) {
        try {
            // Base64.DEFAULT accepts line breaks in the key text.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyFactory.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes(DEFAULT_CHARSET));
            // NO_WRAP keeps the signature on one line so it can go straight into the pay string.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
