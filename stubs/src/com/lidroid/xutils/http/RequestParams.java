/*
 * Stand-in for the xUtils 2 library, which is not served here: it keeps the query-string and the
 * body parameters ({name, value} pairs, in the order they were added); HttpUtils sends them.
 */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> queryStringParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public List<String[]> getQueryStringParams() {
        return queryStringParams;
    }

    public List<String[]> getBodyParams() {
        return bodyParams;
    }
}
