// Stand-in for the okhttputils library (not served): only the members this app calls.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the response body to destFileDir/destFileName, reporting inProgress from 0 to 1 on the
 * main thread, then hands the file to onResponse.
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        return saveFile(response);
    }

    private File saveFile(Response response) throws IOException {
        ResponseBody body = response.body();
        final long total = body.contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        InputStream is = body.byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buf = new byte[2048];
            long sum = 0;
            int lastPercent = -1;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    int percent = (int) (sum * 100 / total);
                    // Posted only when the whole percent changes (10000 bytes in 2048-byte reads:
                    // 20, 40, 61, 81, 100); okhttputils posts after each read.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postProgress(sum * 1.0f / total, total);
                    }
                }
            }
            fos.flush();
            // With an unknown length, one final post of 1 and the byte count is made, where
            // okhttputils divides by that length.
            if (total <= 0) {
                postProgress(1.0f, sum);
            }
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
            fos.close();
        }
        return file;
    }

    private void postProgress(final float progress, final long total) {
        OkHttpUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                inProgress(progress, total);
            }
        });
    }
}
