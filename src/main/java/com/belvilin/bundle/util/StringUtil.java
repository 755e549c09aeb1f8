/*
 * A single null-tolerant emptiness test for text.
 */
package com.belvilin.bundle.util;

public class StringUtil {

    /**
     * True for null and for "". Blank text such as " " is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
