/*
 * Stand-in for the Baidu auto-update SDK, which is not served here: the answer of
 * BDAutoUpdateSDK.cpUpdateCheck; both null means no newer version.
 */
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {

    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
