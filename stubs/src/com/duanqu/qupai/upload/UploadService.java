/*
 * Stand-in for the Qupai video upload service (a cloud store), which is not served here. It really
 * uploads: startUpload sends, on a background thread, a multipart POST to
 * http://yizan.s.qupai.me/v/upload (the replacement server's video host) with the file parts
 * "video" and "thumbnail" and the fields "uuid" and "space". The listener hears, on the main
 * thread, onUploadProgress (file bytes sent, reported each time the whole percent changes), then
 * onUploadComplte(uuid, 200, id) for the answer {"stats":1,"message":"<id>"}, or onUploadError
 * (the HTTP status, the answer's stats, or -1 for an IO error). The service keeps a list of its
 * tasks: clearUploadTask drops the ones not uploading now (created and not started, or ended) and
 * never stops an upload under way; checkUploadListTask logs the list.
 */
package com.duanqu.qupai.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duanqu.qupai.bean.QupaiUploadTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class UploadService {

    private static final String TAG = "QupaiUploadService";
    private static final String UPLOAD_URL = "http://yizan.s.qupai.me/v/upload";
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static UploadService instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Each task not yet cleared, and whether it is uploading now.
    private final Map<QupaiUploadTask, Boolean> tasks = new LinkedHashMap<QupaiUploadTask, Boolean>();
    private volatile QupaiUploadListener listener;

    public static synchronized UploadService getInstance() {
        if (instance == null) {
            instance = new UploadService();
        }
        return instance;
    }

    public void setQupaiUploadListener(QupaiUploadListener listener) {
        this.listener = listener;
    }

    public QupaiUploadTask createTask(Context context, String uuid, File video, File thumbnail, String accessToken,
                                      String space, int shareType, String tags, String description) {
        QupaiUploadTask task = new QupaiUploadTask(uuid, video, thumbnail, accessToken, space, shareType, tags, description);
        synchronized (tasks) {
            tasks.put(task, false);
        }
        return task;
    }

    public void startUpload(final QupaiUploadTask task) {
        synchronized (tasks) {
            tasks.put(task, true);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(task);
                synchronized (tasks) {
                    tasks.put(task, false);
                }
            }
        }, "qupai-upload").start();
    }

    public void checkUploadListTask(Context context) {
        synchronized (tasks) {
            for (Map.Entry<QupaiUploadTask, Boolean> entry : tasks.entrySet()) {
                Log.d(TAG, "task " + entry.getKey().uuid + (entry.getValue() ? " uploading" : " not uploading"));
            }
        }
    }

    public void clearUploadTask(Context context) {
        synchronized (tasks) {
            Iterator<Boolean> uploading = tasks.values().iterator();
            while (uploading.hasNext()) {
                if (!uploading.next()) {
                    uploading.remove();
                }
            }
        }
    }

    private void upload(QupaiUploadTask task) {
        Progress progress = new Progress(task.uuid, task.video.length() + task.thumbnail.length());
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uuid", task.uuid)
                .addFormDataPart("space", task.space)
                .addFormDataPart("video", task.video.getName(), new FileBody(task.video, progress))
                .addFormDataPart("thumbnail", task.thumbnail.getName(), new FileBody(task.thumbnail, progress))
                .build();
        Request request = new Request.Builder().url(UPLOAD_URL).post(body).build();
        try {
            Response response = client.newCall(request).execute();
            String text;
            try {
                text = response.body().string();
            } finally {
                response.close();
            }
            if (!response.isSuccessful()) {
                error(task.uuid, response.code(), text);
                return;
            }
            JSONObject answer = new JSONObject(text);
            if (answer.optInt("stats") != 1) {
                error(task.uuid, answer.optInt("stats"), answer.optString("message"));
                return;
            }
            final String uuid = task.uuid;
            final int code = response.code();
            final String id = answer.getString("message");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    QupaiUploadListener l = listener;
                    if (l != null) {
                        l.onUploadComplte(uuid, code, id);
                    }
                }
            });
        } catch (IOException | JSONException e) {
            error(task.uuid, -1, String.valueOf(e.getMessage()));
        }
    }

    private void error(final String uuid, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                QupaiUploadListener l = listener;
                if (l != null) {
                    l.onUploadError(uuid, code, message);
                }
            }
        });
    }

    /** Counts the file bytes of one task as they are written. */
    private class Progress {
        private final String uuid;
        private final long total;
        private long sent;
        private long lastPercent = -1;

        Progress(String uuid, long total) {
            this.uuid = uuid;
            this.total = total;
        }

        void add(long bytes) {
            sent += bytes;
            long percent = sent * 100 / total;
            if (percent == lastPercent) {
                return;
            }
            lastPercent = percent;
            final long uploaded = sent;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    QupaiUploadListener l = listener;
                    if (l != null) {
                        l.onUploadProgress(uuid, uploaded, total);
                    }
                }
            });
        }
    }

    /** A file part that reports its bytes to a Progress while it is sent. */
    private static class FileBody extends RequestBody {
        private final File file;
        private final Progress progress;

        FileBody(File file, Progress progress) {
            this.file = file;
            this.progress = progress;
        }

        @Override
        public MediaType contentType() {
            return OCTET_STREAM;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, n);
                    progress.add(n);
                }
            } finally {
                in.close();
            }
        }
    }
}
