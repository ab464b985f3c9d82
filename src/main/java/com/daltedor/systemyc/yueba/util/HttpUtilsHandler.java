/*
 * Sends HTTP requests through one inner HttpUtils instance, adds the saved user's token as a query
 * parameter, and hands results to one of three abstract callback types: one tagged with an int,
 * one with a DataType, one untagged. Every send overload except the three-argument one first
 * checks the network and only shows a toast when it is down. Those same overloads parse a
 * successful body with Gson via answer: no parse becomes a failure, a stats of 10 shows a toast,
 * calls UserInfoShare.cancleLogin and opens LoginActivity instead of calling the callback, and any
 * other stats passes the raw response on.
 */
package com.daltedor.systemyc.yueba.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.daltedor.systemyc.yueba.MyApplication;
import com.daltedor.systemyc.yueba.activity.LoginActivity;
import com.daltedor.systemyc.yueba.entity.DataResponce;
import com.daltedor.systemyc.yueba.entity.User;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtilsHandler extends HttpUtils {
    private static final String TAG = "HttpUtilsHandler==>";
    /**
     * Every request goes through this field rather than the inherited HttpUtils state, so the
     * settings made in the constructor apply only here.
     */
    private HttpUtils httpUtils;

    public HttpUtilsHandler() {
        httpUtils = new HttpUtils();
        // Cached responses expire after 1000 ms and each request times out after 8000 ms.
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.configTimeout(8000);
    }

    /**
     * The int what is handed back unchanged to whichever method fires, so one callback object can
     * tell several requests apart.
     */
    public static abstract class HttpTypeCallback{
        public abstract void onFailure(int what,HttpException error, String msg);
        public abstract void onSuccess(int what, ResponseInfo<Object> responseInfo);
    }
    /**
     * 请求数据
     */
    public void send(final int what,
             final HttpMethod method, String url,
             final HttpTypeCallback callback, final Context context) {
        if (WifeUse.isNetworkAvailable(context)){
            RequestParams params = new RequestParams();
            // The token is read from the user saved for the application context, not from the
            // context argument; with no saved user or a null token the request is sent without
            // one.
            User user = UserInfoShare.getUserInfo(MyApplication.getMyContext());
            if (user != null) {
                String token = user.main.token;
                if (token != null) {
                    params.addQueryStringParameter("token", token);
                }
            }
            LogUtil.d(TAG, url);
            // Each overload builds its own anonymous RequestCallBack that captures what, callback
            // and context, so results reach the caller that sent the request.
            httpUtils.send(method, url, params, new RequestCallBack<Object>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    callback.onFailure(what,arg0, arg1);
                    LogUtil.d(TAG, "----stats" + arg1+"\n"+arg0);
                }

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    String data = responseInfo.result.toString();

                    Gson gson = new Gson();
                    DataResponce response = answer(gson, data);
                    // An empty or non-JSON body is no answer, so it is reported as a failure.
                    if (response == null) {
                        // Calling this anonymous class's own onFailure sends the case down the
                        // failure path, so the callback gets the raw body in both the exception
                        // message and msg, and the failure is logged.
                        onFailure(new HttpException("no answer: " + data, null), "no answer: " + data);
                        return;
                    }
                    int stats = response.stats;
                    LogUtil.d(TAG, "----stats" + stats);
                    // On stats 10 the caller's callback receives neither onSuccess nor onFailure;
                    // only the toast, the cancleLogin call and the LoginActivity launch happen.
                    if (stats == 10) {
                        ToastUtils.showToast(context, "登录超时");
                        UserInfoShare.cancleLogin(context);
                        Intent login = new Intent(context, LoginActivity.class);
                        // Android requires this flag when an Activity is started from a Context
                        // that is not an Activity, which context may be here.
                        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(login);
                    } else {
                        // The parsed DataResponce is dropped here; the callback gets the unparsed
                        // ResponseInfo and reads the body from it.
                        callback.onSuccess(what, responseInfo);
                    }
                }
            });
        }else {
            // Without a network no request is made and the callback is never called, so the caller
            // hears nothing back.
            Toast.makeText(context,"当前网络不可用",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The DataType passed to send comes back unchanged, so the caller can tell an INIT, MORE or
     * REPLACE load apart when results arrive.
     */
    public static abstract class HttpDataCallback{
        public abstract void onFailure(DataType dataType,HttpException error, String msg);

        public abstract void onSuccess(DataType dataType, ResponseInfo<Object> responseInfo);
    }
    /**
     * 请求数据
     */
    public void send(final DataType dataType,
                     final HttpMethod method, String url,
                     final HttpDataCallback callback, final Context context) {
        // Delegates with a fresh empty RequestParams, so the token is the only query parameter
        // added.
        send(dataType,method,url,new RequestParams(),callback,context);
    }
    public void send(final DataType dataType,
                     final HttpMethod method, String url, RequestParams params,
                     final HttpDataCallback callback, final Context context) {
        if (WifeUse.isNetworkAvailable(context)){
            User user = UserInfoShare.getUserInfo(MyApplication.getMyContext());
            if (user != null) {
                String token = user.main.token;
                if (token != null) {
                    // The token is added to the caller's own params object, which stays changed
                    // after this call.
                    params.addQueryStringParameter("token", token);
                }
            }
            LogUtil.d(TAG, url);
            httpUtils.send(method, url, params, new RequestCallBack<Object>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // Unlike in the int-tagged overload, failures here are passed on without being
                    // logged.
                    callback.onFailure(dataType,arg0, arg1);
                }

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    String data = responseInfo.result.toString();

                    Gson gson = new Gson();
                    DataResponce response = answer(gson, data);
                    // An empty or non-JSON body is no answer, so it is reported as a failure.
                    if (response == null) {
                        onFailure(new HttpException("no answer: " + data, null), "no answer: " + data);
                        return;
                    }
                    int stats = response.stats;
                    LogUtil.d(TAG, "----stats" + stats);
                    if (stats == 10) {
                        ToastUtils.showToast(context, "登录超时");
                        UserInfoShare.cancleLogin(context);
                        Intent login = new Intent(context, LoginActivity.class);
                        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(login);
                    } else {
                        callback.onSuccess(dataType, responseInfo);
                    }
                }
            });
        }else {
            Toast.makeText(context,"当前网络不可用",Toast.LENGTH_SHORT).show();
        }
    }
    public static abstract class HttpNewDataCallback{
        public abstract void onFailure(HttpException error, String msg);

        public abstract void onSuccess(ResponseInfo<Object> responseInfo);
    }
    /**
     * 请求数据
     */
    public void send(final HttpMethod method, String url,
                     final HttpNewDataCallback callback) {
        // This overload skips both the network check and the body parsing: every success, whatever
        // its body or stats, reaches callback.onSuccess, and no Context is needed.
        RequestParams params = new RequestParams();
        User user = UserInfoShare.getUserInfo(MyApplication.getMyContext());
        if(user != null){
            String token = user.main.token;
            if(token != null){
                params.addQueryStringParameter("token",token);
            }
        }
        LogUtil.d(TAG,url);
        httpUtils.send(method, url, params, new RequestCallBack<Object>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                callback.onFailure(arg0,arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {

                callback.onSuccess(responseInfo);
            }
        });
    }

    /**
     * 请求数据
     */
    public void send(final HttpMethod method, String url,
                     final HttpNewDataCallback callback, final Context context) {
        // Delegates with a fresh empty RequestParams; unlike the three-argument overload, this
        // path checks the network and handles stats 10.
        send(method,url,new RequestParams(),callback,context);
    }
    public void send(final HttpMethod method, String url, RequestParams params,
                     final HttpNewDataCallback callback, final Context context) {
        if (WifeUse.isNetworkAvailable(context)) {
            User user = UserInfoShare.getUserInfo(MyApplication.getMyContext());
            if (user != null) {
                String token = user.main.token;
                if (token != null) {
                    params.addQueryStringParameter("token", token);
                }
            }

            LogUtil.d(TAG, url);

            httpUtils.send(method, url, params, new RequestCallBack<Object>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    callback.onFailure(arg0, arg1);
                }

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    String data = responseInfo.result.toString();
                    Gson gson = new Gson();
                    DataResponce response = answer(gson, data);
                    // An empty or non-JSON body is no answer, so it is reported as a failure.
                    if (response == null) {
                        onFailure(new HttpException("no answer: " + data, null), "no answer: " + data);
                        return;
                    }
                    int stats = response.stats;
                    LogUtil.d(TAG, "----stats" + stats);
                    if (stats == 10) {
                        ToastUtils.showToast(context, "登录超时");
                        UserInfoShare.cancleLogin(context);
                        Intent login = new Intent(context, LoginActivity.class);
                        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(login);
                    } else {
                        callback.onSuccess(responseInfo);
                    }
                }
            });
        }else {
            Toast.makeText(context,"当前网络不可用",Toast.LENGTH_SHORT).show();
        }
    }

    /** The body as a DataResponce, or null when it is empty or no JSON. */
    private static DataResponce answer(Gson gson, String data) {
        // Gson returns null for an empty string and throws JsonSyntaxException for malformed JSON;
        // both cases become null here, and the callers treat null as no answer.
        try {
            return gson.fromJson(data, DataResponce.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
