/*
 * Stand-in for the Baidu auto-update SDK, which is not served here: the progress of an update
 * download (the app implements it; with no newer version nothing downloads).
 */
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {

    void onStart();

    void onPercent(int percent, long rcvLen, long fileSize);

    void onFail(Throwable error, String content);

    void onStop();

    void onDownloadComplete(String apkPath);
}
