/*
 * A plain holder for one gallery entry that is filled only through its two setters and has no
 * other behaviour.
 */
package com.belvilin.bundle.album;

/**
 * One picture of the device's gallery as AlbumUtil lists it: the image's id (-2 marks the
 * take-a-photo entry at the top) and the path of its thumbnail.
 */
public class AlbumItem {

    private int id;
    private String thumbPath;

    public void setId(int id) {
        this.id = id;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
