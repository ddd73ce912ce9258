/*
 * Volley request that posts a multipart/form-data body built in memory and delivers the reply as a
 * UTF-8 string. The body holds the text parameters first, then each file under the same part name,
 * then the closing boundary. The boundary is fixed per instance, and getBodyContentType reports
 * that same value so the server can split the body.
 */
package com.elvato.yuanlaiaiapp.model.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * multipart/form-data 上传：每个文件放在 filePartName 下，参数作为文本段
 */
public class MultipartRequest extends Request<String> {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Chosen once per request from the creation time and shared by the parts written in getBody
     * and the header from getBodyContentType.
     */
    private final String boundary = "----yla" + System.currentTimeMillis();
    private final Response.Listener<String> mListener;
    private final String filePartName;
    private final List<File> files;
    private final Map<String, String> params;

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener, String filePartName, File file, Map<String, String> params) {
        this(url, errorListener, listener, filePartName, Collections.singletonList(file), params);
    }

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener, String filePartName, List<File> files, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.filePartName = filePartName;
        // A null file list becomes empty, so a request with only text parameters still gets a
        // valid body.
        this.files = files == null ? new ArrayList<File>() : files;
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each text part is a boundary line, a Content-Disposition header with the
                    // key, a UTF-8 text content type, a blank line, then the value and CRLF.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n");
                }
            }
            for (File file : files) {
                // File parts carry the file's own name as filename and a generic binary content
                // type, whatever the file holds.
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + filePartName
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    // Copies the file in 8 KB chunks until read returns -1, so every file is held
                    // in memory along with the rest of the body.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                // CRLF ends the file data before the next boundary line.
                write(out, "\r\n");
            }
            // The two trailing dashes mark the final boundary.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // getBody cannot throw IOException by its signature, so a read failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes(UTF8));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decoded as UTF-8 whatever charset the response headers name; cache headers are still
        // parsed.
        return Response.success(new String(response.data, UTF8), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
