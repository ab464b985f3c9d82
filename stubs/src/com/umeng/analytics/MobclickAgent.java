/*
 * Stand-in for the Umeng analytics SDK, which is not served here: nothing is sent anywhere; each
 * page, session and event call is only written to the log (tag "MobclickAgent").
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "onEvent " + eventId + " " + map);
    }

    public static void onPageStart(String pageName) {
        Log.i(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.i(TAG, "onPageEnd " + pageName);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }
}
