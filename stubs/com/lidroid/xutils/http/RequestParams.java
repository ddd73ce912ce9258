/* Stand-in for xUtils 2.x (no registry serves it): form fields of a request. */
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    final Map<String, String> body = new LinkedHashMap<String, String>();

    /**
     * A repeated name replaces its earlier value here, while xUtils keeps both.
     */
    public void addBodyParameter(String name, String value) {
        body.put(name, value);
    }

    public Map<String, String> getBodyParams() {
        return body;
    }
}
