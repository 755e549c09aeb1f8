/*
 * Small file helpers: an MD5 hex name for any text, launching the package installer on an APK, and
 * deleting a file by path. The methods share no state. installApk picks a content URI or a file
 * URI by API level, and it prints launch failures instead of throwing them.
 */
package com.belvilin.bundle.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

    /**
     * The MIME type that the system installer's intent filter matches.
     */
    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * The lower-case hex MD5 of the text's UTF-8 bytes, 32 characters.
     */
    public static String getMd5FileName(String text) {
        try {
            // MD5 always yields 16 bytes, which become 32 hex characters below.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask after the shift strips sign extension. For byte 0xA3 (-93), >> 4 gives
                // -6, and & 0xf gives 10, which becomes 'a'; then 3 gives '3', so the pair is
                // "a3". forDigit produces lower case.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so these branches only turn checked
            // exceptions into unchecked ones.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the system installer on the APK. From Android 7 the file is shared through the app's
     * FileProvider (authority: package name + ".fileprovider", declared in the manifest).
     */
    public static void installApk(File apkFile, Context context) {
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context, such as the Application, start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                // Without this grant the installer could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, APK_MIME);
            context.startActivity(intent);
        } catch (IllegalArgumentException e) {
            // the file is outside the FileProvider's paths
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            // This is reached when no installed app handles the APK type; the failure is only
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file at path; true when it is gone afterwards.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A path that does not exist counts as deleted. A non-empty directory fails to delete and
        // gives false.
        return !file.exists() || file.delete();
    }
}
