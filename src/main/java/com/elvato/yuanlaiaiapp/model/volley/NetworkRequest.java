/*
 * StringRequest variant that always decodes the reply as UTF-8. One constructor appends query
 * parameters to the URL.
 */
package com.elvato.yuanlaiaiapp.model.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.nio.charset.Charset;
import java.util.List;

/**
 * 字符串请求，回复按 UTF-8 解码
 */
public class NetworkRequest extends StringRequest {

    public NetworkRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public NetworkRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /** 参数拼在地址后面 */
    public NetworkRequest(String url, List<NameValuePair> params, Response.Listener<String> listener, Response.ErrorListener errorListener, int method) {
        // Empty params leave the URL unchanged; otherwise the pairs are form-encoded, so a=1 and
        // b=x y give url?a=1&b=x+y. A "?" is always added, so the URL must not already carry a
        // query.
        super(method, params.isEmpty() ? url : url + "?" + URLEncodedUtils.format(params, "UTF-8"), listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The charset named in the response headers is not used.
        return Response.success(new String(response.data, Charset.forName("UTF-8")), HttpHeaderParser.parseCacheHeaders(response));
    }
}
