/*
 * Appends a fixed resize query, built from the three constructor values, to an image URL.
 */
package com.belvilin.user.utils;

import android.text.TextUtils;

/**
 * Builds the URL of a smaller copy of a network image: the image server resizes by the query
 * "imageView2/2" (fit inside width x height) with the given quality, as HtmlUtil's template does.
 * For example new TinyImg(240, 160, 90).tiny("http://img/a.jpg") gives
 * "http://img/a.jpg?imageView2/2/q/90/interlace/1/w/240/h/160".
 */
public class TinyImg {

    /**
     * These are placed after "/w/" and "/h/" in the query, and quality after "/q/".
     */
    private final int width;
    private final int height;
    private final int quality;

    /**
     * The values are not checked, so zero or negative numbers go into the URL as they are.
     */
    public TinyImg(int width, int height, int quality) {
        this.width = width;
        this.height = height;
        this.quality = quality;
    }

    /**
     * Returns the URL unchanged when it is null or empty, so loaders show their error image.
     */
    public String tiny(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The query always starts with "?". A URL that already has a query gets this one appended
        // after it.
        return url + "?imageView2/2/q/" + quality + "/interlace/1/w/" + width + "/h/" + height;
    }
}
