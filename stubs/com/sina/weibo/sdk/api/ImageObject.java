// Stand-in for the Weibo SDK (not served): only the members this app calls.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public Bitmap image;

    /**
     * Keeps the Bitmap itself, while the Weibo SDK compresses it into imageData.
     */
    public void setImageObject(Bitmap bitmap) {
        this.image = bitmap;
    }
}
