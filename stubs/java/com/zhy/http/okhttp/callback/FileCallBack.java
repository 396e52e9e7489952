/* Stand-in for okhttputils: a callback that saves the body to a file and reports progress. */
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        final long total = response.body().contentLength();
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                // With an unknown length (contentLength -1), progress is reported as 1.0 for every
                // chunk; okhttputils divides by the total as given, which yields negative values.
                final float progress = total > 0 ? sum * 1.0f / total : 1.0f;
                OkHttpUtils.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
