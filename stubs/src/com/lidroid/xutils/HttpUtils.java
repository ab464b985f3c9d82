/*
 * Stand-in for the xUtils 2 library, which is not served here. HttpUtils really sends the request
 * through okhttp3 on okhttp's background threads: query-string parameters are appended to the URL;
 * body parameters go in a form body for POST and into the query for GET. The callback gets the
 * response body text as ResponseInfo.result, or onFailure for a non-2xx status or an IO error,
 * always on the main thread. There is no HTTP cache here.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int timeout = 15 * 1000;

    public HttpUtils() {
    }

    public void configDefaultHttpCacheExpiry(long expiry) {
        // No HTTP cache in this stand-in: every request goes to the server.
    }

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        StringBuilder fullUrl = new StringBuilder(url);
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            appendQuery(fullUrl, params.getQueryStringParams());
            if (method == HttpRequest.HttpMethod.POST) {
                for (String[] p : params.getBodyParams()) {
                    form.add(p[0], p[1] == null ? "" : p[1]);
                }
            } else {
                appendQuery(fullUrl, params.getBodyParams());
            }
        }

        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(fullUrl.toString());
            if (method == HttpRequest.HttpMethod.POST) {
                builder.post(form.build());
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            fail(callBack, new HttpException(e.getMessage(), e));
            return;
        }

        OkHttpClient client = BASE_CLIENT.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e.getMessage(), e));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    fail(callBack, new HttpException(e.getMessage(), e));
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    fail(callBack, new HttpException("HTTP " + response.code() + ": " + body, null));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<T>((T) body));
                    }
                });
            }
        });
    }

    private <T> void fail(final RequestCallBack<T> callBack, final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    private static void appendQuery(StringBuilder url, List<String[]> pairs) {
        for (String[] p : pairs) {
            url.append(url.indexOf("?") < 0 ? '?' : '&');
            try {
                url.append(URLEncoder.encode(p[0], "UTF-8"));
                if (p[1] != null) {
                    url.append('=').append(URLEncoder.encode(p[1], "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
    }
}
