/*
 * Runs HTTP GETs off the main thread and reports back on it. sendGetRequest starts a new thread
 * per call and reads the whole body when the status is 200. It then posts the outcome through a
 * Handler bound to the main looper, so callbacks may touch views. The body string is also the
 * result flag: null means failure, anything else means success.
 */
package com.daltedor.systemyc.yueba.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的GET请求：后台线程发送，主线程回调
 */
public class HttpTool {
    private static final String TAG = "HttpTool";
    /**
     * The handler is tied to the main looper when the tool is created, so it posts to the UI
     * thread whichever thread built the tool.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface HttpCallback {
        /**
         * @param result the response body (UTF-8)
         */
        void onSuccess(String result);

        /**
         * A connection error or an HTTP status other than 200.
         */
        void onFailed();
    }

    /**
     * Sends a plain GET (no token is added). Either callback method runs once, on the main thread.
     */
    public void sendGetRequest(final String url, final HttpCallback callback) {
        new Thread() {
            @Override
            public void run() {
                String result = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        in.close();
                        // A 200 reply with an empty body gives the empty string, not null, so it
                        // still counts as success.
                        result = out.toString("UTF-8");
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Any exception, including a timeout after 8 seconds, leaves result null and
                    // ends in onFailed.
                    LogUtil.e(TAG, url + " " + e);
                }
                final String body = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (body != null) {
                            callback.onSuccess(body);
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        }.start();
    }
}
