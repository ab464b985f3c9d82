/*
 * Stand-in for the Baidu auto-update SDK, which is not served here. There is no update server, so
 * every check finds no newer version: uiUpdateAction shows nothing and reports onCheckComplete,
 * cpUpdateCheck reports (null, null). Nothing is ever downloaded, so cpUpdateInstall only logs.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.util.Log;

public class BDAutoUpdateSDK {

    public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
        callback.onCheckComplete();
    }

    public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
        callback.onCheckUpdateCallback(null, null);
    }

    public static void cpUpdateInstall(Context context, String apkPath) {
        Log.i("BDAutoUpdateSDK", "cpUpdateInstall " + apkPath);
    }
}
