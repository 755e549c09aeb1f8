/*
 * Builds intents for PhotoCropActivity that carry the source path under CROP_IMG_PATH, and starts
 * the activity for a result with PhotoCst.CROP_REQUEST_CODE. The fragment variant delivers the
 * result to that fragment's onActivityResult instead of the activity's.
 */
package me.iwf.photopicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import me.iwf.photopicker.PhotoCropActivity;
import me.iwf.photopicker.cst.PhotoCst;

public class PhotoCropIntent extends Intent{
    /**
     * Extra key that PhotoCropActivity reads to find the image to crop.
     */
    public static final String CROP_IMG_PATH = "c_img_path";

    public PhotoCropIntent(Context packageContext) {
        super(packageContext, PhotoCropActivity.class);
    }

    public static void startCropActivity(Activity activity,String imgPath){
        PhotoCropIntent intent = new PhotoCropIntent(activity);
        intent.putExtra(CROP_IMG_PATH,imgPath);
        activity.startActivityForResult(intent,PhotoCst.CROP_REQUEST_CODE);
    }

    public static void startCropActivity(Activity activity, Fragment fragment, String imgPath){
        PhotoCropIntent intent = new PhotoCropIntent(activity);
        intent.putExtra(CROP_IMG_PATH,imgPath);
        fragment.startActivityForResult(intent,PhotoCst.CROP_REQUEST_CODE);
    }


}
