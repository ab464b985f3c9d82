package com.daltedor.systemyc.yueba.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.daltedor.systemyc.yueba.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 录制页面返回的结果：视频路径和缩略图
 */
public class RecordResult {
    private String path;

    /**
     * @param data the video-capture result; getData() is the recorded video (content or file Uri)
     */
    public RecordResult(Intent data) {
        path = FileUtils.getPath(MyApplication.getMyContext(), data.getData());
    }

    /**
     * @return the recorded video's file path, or null when the Uri names no file
     */
    public String getPath() {
        return path;
    }

    /**
     * Takes a frame of the video and saves it as a JPEG in the cache dir.
     *
     * @return [0] the thumbnail's path; null when no frame could be read
     */
    public String[] getThumbnail() {
        String thumbPath = null;
        if (path != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap frame = null;
            try {
                retriever.setDataSource(path);
                frame = retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                LogUtil.e("RecordResult", "getThumbnail " + e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    LogUtil.e("RecordResult", "release " + e);
                }
            }
            if (frame != null) {
                File file = new File(MyApplication.getMyContext().getCacheDir(),
                        new File(path).getName() + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    thumbPath = file.getAbsolutePath();
                } catch (Exception e) {
                    LogUtil.e("RecordResult", "save thumbnail " + e);
                }
            }
        }
        return new String[]{thumbPath};
    }
}
