/*
 * Stand-in for the xUtils 2 library, which is not served here: the answer HttpUtils hands to
 * RequestCallBack.onSuccess; result is the response body as a String.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ResponseInfo{result=" + result + "}";
    }
}
