/*
 * Image file extensions, matched against URLs to name downloaded images.
 */
package com.belvilin.user.webview.help;

/**
 * 图片名称类型
 */

public class ImageSuffix {
    public static final String IMG_JPG = ".jpg";
    public static final String IMG_JPEG = ".jpeg";
    public static final String IMG_PNG = ".png";
}
