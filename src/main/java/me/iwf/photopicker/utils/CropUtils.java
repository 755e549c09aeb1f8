/*
 * File helpers for the cropper. generateUri names a new JPEG path in a folder on external storage,
 * saveBmp writes a bitmap to such a path, and clearCropCacheDir empties the folder. All three
 * build the folder path from getCropCacheFolderPath.
 */
package me.iwf.photopicker.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropUtils {
    public static final String TAG = CropUtils.class.getSimpleName();
    public static final String CROP_CACHE_FOLDER = "PhotoCropper";

    /**
     * Returns true only when the write succeeded and flushing and closing did not throw. The
     * bitmap is recycled during cleanup, so callers must not draw it afterwards.
     */
    public static boolean saveBmp(File cropFile,Bitmap mCroppedImage){
        boolean saved = false;
        if(!cropFile.exists()){
            try {
                // A failed create is only logged. Opening the FileOutputStream below still
                // attempts to create the file.
                cropFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileOutputStream fos = null;
        // The image is compressed to JPEG at quality 100 entirely in memory before the file is
        // opened.
        mCroppedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            // Passing false truncates the file, so any existing file at this path is overwritten.
            fos = new FileOutputStream(cropFile, false);
            fos.write(baos.toByteArray());
            saved = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                }
                baos.close();
                if (fos != null) {
                    fos.close();
                }
                if(mCroppedImage != null){
                    mCroppedImage.recycle();
                }
            } catch (IOException e) {
                saved = false;
                e.printStackTrace();
            }
        }
        return saved;
    }


    public static Uri generateUri() {
        File cacheFolder = new File(getCropCacheFolderPath());
        if (!cacheFolder.exists()) {
            try {
                // mkdir creates only the last folder level, and a failure is logged but not
                // reported to the caller.
                boolean result = cacheFolder.mkdir();
                Log.d(TAG, "generateUri " + cacheFolder + " result: "
                        + (result ? "succeeded" : "failed"));
            } catch (Exception e) {
                Log.e(TAG, "generateUri failed: " + cacheFolder, e);
            }
        }
        // The name comes from the current millisecond, so two calls within the same millisecond
        // return the same path.
        String fileName = String.format("image-%d.jpg",
                System.currentTimeMillis());
        return Uri.fromFile(cacheFolder).buildUpon().appendPath(fileName)
                .build();
    }

    /**
     * Clear the crop cache
     *
     * @return true if the cache folder exists and could be listed
     */
    public static boolean clearCropCacheDir() {
        File cacheFolder = new File(getCropCacheFolderPath());
        boolean res = false;
        final File[] files = cacheFolder.listFiles();
        // Only the folder's direct children are deleted. The result is true once the folder can be
        // listed, even if some deletes fail.
        if (cacheFolder.exists() && files != null) {
            res = true;
            for (int i = 0, size = files.length; i < size; i++) {
                boolean result = files[i].delete();
                Log.d(TAG, "Delete " + files[i].getAbsolutePath()
                        + (result ? " succeeded" : " failed"));
            }
        }
        return res;
    }

    public static String getCropCacheFolderPath() {
        return Environment.getExternalStorageDirectory() + File.separator
                + CROP_CACHE_FOLDER;
    }

}
