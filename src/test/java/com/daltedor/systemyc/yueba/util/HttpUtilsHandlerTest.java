/*
 * Checks that HttpUtilsHandler reports a 200 answer whose body is not the expected JSON through
 * onFailure rather than onSuccess: the request is sent, each callback writes its own marker, and
 * the main looper runs until one of them has.
 */
package com.daltedor.systemyc.yueba.util;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HttpUtilsHandlerTest extends AppTestBase {

    @Test
    public void aPageInsteadOfAnAnswerIsHeardAsAFailure() {
        // A one-slot array, because the anonymous callback cannot assign a local; null means no
        // callback has run yet.
        final String[] heard = {null};
        // a web page, not a JSON answer, comes back with 200
        new HttpUtilsHandler().send(HttpRequest.HttpMethod.GET, "http://api.server.example/v1/hot/details/1.form",
                new HttpUtilsHandler.HttpNewDataCallback() {
                    public void onFailure(HttpException error, String msg) {
                        heard[0] = "failure";
                    }

                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        heard[0] = "success";
                    }
                }, context);
        waitFor("an answer", () -> heard[0] != null);
        assertEquals("failure", heard[0]);
    }
}
