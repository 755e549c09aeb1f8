/*
 * Keeps only Chinese characters and two dot characters in typed or pasted text. Returning null
 * tells Android to accept the text unchanged.
 */
package com.belvilin.user.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter of a real (ID card) name: keeps Chinese characters and the middle dot of
 * transliterated names, and drops every other character typed or pasted.
 */
public class RealnameFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Sized to the incoming text, the most that can be kept.
        StringBuilder kept = new StringBuilder(end - start);
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isNameChar(c)) {
                kept.append(c);
            } else {
                // Any dropped character forces a replacement. For example, pasting "张a三" inserts
                // "张三".
                changed = true;
            }
        }
        // null keeps the input as it is
        return changed ? kept.toString() : null;
    }

    private static boolean isNameChar(char c) {
        return (c >= '\u4e00' && c <= '\u9fa5') || c == '\u00b7' || c == '\u2022';
    }
}
