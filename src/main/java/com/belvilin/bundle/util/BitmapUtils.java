/*
 * Image helpers that work on file paths and Bitmaps. getBitmap decodes a file at a reduced size,
 * getBitmapDegree reads the turn its EXIF data asks for, rotateBitmapByDegree applies that turn,
 * compressImage shrinks the encoded size and saveBmp writes the result out. Each method is static
 * and stands alone, so callers chain them in whatever order they need. Running out of memory comes
 * back as null, and read or write failures come back as a neutral value or a printed trace.
 */
package com.belvilin.bundle.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Decodes the image file scaled down by a power of two while it stays at least width x height
     * (a 4000x3000 photo asked for 300x300 decodes at 500x375). Null when the file cannot be
     * decoded.
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating any pixels, and a
        // file that is not a decodable image leaves them not positive.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The next halving must still keep both sides at or above the request, so the decoded
        // bitmap is never smaller than asked in either dimension unless the source already is.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        // The flag must be cleared, or the second decodeFile would again return bounds only and no
        // bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * A new bitmap from the image encoded as JPEG at the highest quality (100, 90, ... 10) that
     * fits in maxKb kilobytes, or at quality 10 if none does. Null for a null image. The source is
     * left as it is.
     */
    public static Bitmap compressImage(Bitmap image, int maxKb) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // For example, maxKb 100 gives a limit of 102400 bytes. Each pass re-encodes the original
        // bitmap, so loss does not pile up, and the loop stops at quality 10 even if the output is
        // still over the limit.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            // The buffer is reset so that out.size() measures only the newest attempt.
            out.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // The decoded copy has the source's pixel size but carries the JPEG artifacts of the
        // chosen quality.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The clockwise rotation (0, 90, 180 or 270) the photo's EXIF orientation asks for; 0 when the
     * file has none or cannot be read.
     */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as NORMAL. Flipped and transposed orientations fall to the
            // default branch and give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A new bitmap turned clockwise by degree; null when there is no memory for it. The source is
     * left as it is.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // With filter true the result is smoothed. At 90 or 270 degrees the width and height
            // of the result are swapped.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Writes the bitmap into file as JPEG (quality 90), replacing its content.
     */
    public static void saveBmp(File file, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Flushing before close makes buffered bytes reach the file. An IOException is only
            // printed, so the caller gets no signal that the write failed.
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // out stays null when opening the file failed, so close runs only on a stream that was
            // opened.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
