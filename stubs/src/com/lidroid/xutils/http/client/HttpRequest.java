/*
 * Stand-in for the xUtils 2 library, which is not served here: only the nested HttpMethod enum
 * that the app passes to HttpUtils.send (GET and POST are the values it uses).
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
