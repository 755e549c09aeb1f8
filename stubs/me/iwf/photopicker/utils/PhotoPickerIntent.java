// Stand-in for the missing part of the PhotoPicker library (not served): only the members this
// app calls.
package me.iwf.photopicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.cst.PhotoCst;

public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    /**
     * Opens the picker for PhotoCst.SELECT_IMG_REQUEST_CODE; the result holds the chosen path under
     * PhotoCst.SELECTED_IMG_PATHS. In crop mode the chosen image goes through PhotoCropActivity
     * first and the cropped file's path is returned. photoCount is how many photos to pick; the
     * picker returns one per tap, so only 1 is served.
     */
    public static void startPhotoPicker(Activity activity, boolean isCrop, int photoCount) {
        PhotoPickerIntent intent = new PhotoPickerIntent(activity);
        intent.putExtra(PhotoCst.IS_CROP_MODE, isCrop);
        activity.startActivityForResult(intent, PhotoCst.SELECT_IMG_REQUEST_CODE);
    }
}
