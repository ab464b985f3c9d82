/*
 * Stand-in for the Xiaomi push SDK, which is not served here. There is no push server: a push is
 * a broadcast to the app's receiver (the subclass registered in the manifest), and onReceive
 * turns its extras into the SDK's message objects and calls the matching callback.
 * Extras read:
 *   "type": "clicked" (default) -> onNotificationMessageClicked, "arrived" ->
 *           onNotificationMessageArrived, "passthrough" -> onReceivePassThroughMessage,
 *           "command" -> onCommandResult, "register" -> onReceiveRegisterResult;
 *   messages: "content", "topic", "alias" (Strings);
 *   commands: "command" (String), "arguments" (String ArrayList), "resultCode" (long, default 0).
 * While MiPushClient.pausePush is in force, messages are dropped (command results still come).
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if ("command".equals(type) || "register".equals(type)) {
            MiPushCommandMessage command = new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getStringArrayListExtra("arguments"), intent.getLongExtra("resultCode", 0));
            if ("command".equals(type)) {
                onCommandResult(context, command);
            } else {
                onReceiveRegisterResult(context, command);
            }
            return;
        }
        if (MiPushClient.paused) {
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"),
                intent.getStringExtra("topic"), intent.getStringExtra("alias"));
        if ("arrived".equals(type)) {
            onNotificationMessageArrived(context, message);
        } else if ("passthrough".equals(type)) {
            onReceivePassThroughMessage(context, message);
        } else {
            onNotificationMessageClicked(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
