/*
 * Stand-in for the Qupai video upload service, which is not served here: told, on the main
 * thread, how an upload goes (file bytes sent so far), and how it ends (the new video id on
 * success).
 */
package com.duanqu.qupai.upload;

public interface QupaiUploadListener {

    void onUploadProgress(String uuid, long uploadedBytes, long totalBytes);

    void onUploadError(String uuid, int errorCode, String message);

    void onUploadComplte(String uuid, int responseCode, String responseMessage);
}
