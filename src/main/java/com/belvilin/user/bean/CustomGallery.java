/*
 * Holds one image path on the SD card and a selected flag that starts false.
 */
package com.belvilin.user.bean;

public class CustomGallery {

    public String sdcardPath;

    public boolean isSeleted = false;
}
