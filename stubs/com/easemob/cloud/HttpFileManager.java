/*
 * Stand-in for the Easemob 2.x chat SDK (no registry serves it): downloads a chat file over HTTP
 * into a local path, on the calling thread, reporting progress in percent.
 */
package com.easemob.cloud;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpFileManager {
    private final String storageUrl;

    public HttpFileManager(Context context, String storageUrl) {
        this.storageUrl = storageUrl;
    }

    public void downloadFile(String remoteUrl, String localPath, Map<String, String> headers, CloudOperationCallback callback) {
        String url = remoteUrl.startsWith("http") ? remoteUrl : storageUrl + remoteUrl;
        File file = new File(localPath);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (conn.getResponseCode() != 200) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLengthLong();
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        callback.onProgress((int) (done * 100 / total));
                    }
                }
            }
            callback.onSuccess(localPath);
        } catch (Exception e) {
            file.delete();
            callback.onError(String.valueOf(e.getMessage()));
        }
    }
}
