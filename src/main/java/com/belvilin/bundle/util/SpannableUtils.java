/*
 * Builds SpannableString values in which a sub-range is drawn at a fixed text size, optionally
 * with a colour, an underline, or a superscripted first character. Each method first returns null
 * for negative or reversed bounds. It then wraps span creation in a try that prints and swallows
 * any exception, so callers get null, a plain string, or a partly styled string. Every size is
 * multiplied by the display's scaledDensity and truncated to whole pixels. The overload taking a
 * SpannableString styles the caller's object in place.
 */
package com.belvilin.bundle.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

public class SpannableUtils {


    /**
     * 设置主副标题的样式
     *
     * @param NotAnyChangefontSize 常规字体大小
     * @param superFontSize        上标字体大小
     */
    public static SpannableString getMainPrice(Context context, String commonString, int start, int end,
                                               int NotAnyChangefontSize, int superFontSize) {
        SpannableString spanString = null;
        // Only negative or reversed bounds are checked here; an end past the text length makes
        // setSpan throw IndexOutOfBoundsException, which is caught below, so the plain, unstyled
        // string is returned.
        if (start < 0 || end < 0 || start > end) {
            return null;
        }
        Resources res = context.getResources();
        // scaledDensity includes the user's font-scale setting, so the pixel size follows the
        // system text size: 12 at 2.625 gives (int) 31.5 = 31.
        float fontScale = res.getDisplayMetrics().scaledDensity;
        try {
            spanString = new SpannableString(commonString);
            //设置常规字体大小
            AbsoluteSizeSpan spanFont = new AbsoluteSizeSpan((int) (NotAnyChangefontSize * fontScale));
            spanString.setSpan(spanFont, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // 首字符变成上标:
            SuperscriptSpan superscriptSpan = new SuperscriptSpan();
            // The superscript and its size always cover index 0 only, whatever start and end are;
            // on an empty string this setSpan throws, leaving only the range size span.
            spanString.setSpan(superscriptSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置上标字体大小
            AbsoluteSizeSpan superFont = new AbsoluteSizeSpan((int) (superFontSize * fontScale));
            // When start is 0, character 0 carries this span as well as the range size span.
            spanString.setSpan(superFont, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            // Spans set before the failure stay on the returned string.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spanString;
    }

    /**
     * 设置字符串中的特定内容为下划线内容
     *
     * @param context      上下文
     * @param commonString 要处理的字符串
     * @param start        特定内容要设置下划线的 开始地址
     * @param end          特定内容要设置下划线的结束地址
     * @param mColor       特定内容的文字颜色值
     */
    public static SpannableString getDiffUnLindStyle(Context context, String commonString, int start, int end,
                                                     int fontSize, String mColor) {
        SpannableString spanString = null;
        if (start < 0 || end < 0 || start > end) {
            return null;
        }
        try {
            Resources res = context.getResources();
            float fontScale = res.getDisplayMetrics().scaledDensity;
            spanString = new SpannableString(commonString);
            //设置常规字体大小
            AbsoluteSizeSpan spanFont = new AbsoluteSizeSpan((int) (fontSize * fontScale));
            // The three flags differ, but the text of a SpannableString cannot change, so the
            // flags matter only once these spans are copied into editable text.
            spanString.setSpan(spanFont, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            //设置字符串中特定内容的颜色
            ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.parseColor(mColor));
            spanString.setSpan(spanColor, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            //设置下划线
            CharacterStyle UnLindspan = new UnderlineSpan();
            spanString.setSpan(UnLindspan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return spanString;
    }


    /**
     * 设置字符串中的特定内容的颜色
     *
     * @param context      上下文
     * @param commonString 要处理的字符串
     * @param start        特定内容的 开始地址
     * @param end          特定内容的 结束地址
     * @param mColor       特定内容的颜色值
     * @param mFontSize    特定内容的字体大小
     */
    public static SpannableString getDiffStyle(Context context, String commonString, int start, int end,
                                               int mFontSize, String mColor) {
        SpannableString spanString = null;
        // Unlike the other methods, an end beyond the text length returns null rather than an
        // unstyled string; a null commonString skips this length check.
        if (start < 0 || end < 0 || start > end || (commonString != null && end > commonString.length())) {
            return spanString;
        }

        try {
            Resources res = context.getResources();
            float fontScale = res.getDisplayMetrics().scaledDensity;
            spanString = new SpannableString(commonString);
            //设置字符串中特定内容的颜色
            ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.parseColor(mColor));
            //设置常规字体大小
            AbsoluteSizeSpan spanFont = new AbsoluteSizeSpan((int) (mFontSize * fontScale));

            // Both spans are built before either is attached, so an invalid colour string leaves
            // the returned string with no spans at all.
            spanString.setSpan(spanFont, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanString.setSpan(spanColor, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spanString;
    }


    /**
     * 设置字符串中的特定内容的颜色
     *
     * @param context
     * @param mSpannableString 要处理的字符串
     * @param start            开始地址
     * @param end              结束地址
     */
    public static SpannableString getDiffStyle(Context context, SpannableString mSpannableString, int start, int end,
                                               int mFontSize, String mColor) {
        // The caller's SpannableString is styled in place and returned as the same reference, so
        // any spans already on it are kept and the new ones are added on top.
        SpannableString spanString = mSpannableString;
        if (start < 0 || end < 0 || start > end) {
            return null;
        }

        try {
            Resources res = context.getResources();
            float fontScale = res.getDisplayMetrics().scaledDensity;
            //设置字符串中特定内容的颜色
            ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.parseColor(mColor));
            //设置常规字体大小
            AbsoluteSizeSpan spanFont = new AbsoluteSizeSpan((int) (mFontSize * fontScale));

            // A null mSpannableString throws here; the exception is caught and null is returned.
            // An out-of-range end fails on this first setSpan, which leaves the caller's object
            // unchanged.
            spanString.setSpan(spanFont, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanString.setSpan(spanColor, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spanString;
    }


}
