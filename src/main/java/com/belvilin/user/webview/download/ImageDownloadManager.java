/*
 * Runs one image download as an AsyncTask. doInBackground checks its three string params, makes
 * the directory, streams the HTTP body into the file and returns the file, or null. onPostExecute
 * then turns that result into a toast on the main thread. Any failure along the way gives null,
 * and a partly written file is deleted. An AsyncTask instance can be executed only once, so each
 * download needs a new instance; each download also builds its own OkHttpClient.
 */
package com.belvilin.user.webview.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvilin.bundle.util.ToastUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载图片: execute(imgName, imgUrl, imgDir) downloads imgUrl into imgDir/imgName off the main
 * thread and toasts where it was saved, or that saving failed.
 */
public class ImageDownloadManager extends AsyncTask<String, Void, File> {

    /**
     * Used only for the result toast.
     */
    private Context mContext;

    public ImageDownloadManager(Context context) {
        // The application context outlives the screen that started the download.
        this.mContext = context.getApplicationContext();
    }

    /**
     * @param params [0] file name, [1] image url, [2] directory
     * @return the saved file, or null when anything failed (a partial file is deleted)
     */
    @Override
    protected File doInBackground(String... params) {
        // A missing param ends the task with null, which shows the failure toast.
        if (params == null || params.length < 3) {
            return null;
        }
        String name = params[0];
        String url = params[1];
        String dir = params[2];
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url) || TextUtils.isEmpty(dir)) {
            return null;
        }
        File dirFile = new File(dir);
        // mkdirs also creates missing parent directories. If the directory can't be made, there is
        // nowhere to write.
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            return null;
        }
        // If a file with this name exists, FileOutputStream truncates it and overwrites it.
        File imgFile = new File(dirFile, name);
        Response response = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            Request request = new Request.Builder().url(url).build();
            // execute() blocks, which is allowed here because doInBackground runs on a worker
            // thread.
            response = new OkHttpClient().newCall(request).execute();
            // This returns before the FileOutputStream is opened, so no file exists yet and none
            // needs deleting.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            in = response.body().byteStream();
            out = new FileOutputStream(imgFile);
            // Copies in 8 KiB chunks until read returns -1. A 20000-byte image, for example, is
            // written as 8192 + 8192 + 3616 bytes.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return imgFile;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial file so a half-written image is not left in the directory.
            imgFile.delete();
            return null;
        } finally {
            // Runs on every path, including the early null return after the status check.
            closeQuietly(in);
            closeQuietly(out);
            if (response != null) {
                response.close();
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            ToastUtils.toast(mContext, "图片已保存到" + file.getAbsolutePath());
        } else {
            ToastUtils.toast(mContext, "图片保存失败");
        }
    }

    /**
     * Errors from close are dropped because the copy has already succeeded or failed by then.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
