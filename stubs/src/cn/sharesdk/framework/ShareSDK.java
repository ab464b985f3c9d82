/*
 * Stand-in for the ShareSDK social sharing service, which is not served here: initSDK keeps the
 * context, and getPlatform gives a Platform that shares through Android's own share chooser.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context;
    }

    public static Platform getPlatform(String name) {
        return new Platform(context, name);
    }
}
