/*
 * Prepares album and camera images as file paths. compressBmp loads a source image through
 * BitmapUtils, compresses it, turns it upright by the file's orientation degree, and writes it to
 * a new timestamped JPEG whose path comes from generateUri and the compress cache folder. Gallery
 * picks and media ids are turned into file paths through MediaStore queries. getImgThumbnails
 * lists thumbnails behind a placeholder item. The camera flows all share one temp file from
 * getImgTmpURI: resultOkHandlePhotoImg compresses that file and then deletes it, and
 * resultCanclecHandlePhotoImg only deletes it.
 */
package com.belvilin.bundle.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvilin.bundle.album.AlbumCst;
import com.belvilin.bundle.album.AlbumItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：相册帮助类
 */
public class AlbumUtil {

    /**
     * Subfolder name passed to StorageUtil.getFileDir; every compressed output lands here.
     */
    private static final String COMPRESS_CACHE_FOLER = "CompressFolder";

    /**
     * Returns the new compressed file, or null in two cases: the generated path is empty (no
     * toast), or compression gives no bitmap (toast shown). The source file is only read here,
     * never changed or removed.
     */
    public static File compressBmp(File file, final Context context) {

        String path = file.getAbsolutePath();

        // Each call gets a fresh target name, so repeated compressions of the same source never
        // overwrite one another.
        Uri photoUri = generateUri(context);
        String filePath = photoUri.getPath();
        File compressedFile = null;
        if (!TextUtils.isEmpty(filePath)) {
            compressedFile = new File(filePath);
            // A failed create is only printed; the method still goes on to decode and save.
            if (!compressedFile.exists())
                try {
                    compressedFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            // BitmapUtils.getBitmap gets 300 by 300 as its size arguments, and compressImage then
            // works on that bitmap with 256.
            Bitmap bitmap = BitmapUtils.getBitmap(path, 300, 300);
            Bitmap newBitmap = BitmapUtils.compressImage(bitmap, 256);
            Bitmap bitmap_degree = null;
            // On this path the decoded bitmap is recycled here because the cleanup further down is
            // skipped by the early return.
            if (newBitmap == null) {
                Toast.makeText(context, "解析失败", Toast.LENGTH_SHORT).show();
                if (bitmap != null) {
                    bitmap.recycle();
                }
                return null;
            } else {
                // Rotation only happens for a positive degree. A zero degree, or a null result
                // from rotateBitmapByDegree, saves the unrotated compressed bitmap instead.
                int degree = BitmapUtils.getBitmapDegree(path);

                if (degree > 0)
                    bitmap_degree = BitmapUtils.rotateBitmapByDegree(newBitmap, degree);

                if (bitmap_degree == null)
                    BitmapUtils.saveBmp(compressedFile, newBitmap);
                else
                    BitmapUtils.saveBmp(compressedFile, bitmap_degree);
            }

            // Recycling runs only after saveBmp has finished, since the saved bitmap must still be
            // valid while it is written.
            if (bitmap_degree != null)
                bitmap_degree.recycle();
            newBitmap.recycle();
            bitmap.recycle();
        }

        return compressedFile;

    }

    /**
     * Builds a file Uri named image-<millis>.jpg in the compress cache folder; for a clock of 1000
     * ms the last segment is image-1000.jpg. The image file itself is created later, by
     * compressBmp.
     */
    public static Uri generateUri(Context context) {
        String filePrefix = "image";
        String fileName = filePrefix + "-" + System.currentTimeMillis();
        fileName = String.format("%s.jpg", fileName);
        String filePath = getCompressCacheFolderPath(context);

        Uri dirUri = Uri.fromFile(new File(filePath));
        return dirUri.buildUpon().appendPath(fileName).build();
    }

    /**
     * Single source of the cache location, shared by generateUri.
     */
    public static String getCompressCacheFolderPath(Context context) {
        return StorageUtil.getFileDir(context, 6, COMPRESS_CACHE_FOLER);
    }

    /**
     * Reads the DATA column from the first row the picked Uri returns. The result is an empty
     * string when there is no row or no cursor. Calling loadInBackground directly runs the query
     * synchronously on the calling thread.
     */
    public static String getAlbumPathFromResult(Context context, Intent result) {
        String[] proj = {MediaStore.Images.Media.DATA};

        Uri uri = result.getData();
        CursorLoader loader = new CursorLoader(context, uri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        String albumPath = "";
        if (cursor != null && cursor.moveToFirst()) {
            albumPath = cursor.getString(cursor.getColumnIndex(proj[0]));
        }
        // The close is outside the row check, so a cursor that has no rows is still closed.
        if (cursor != null) {
            cursor.close();
        }
        return albumPath;
    }

    //获取相机返回的相片Uri
    public static Uri getImgTmpURI(Context context) {
        // The name is fixed, so capture, the OK handler and the cancel handler all point at the
        // same temp file. The result is null when StorageUtil returns an empty path.
        String name = "takephoto_name.jpg";
        String tempPath = StorageUtil.getFilePath(context, name);
        Uri photoURI = null;
        if (!TextUtils.isEmpty(tempPath)) {
            File file = new File(tempPath);
            StorageUtil.createFileDir(context, name);
            photoURI = Uri.fromFile(file);
        }
        return photoURI;
    }

    /**
     * Looks up the full-size image path for a media id in the external images table. The id is
     * joined straight into the selection, so id 42 becomes the clause _id=42. The result is null
     * when the cursor is null or has no rows.
     */
    public static String getOriImgPath(String ThumbnailsId, Context context) {
        String albumPath = null;

        ContentResolver contentResolver = context.getContentResolver();
        /**
         *  参数一：查询的内容提供起的uri
         * 参数二 ：获取哪些列
         * 参数三：获取行的条件
         * 参数四 ：查询条件的？占位符提供具体的值
         * 参数五：排序的规则
         */
        String[] thumbnailsProj = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA};
        Cursor thumbnailsCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                thumbnailsProj, MediaStore.Images.Media._ID + "=" + ThumbnailsId, null, null);
        if (thumbnailsCursor != null) {
            if (thumbnailsCursor.getCount() > 0) {
                thumbnailsCursor.moveToFirst();
                albumPath = thumbnailsCursor.getString(thumbnailsCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            thumbnailsCursor.close();
        }
        return albumPath;
    }

    /**
     * Index 0 is always a placeholder with id AlbumCst.PHOTO_ID and no thumb path. Real entries
     * follow it, so when there are no thumbnails the list holds only the placeholder.
     */
    public static List<AlbumItem> getImgThumbnails(Context context) {

        List<AlbumItem> galleryList = new ArrayList<AlbumItem>();
        ContentResolver contentResolver = context.getContentResolver();
        String[] thumbnailsProj = new String[]{MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};

        AlbumItem photoItem = new AlbumItem();
        photoItem.setId(AlbumCst.PHOTO_ID);
        galleryList.add(photoItem);

        Cursor thumbnailsCursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailsProj, null, null, null);

        if (thumbnailsCursor != null && thumbnailsCursor.moveToFirst()) {
            int _idColumn = thumbnailsCursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
            int image_idColumn = thumbnailsCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = thumbnailsCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);


            do {
                int _id = thumbnailsCursor.getInt(_idColumn);
                int image_id = thumbnailsCursor.getInt(image_idColumn);
                String image_path = thumbnailsCursor.getString(dataColumn);
                AlbumItem item = new AlbumItem();
                // The item takes the source image id, not the thumbnail row id. That value fits
                // the _ID lookup in getOriImgPath.
                item.setId(image_id);
                item.setThumbPath(image_path);
                //只添加文件仍然存在的缩略图
                File f = new File(image_path);
                // A thumbnail row whose file no longer exists on disk is dropped, so the list can
                // be shorter than the cursor.
                if (f != null && f.exists()) {
                    galleryList.add(item);
                }
            } while (thumbnailsCursor.moveToNext());
        }
        if (thumbnailsCursor != null) {
            thumbnailsCursor.close();
        }
        return galleryList;
    }

    /**
     * 通过uri 获取图片数量。
     * 参数一：MediaStore.Images.Media.EXTERNAL_CONTENT_URI
     * 参数二：sql 语句。“COUNT(1) AS count”
     *
     * @param context
     * @return 图片数量，查询失败时为0
     */
    public static int getCount(Activity context) {
        int count = 0;
        try {
            ContentResolver cr = context.getContentResolver();
            String[] columns = new String[]{"COUNT(1) AS count"};
            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
            // A null cursor throws here and lands in the catch. The loop leaves the value of the
            // last row in count.
            if (cur.moveToFirst()) {
                int ccount = cur.getColumnIndex("count");
                do {
                    count = cur.getInt(ccount);
                } while (cur.moveToNext());
            }
            cur.close();
        } catch (Exception ex) {
        }
        return count;
    }

    /**
     * An empty or null path and a failed compression both give an empty string here, never null.
     */
    public static String getCompressedBmpPath(String path, Context context) {
        String outPath = "";
        if (!TextUtils.isEmpty(path)) {
            File backFile = compressBmp(new File(path), context);

            if (backFile != null) {
                outPath = backFile.getAbsolutePath();
            }
        }
        return outPath;
    }

    /**
     * Returns the compressed file's path. The result is an empty string when uri is null or the
     * file is missing, but null when compression fails, so callers must check for both.
     */
    public static String resultOkHandlePhotoImg(Uri uri, Context context) {
        String outPath = "";
        if (uri != null) {
            File photoBackImg = new File(uri.getPath());
            if (photoBackImg.exists()) {
                String photoBackImgPath = photoBackImg.getAbsolutePath();
                File outFile = compressBmp(photoBackImg, context);
                if (outFile != null && outFile.exists()) {
                    outPath = outFile.getAbsolutePath();
                } else {
                    outPath = null;
                }

                // The delete comes after compressBmp because that method reads from this file. A
                // zero-length file is left in place.
                if (photoBackImg.exists() && photoBackImg.length() > 0) {
                    FileUtil.deleteFile(photoBackImgPath);
                }
            }
        }
        return outPath;
    }

    /**
     * Deletes the shared camera temp file, but only when it holds data. Without a storage path
     * there is no temp file.
     */
    public static void resultCanclecHandlePhotoImg(Context context) {
        Uri tmpUri = getImgTmpURI(context);
        if (tmpUri == null) {
            return;
        }
        String f = tmpUri.getPath();
        File file = new File(f);
        if (file.exists() && file.length() > 0) {
            FileUtil.deleteFile(f);
        }
    }
}
