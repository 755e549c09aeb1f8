/*
 * Builds a download file name from the current millisecond timestamp plus the first image
 * extension found in the URL.
 */
package com.belvilin.user.webview.help;

import com.belvilin.bundle.util.LogUtil;

/**
 * 根据URL进行解析，获得图片名称
 */

public class ImageNameDecode {
    //获得图片名称

    public static String getImageNameByUrl(String imgUrl){
        String fileName = System.currentTimeMillis() + "";
        LogUtil.e("imageName="+fileName);
        // Checked in order jpg, jpeg, png; "x/a.png" at time 123 gives "123.png", and no match
        // leaves just "123".
        if(imgUrl.contains(ImageSuffix.IMG_JPG)){
            fileName = fileName + ImageSuffix.IMG_JPG;
        }else if(imgUrl.contains(ImageSuffix.IMG_JPEG)){
            fileName = fileName + ImageSuffix.IMG_JPEG;
        }else if(imgUrl.contains(ImageSuffix.IMG_PNG)){
            fileName = fileName + ImageSuffix.IMG_PNG;
        }
        return fileName;
    }
}
