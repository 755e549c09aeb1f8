// Stand-in for the WeChat SDK (not served): only the members this app calls.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/**
 * The message of a share: a media object with title, description and thumbnail.
 */
public class WXMediaMessage {

    /**
     * What a message carries (a web page here).
     */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;
    public Bitmap thumbImage;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap thumb) {
        this.thumbImage = thumb;
    }
}
