/*
 * Stand-in for the Baidu auto-update SDK, which is not served here: a newer version found by a
 * check (never made here, the app only null-checks it).
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
}
