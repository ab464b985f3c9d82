/*
 * Stand-in for the Baidu auto-update SDK, which is not served here: called when
 * BDAutoUpdateSDK.uiUpdateAction has finished its check.
 */
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {

    void onCheckComplete();
}
