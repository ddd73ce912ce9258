/*
 * Stand-in for xUtils 2.x (no registry serves it): form requests and file downloads over
 * HttpURLConnection on a background thread, with the callback run on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * This stub returns nothing, while xUtils returns a handler that can cancel the request.
     * onLoading is never called here, while xUtils reports progress through it.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<String> callback) {
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder form = new StringBuilder();
                    if (params != null) {
                        for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
                            if (form.length() > 0) {
                                form.append('&');
                            }
                            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                        }
                    }
                    boolean post = method == HttpRequest.HttpMethod.POST;
                    HttpURLConnection c = (HttpURLConnection) new URL(post || form.length() == 0 ? url : url + "?" + form).openConnection();
                    if (post) {
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = c.getOutputStream();
                        out.write(form.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    int code = c.getResponseCode();
                    // Only status 200 counts as success here, while xUtils accepts any status
                    // below 300.
                    if (code != 200) {
                        fail(callback, new HttpException(code, "HTTP " + code));
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(c.getInputStream(), body);
                    succeed(callback, new ResponseInfo<String>(body.toString("UTF-8"), code));
                } catch (IOException e) {
                    fail(callback, new HttpException(0, e.getMessage()));
                }
            }
        }).start();
    }

    /**
     * There is no resume and no progress callback here, and this stub returns no handler, unlike
     * xUtils.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callback) {
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    int code = c.getResponseCode();
                    if (code != 200) {
                        fail(callback, new HttpException(code, "HTTP " + code));
                        return;
                    }
                    File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    copy(c.getInputStream(), out);
                    out.close();
                    succeed(callback, new ResponseInfo<File>(file, code));
                } catch (IOException e) {
                    fail(callback, new HttpException(0, e.getMessage()));
                }
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
    }

    private <T> void succeed(final RequestCallBack<T> callback, final ResponseInfo<T> info) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(info);
            }
        });
    }

    private <T> void fail(final RequestCallBack<T> callback, final HttpException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e, e.getMessage());
            }
        });
    }
}
