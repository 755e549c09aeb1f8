/*
 * Builds app file paths as root/typeFolder/name. getRoot picks app-specific external storage when
 * it is mounted and falls back to internal storage, and getFileType maps an extension to a type
 * folder. The getFileDir overloads create folders, getFilePath only computes a path, and the
 * create* methods make the folder and, if asked, an empty file. The root is chosen again on every
 * call, so paths can move between storages if the mount state changes.
 */
package com.belvilin.bundle.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Where the app keeps its files: under the app's own folder on external storage when it is
 * mounted (no permission needed), else under its internal files folder. Files are sorted into one
 * folder per type ("image", "apk", ...), chosen from the file name's extension.
 */
public class StorageUtil {

    /**
     * Folders of the numbered types of getFileDir(Context, int, String); 6 is the cache.
     */
    private static final String[] TYPE_DIRS = {"file", "image", "audio", "video", "apk", "download", "cache"};

    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount falls back to internal storage.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The type folder of a file name: "image", "audio", "video", "apk" or "file".
     */
    public static String getFileType(String fileName) {
        String ext = "";
        if (fileName != null) {
            // lastIndexOf uses the last dot, so "a.tar.gz" gives "gz". A name without a dot, or
            // one that ends with a dot, gives "" and then "file".
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0) {
                // Locale.US keeps "PHOTO.JPG" mapping to "jpg" whatever the device language is.
                ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
            }
        }
        if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")
                || ext.equals("bmp") || ext.equals("webp")) {
            return "image";
        } else if (ext.equals("mp3") || ext.equals("amr") || ext.equals("aac") || ext.equals("wav")) {
            return "audio";
        } else if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("avi")) {
            return "video";
        } else if (ext.equals("apk")) {
            return "apk";
        }
        return "file";
    }

    /**
     * The folder dirName of the numbered type (see TYPE_DIRS), created if missing; an unknown number
     * counts as "file".
     */
    public static String getFileDir(Context context, int type, String dirName) {
        // For example, type 1 gives "image", while type 7 or -1 gives "file".
        String typeDir = (type >= 0 && type < TYPE_DIRS.length) ? TYPE_DIRS[type] : TYPE_DIRS[0];
        return getFileDir(context, typeDir, dirName);
    }

    /**
     * The folder dirName of the type folder fileType, created if missing.
     */
    public static String getFileDir(Context context, String fileType, String dirName) {
        File dir = new File(new File(getRoot(context), fileType), dirName);
        // mkdirs changes nothing when the folder exists. Its result is not checked, so the path is
        // returned even if creation failed.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The path of fileName in its type folder. Nothing is created.
     */
    public static String getFilePath(Context context, String fileName) {
        // For example, "a.png" resolves to root/image/a.png.
        return new File(new File(getRoot(context), getFileType(fileName)), fileName).getAbsolutePath();
    }

    /**
     * Creates the folder of getFilePath(context, fileName), not the file.
     */
    public static void createFileDir(Context context, String fileName) {
        // The parent is the type folder, so only that folder is created.
        new File(getFilePath(context, fileName)).getParentFile().mkdirs();
    }

    /**
     * Creates the folder and the empty file of getFilePath(context, fileName) if missing.
     */
    public static void createFilePath(Context context, String fileName) {
        File file = new File(getFilePath(context, fileName));
        file.getParentFile().mkdirs();
        try {
            // createNewFile leaves an existing file untouched.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File getRoot(Context context) {
        File root = null;
        if (isExternalStorageMounted()) {
            // getExternalFilesDir may return null when storage is unavailable, and the null check
            // then falls back to internal storage.
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        return root;
    }
}
