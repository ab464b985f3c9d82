/*
 * Stand-in for the Baidu auto-update SDK, which is not served here: an already downloaded newer
 * version (never made here, the app only null-checks it).
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
