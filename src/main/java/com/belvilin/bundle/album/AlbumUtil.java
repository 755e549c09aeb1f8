/*
 * Prepares images for upload. A source path comes from an album pick through MediaStore or from
 * the camera's temp file; it is downscaled and compressed by BitmapUtils, rotated by the degree
 * read from the source, and written to a new file in a cache folder. compressBmp is the core step,
 * and getCompressedBmpPath and resultOkHandlePhotoImg wrap it for the two sources; the camera
 * original is deleted afterwards. Other methods query MediaStore for thumbnails, an original path
 * and the image count.
 */
package com.belvilin.bundle.album;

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

import com.belvilin.bundle.util.BitmapUtils;
import com.belvilin.bundle.util.FileUtil;
import com.belvilin.bundle.util.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlbumUtil
{
	private static final String COMPRESS_CACHE_FOLER = "CompressFolder";

	/**
	 * @param sourceFile
	 *            file bmp base on
	 * @param context
	 *            {@link Context}
	 * @return {@link File} which compressed to fit max size
	 */
	public static File compressBmp(File sourceFile, Context context)
	{
		// Each call writes a fresh timestamped file and leaves the source untouched.
		String sourceFileAbsolutePath = sourceFile.getAbsolutePath();
		String tempPath = generateUri(context).getPath();
		File outFile = null;
		// An empty target path leaves outFile null, so the method returns null without decoding.
		if (TextUtils.isEmpty(tempPath))
		{
			// no target path, nothing is written
		} else
		{
			outFile = new File(tempPath);
			// The output file is created before decoding, so it exists on disk even if compression
			// then fails.
			if (!outFile.exists())
				try
				{
					outFile.createNewFile();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			// Decodes with 300 by 300 passed as size bounds, then calls compressImage with 256. A
			// null result also covers a failed decode; it is reported by a toast and a null
			// return.
			Bitmap mSource = BitmapUtils.getBitmap(sourceFileAbsolutePath, 300, 300);
			Bitmap mResult;
			mResult = BitmapUtils.compressImage(mSource, 256);
			Bitmap mDegreeBmp = null;
			if (mResult == null)
			{
				Toast.makeText(context, "解析失败", Toast.LENGTH_SHORT).show();
				if (mSource != null)
					mSource.recycle();
				outFile = null;
			} else
			{
				int degree = BitmapUtils.getBitmapDegree(sourceFileAbsolutePath);
				// Rotation runs only for a positive degree. The rotated copy is written instead of
				// mResult, and every bitmap is recycled after saving.
				if (degree > 0)
					mDegreeBmp = BitmapUtils.rotateBitmapByDegree(mResult, degree);
				// --------写图片
				if (mDegreeBmp == null)
					BitmapUtils.saveBmp(outFile, mResult);
				else
					BitmapUtils.saveBmp(outFile, mDegreeBmp);
				if (mDegreeBmp != null)
					mDegreeBmp.recycle();
				mResult.recycle();
				mSource.recycle();
			}
		}
		return outFile;
	}

	public static Uri generateUri(Context context)
	{
		// The name is image-<current millis>.jpg under the cache folder, so two calls in the same
		// millisecond get the same file.
		return Uri.fromFile(new File(getCompressCacheFolderPath(context))).buildUpon()
				.appendPath(String.format("image-%d.jpg", System.currentTimeMillis())).build();
	}

	public static String getCompressCacheFolderPath(Context context)
	{
		return StorageUtil.getFileDir(context, 6, COMPRESS_CACHE_FOLER);
	}

	public static String getAlbumPathFromResult(Context context, Intent data)
	{
		// loadInBackground runs the query synchronously on the calling thread. When no row comes
		// back, the result is "".
		String projection[] = { MediaStore.Images.Media.DATA };
		Uri uri = data.getData();
		CursorLoader cursorLoader = new CursorLoader(context, uri, projection, null, null, null);
		Cursor cursor = cursorLoader.loadInBackground();
		String path = "";
		if (cursor != null && cursor.moveToFirst())
		{
			int colIdx = cursor.getColumnIndex(projection[0]);
			path = cursor.getString(colIdx);
		}
		if (cursor != null)
			cursor.close();
		return path;
	}

	public static Uri getImgTmpURI(Context context)
	{
		Uri oUri = null;
		// The name is fixed, so every capture reuses the same file and the cancel handler can find
		// it again by name. Returns null when StorageUtil gives no path.
		String tempPath = StorageUtil.getFilePath(context, AlbumCst.TMP_TAKEPHOTO_NAME);
		if (!TextUtils.isEmpty(tempPath))
		{
			File file = new File(tempPath);
			StorageUtil.createFileDir(context, AlbumCst.TMP_TAKEPHOTO_NAME);
			oUri = Uri.fromFile(file);
		}
		return oUri;
	}

	/**
	 * 获取下采样小图片中原图位置
	 * 
	 * @param ThumbnailsId
	 * @param context
	 */
	public static String getOriImgPath(String ThumbnailsId, Context context)
	{
		String oriPath = null;
		ContentResolver cr = context.getContentResolver();
		// The Thumbnails column constants share their names with the Media columns (_id and
		// _data). The query therefore matches an image by its own id in the Media table and
		// returns its file path, or null when there is no row.
		String[] projection = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Images.Thumbnails._ID + "=?", new String[] { String.valueOf(ThumbnailsId) }, null);
		if (null != cursor)
		{
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				oriPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
				cursor.close();
			} else
			{
				cursor.close();
			}
		}
		return oriPath;
	}

	/**
	 * The result always starts with a placeholder whose id is PHOTO_ID, so a device with no
	 * thumbnails yields a list of one. Real entries carry the original IMAGE_ID, usable with
	 * getOriImgPath, plus the thumbnail path.
	 */
	public static List<AlbumItem> getImgThumbnails(Context context)
	{
		AlbumItem photoItem = null;
		List<AlbumItem> galleryList = new ArrayList<AlbumItem>();

		ContentResolver cr = context.getContentResolver();
		String[] projection = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };

		// first entry stands for taking a photo
		photoItem = new AlbumItem();
		photoItem.setId(AlbumCst.PHOTO_ID);
		galleryList.add(photoItem);
		Cursor cursor = null;
		cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if (cursor != null && cursor.moveToFirst())
		{
			int _idColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
			int image_idColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
			int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
			do
			{
				int id = cursor.getInt(_idColumn);
				int image_id = cursor.getInt(image_idColumn);
				String image_path = cursor.getString(dataColumn);

				AlbumItem item = new AlbumItem();
				item.setId(image_id);
				item.setThumbPath(image_path);

				File f = new File(image_path);
				// Rows whose thumbnail file no longer exists on disk are skipped.
				if (f != null && f.exists())
				{
					galleryList.add(item);
				}

			} while (cursor.moveToNext());
		}
		if (cursor != null)
		{
			cursor.close();
		}

		return galleryList;
	}

	public static int getCount(Activity context)
	{
		int count = 0;
		try
		{
			ContentResolver cr = context.getContentResolver();
			// The projection puts an aggregate into the query so the single row holds the total.
			// Any failure, including a null cursor, is swallowed and yields 0.
			String[] columns = { "COUNT(1) AS count" };

			Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
			if (cur.moveToFirst())
			{
				int ccount = cur.getColumnIndex("count");
				do
				{
					count = cur.getInt(ccount);

				} while (cur.moveToNext());
			}
			cur.close();
		} catch (Exception e)
		{
		}
		return count;
	}

	/**
	 * Returns "" for an empty path or when compressBmp gives null; otherwise it returns the new
	 * file's absolute path.
	 */
	public static String getCompressedBmpPath(String path, Context context)
	{
		String outPath = "";
		if (!TextUtils.isEmpty(path))
		{
			File backFile = compressBmp(new File(path), context);
			if (backFile != null)
				outPath = backFile.getAbsolutePath();
		}
		return outPath;
	}

	/**
	 * Returns "" when uri is null or the photo is missing, and null when compression fails.
	 */
	public static String resultOkHandlePhotoImg(Uri uri, Context context)
	{
		String outPath = "";
		if (uri != null)
		{
			File photoBackImg = new File(uri.getPath());
			if (photoBackImg.exists())
			{
				// The path is captured before compressing because the original is deleted
				// afterwards whenever it is non-empty, whatever compressBmp returned.
				String photoBackImgPath = photoBackImg.getAbsolutePath();
				File outFile = compressBmp(photoBackImg, context);
				if (outFile != null && outFile.exists())
					outPath = outFile.getAbsolutePath();
				else
					outPath = null;
				// the original photo is removed once the compressed copy exists
				if (photoBackImg.exists() && photoBackImg.length() > 0)
					FileUtil.deleteFile(photoBackImgPath);
			}

		}
		return outPath;
	}

	/**
	 * Deletes the camera temp file found through getImgTmpURI, not through any Uri the caller
	 * holds, and only when that file holds data.
	 */
	public static void resultCanclecHandlePhotoImg(Context context)
	{
		Uri tmpUri = getImgTmpURI(context);
		if (tmpUri == null)
			return;
		String f = tmpUri.getPath();
		File file = new File(f);
		if (file.exists() && file.length() > 0)
			FileUtil.deleteFile(f);
	}
}
