/*
 * Builds Volley request objects (NetworkRequest and MultipartRequest) for GET, POST, PUT, DELETE
 * and file uploads, but never queues them: callers add the result to the queue from
 * VolleyQueueController, as LoginPresenter does. POST and PUT supply form fields by overriding
 * getParams in an anonymous subclass that returns the caller's map, and POST first adds uid and
 * utoken from YLASharedPref. GET and DELETE pass a NameValuePair list and the method code to a
 * NetworkRequest constructor. No per-request state is kept, so a fresh helper per call behaves the
 * same as a shared one.
 */
package com.elvato.yuanlaiaiapp.model.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class RequestHelper {


    public String TAG = RequestHelper.class.getSimpleName();


    /**
     * Appends "?" plus the form-encoded pairs, so base with (a,1) and (b,"x y") becomes
     * base?a=1&b=x+y, and an empty list yields base followed by a bare "?".
     */
    private static String urlBuilder(String urlBase, List<NameValuePair> paramMap) {
        String url = urlBase;
        //拼接参数
        url += ("?" + URLEncodedUtils.format(paramMap, "UTF-8"));
        return url;
    }

    public NetworkRequest GetRequest(String urlBase, List<NameValuePair> paramMap, Response.Listener<String> successListener, Response.ErrorListener failureListener) {
        if (paramMap == null) {
            paramMap = new ArrayList<NameValuePair>();
        }
        // Because a null list is replaced with an empty one just above, the request is always
        // built with the list and Request.Method.GET.
        return ((paramMap == null) ? new NetworkRequest(urlBase, successListener, failureListener) : new NetworkRequest(urlBase, paramMap, successListener, failureListener, Request.Method.GET));
    }

    /**
     * The caller's map must be non-null and mutable, since uid and utoken are written into it and
     * overwrite any entries the caller put under those keys.
     */
    public NetworkRequest PostRequest(String urlBase, final Map<String, String> paramMap, Response.Listener<String> successListener, Response.ErrorListener failureListener) {
        paramMap.put("uid", YLASharedPref.getInstance().getUid());
        paramMap.put("utoken", YLASharedPref.getInstance().getToken());
        // The map is captured by reference rather than copied, so Volley's later getParams call,
        // made when it builds the form body, sees the map as it is at send time.
        return new NetworkRequest(Request.Method.POST, urlBase, successListener, failureListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paramMap;
            }
        };
    }

    /**
     * Unlike PostRequest, this adds no uid or utoken, so any credentials must already be in
     * paramMap.
     */
    public NetworkRequest PutRequest(String urlBase, final Map<String, String> paramMap, Response.Listener<String> successListener, Response.ErrorListener failureListener) {
        return new NetworkRequest(Request.Method.PUT, urlBase, successListener, failureListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paramMap;
            }
        };
    }

    /**
     * A null list is treated as empty, and the list and Request.Method.DELETE go to the same
     * constructor GetRequest uses.
     */
    public NetworkRequest DeleteRequest(String urlBase, List<NameValuePair> pramList, Response.Listener<String> successListener, Response.ErrorListener failureListener) {
        if (pramList == null) {
            pramList = new ArrayList<NameValuePair>();
        }
        String url = urlBuilder(urlBase, pramList);
        return new NetworkRequest(urlBase, pramList, successListener, failureListener, Request.Method.DELETE);
    }

    /**
     * Here the success listener comes before the error listener, the reverse of
     * moreMultipartRequest, and they are swapped into the constructor's error-first order.
     */
    public MultipartRequest singleMultipartRequest(String url, Response.Listener<String> successListener, Response.ErrorListener errorListener, String filePartName, File mFile, Map<String, String> optionalParams) {

        return new MultipartRequest(url, errorListener, successListener, filePartName, mFile, optionalParams);

    }

    /**
     * Same as singleMultipartRequest but takes a list of files under one part name, with the error
     * listener first.
     */
    public MultipartRequest moreMultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> successListener, String filePartName, List<File> mFiles, Map<String, String> optionalParams) {

        return new MultipartRequest(url, errorListener, successListener, filePartName, mFiles, optionalParams);
    }


}
