/*
 * Stand-in for the Xiaomi push SDK, which is not served here: pausing and resuming push only sets
 * a flag, which PushMessageReceiver honours by dropping messages while paused.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    static volatile boolean paused;

    public static void pausePush(Context context, String category) {
        paused = true;
    }

    public static void resumePush(Context context, String category) {
        paused = false;
    }
}
