/*
 * Stand-in for the xUtils 2 library, which is not served here: logs through android.util.Log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void v(String content) {
        Log.v("xUtils", content);
    }
}
