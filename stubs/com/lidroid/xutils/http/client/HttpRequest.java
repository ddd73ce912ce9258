/* Stand-in for xUtils 2.x (no registry serves it): request methods. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { GET, POST }
}
