/*
 * Stand-in for the xUtils 2 library, which is not served here: the error HttpUtils reports for a
 * non-2xx status or an IO failure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
