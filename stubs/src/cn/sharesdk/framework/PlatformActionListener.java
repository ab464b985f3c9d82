/*
 * Stand-in for the ShareSDK social sharing service, which is not served here: told how a
 * Platform action (here only sharing) ended.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
