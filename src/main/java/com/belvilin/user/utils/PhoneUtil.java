/*
 * A simple format check for mainland mobile numbers.
 */
package com.belvilin.user.utils;

import java.util.regex.Pattern;

public class PhoneUtil {

    /**
     * This is 1 followed by exactly ten digits. "13800000000" matches, while "+8613800000000" or
     * "138 0000 0000" do not.
     */
    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^1\\d{10}$");

    /**
     * The simple check of a mainland mobile number: 11 digits starting with 1, nothing else (no
     * spaces, no +86). Null is not a number.
     */
    public static boolean isPhoneSimple(String phone) {
        return phone != null && MOBILE_SIMPLE.matcher(phone).matches();
    }
}
