/*
 * Runs a started and bindable Android service that uploads one video with its thumbnail image
 * through the Qupai upload SDK, then posts the resulting URLs with the work details to a server.
 * onStartCommand reads the file paths and work fields from the intent extras into fields and into
 * the shared request params. startUpload then builds a notification, registers progress, error and
 * completion callbacks, and queues a task. The completion callback fills in the media URLs and
 * calls sendInfo, which validates them and sends the POST. Each stage reports a numeric status
 * through a local broadcast and updates one notification.
 */
package com.daltedor.systemyc.yueba.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.duanqu.qupai.bean.QupaiUploadTask;
import com.duanqu.qupai.upload.QupaiUploadListener;
import com.daltedor.systemyc.yueba.Contant;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.UUID;

public class UploadService_copy extends Service {

    protected static final String TAG = "UploadService==>";

    protected volatile boolean cancelUpload = false;
    public static final String EXTRA_BUNDLE_KEY = "uploadFileBundle";
    /**
     * Extra keys for the video and thumbnail paths read from the start intent's extras.
     */
    public static final String EXTRA_VIDEO_FILE = "videoFile";
    public static final String EXTRA_IMAGE_FILE = "imageFile";

    private String token;
    private String title;
    private String workDesc;// 作品描述
    private String intrumentId;//乐器id

    private String mVideoFilePath;
    private String mImageFilePath;

    /**
     * Filled by the upload completion callback and checked by validate before being sent as
     * videoUrl and faceImg.
     */
    private String mVideoUrl;
    private String mImageUrl;

    /**
     * Sum of both files' lengths in bytes, broadcast once as file_size when the upload starts;
     * File.length gives 0 for a missing file.
     */
    private long uploadFileLength;           // the total file size of the uploading file(image & video)

    private QupaiUploadTask mUploadTask;
    private com.duanqu.qupai.upload.UploadService mUploadService;
    private UploadBinder mBinder = new UploadBinder();

    protected Context cancelBtn;

    /**
     * One id for every notify call, so each update replaces the same notification entry.
     */
    private static final int NOTIFICATION_ID = 1;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;


    /**
     * Form body shared across calls: the work fields are added in onStartCommand and the two media
     * URLs are added in sendInfo just before posting.
     */
    RequestParams params = new RequestParams();

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart under the default start mode can deliver a null intent; then no extras are
        // read and the fields keep their earlier values.
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle != null) {
            mVideoFilePath = bundle.getString(EXTRA_VIDEO_FILE);
            mImageFilePath = bundle.getString(EXTRA_IMAGE_FILE);

            token = bundle.getString("token");
            title = bundle.getString("title");
            workDesc = bundle.getString("desc");
            intrumentId = bundle.getString("instrumenttypeid");
            params.addBodyParameter("token", token);
            params.addBodyParameter("title", title);
            params.addBodyParameter("desc", workDesc);
            params.addBodyParameter("instrumenttypeid", intrumentId);
        }

        LogUtil.d(TAG, "video file path: " + mVideoFilePath);
        LogUtil.d(TAG, "image file path: " + mImageFilePath);
        LogUtil.d(TAG, "onStartCommand: token==>" + (TextUtils.isEmpty(token) ? "" : "***") + "\t" + "title==>" + "\t" + "desc==>" + workDesc + "\t" + "instrumentID==>" + intrumentId);

        // Runs even when the extras were missing; startUpload stops early with a toast if either
        // path is empty.
        startUpload();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startUpload() {
        if (TextUtils.isEmpty(mVideoFilePath) || TextUtils.isEmpty(mImageFilePath)) {
            Toast.makeText(this, "没有选择文件", Toast.LENGTH_SHORT).show();
            return;
        }

        // The builder must exist before the listener is registered, since the progress and failure
        // callbacks call methods on it.
        createNotification();

        mUploadService = com.duanqu.qupai.upload.UploadService.getInstance();
        //上传进度回调接口
        mUploadService.setQupaiUploadListener(new QupaiUploadListener() {
            // The percent is computed in long arithmetic with the multiply done first, so 512 of
            // 2048 bytes gives 51200 / 2048 = 25, where dividing first would give 0. Each call
            // broadcasts status 2 with that progress and redraws the notification as
            // non-dismissable.
            @Override
            public void onUploadProgress(String uuid, long uploadedBytes, long totalBytes) {
                //上传进度回调
                int progress = (int) ((100 * uploadedBytes) / totalBytes);
                LogUtil.e(TAG, "uuid:" + uuid + "data:onUploadProgress" + progress);

                Bundle bundle = new Bundle();
                bundle.putInt("status", 2);
                bundle.putInt("progress", progress);
                sendLocalBroadcast(bundle);

                builder.setContentText("上传进度：" + progress + "%");
                builder.setProgress(101, progress, false);
                Notification no = builder.build();
                no.flags = Notification.FLAG_NO_CLEAR;
                manager.notify(NOTIFICATION_ID, no);

            }

            // An SDK error broadcasts status 4 and marks the notification failed, and the service
            // keeps running.
            @Override
            public void onUploadError(String uuid, int errorCode, String message) {
                //上传错误回调
                LogUtil.e(TAG, "uuid:" + uuid + "onUploadError" + errorCode + message);
                uploadFailure();
            }

            // The SDK's response message is used as the media id in both URLs, which also carry
            // the access token from Contant; sendInfo then publishes the work.
            @Override
            public void onUploadComplte(String uuid, final int responseCode, final String responseMessage) {
                //上传成功回调
                mVideoUrl = "https://yizan.s.qupai.me/v/" + responseMessage + ".mp4?token=" + Contant.accessToken;
                mImageUrl = "https://yizan.s.qupai.me/v/" + responseMessage + ".jpg?token=" + Contant.accessToken;

                LogUtil.i(TAG, "data:onUploadComplte" + "uuid:" + uuid + "http://yizan.s.qupai.me/v/" + responseMessage + ".jpg");
                LogUtil.i(TAG, "data:onUploadComplte" + "uuid:" + uuid + "http://yizan.s.qupai.me/v/" + responseMessage + ".mp4");

                sendInfo();        //发送视频和图片url地址和作品相关信息
            }
        });
        LogUtil.e("QupaiAuth", "accessToken" + (TextUtils.isEmpty(Contant.accessToken) ? "" : "***") + "space" + Contant.space);

        mUploadService.checkUploadListTask(this);
        LogUtil.d(TAG, "accessToken: " + (TextUtils.isEmpty(UserInfoShare.getAccessToken(getApplicationContext())) ? "" : "***"));

        File videoFile = new File(mVideoFilePath);
        File imageFile = new File(mImageFilePath);
        // Total bytes reported to receivers as file_size in the status 1 broadcast below.
        uploadFileLength = videoFile.length() + imageFile.length();
        // A fresh random uuid tags this task; the callbacks receive it back but only log it. The
        // space argument is the user's main id turned into a string.
        mUploadTask = createUploadTask(this, UUID.randomUUID().toString()//ID，用于更新上传状态
                , videoFile                                            //视频文件
                , imageFile                                            //视频缩略图
                , UserInfoShare.getAccessToken(getApplicationContext())                                   //用户上传凭证
                , "" + UserInfoShare.getUserInfo(getApplicationContext()).main.id                                            //上传所属空间名
                , Contant.shareType                                         //视频类型
                , Contant.tags                                       //视频标签
                , Contant.description);
        //上传任务添加
        mUploadService.startUpload(mUploadTask);
        mUploadService.clearUploadTask(this);   //清除任务

        // Status 1 tells receivers the upload started and how large it is; progress follows as
        // status 2.
        Bundle bundle = new Bundle();
        bundle.putInt("status", 1);
        bundle.putLong("file_size", uploadFileLength);
        sendLocalBroadcast(bundle);

        builder.setContentText("上传进度：0 %");
        builder.setProgress(100, 0, false);
        Notification no = builder.build();
        no.flags = Notification.FLAG_NO_CLEAR;
        manager.notify(NOTIFICATION_ID, no);
    }

    /**
     * Checks the fields in order and logs only the first empty one. It returns true only when both
     * media URLs, the token and the instrument id are all non-empty; title and description are not
     * checked.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(mVideoUrl)) {
            LogUtil.d(TAG, "validate: mVideoUrl is null");
        } else if (TextUtils.isEmpty(mImageUrl)) {
            LogUtil.d(TAG, "validate: mImageUrl is null");
        } else if (TextUtils.isEmpty(token)) {
            LogUtil.d(TAG, "validate: token is null");
        } else if (TextUtils.isEmpty(intrumentId)) {
            LogUtil.d(TAG, "validate: intrumentId is null");
        } else {
            return true;
        }
        return false;
    }

    private void sendInfo() {
        boolean isOk = validate();
        LogUtil.d(TAG, "sendInfo: validate is " + isOk);
        // When validation fails, nothing is posted, no status is broadcast and the service is not
        // stopped.
        if (isOk) {
            params.addBodyParameter("videoUrl", mVideoUrl);
            params.addBodyParameter("faceImg", mImageUrl);

            HttpUtilsHandler httpUtils = new HttpUtilsHandler();
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/v1/hot/publishedWorks1.form", params,
                    new HttpUtilsHandler.HttpNewDataCallback() {
                        // Status 3 carries the video URL. The notification switches to
                        // indeterminate, can be cleared and plays the default sound, and then the
                        // service stops itself.
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            LogUtil.d(TAG, "onSuccess: responseInfo: " + responseInfo.toString());
                            Bundle bundle = new Bundle();
                            bundle.putInt("status", 3);
                            bundle.putString("upload_url", mVideoUrl);
                            sendLocalBroadcast(bundle);

                            builder.setProgress(0, 0, true);
                            builder.setContentText("上传完成");
                            Notification no = builder.build();
                            no.flags = Notification.FLAG_AUTO_CANCEL;
                            no.defaults = Notification.DEFAULT_SOUND;
                            manager.notify(NOTIFICATION_ID, no);

                            Toast.makeText(UploadService_copy.this, "上传完成", Toast.LENGTH_SHORT).show();
                            stopSelf();
                        }

                        // A failed POST broadcasts status 4 like an SDK error, but here the
                        // service also stops.
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            uploadFailure();
                            stopSelf();
                        }
                    }, getApplicationContext());
        }
    }

    /**
     * Shared by the SDK error callback and the failed POST. The notification is built without the
     * no-clear flag that the progress updates set, so the user can dismiss it.
     */
    private void uploadFailure() {
        Bundle bundle = new Bundle();
        bundle.putInt("status", 4);
        sendLocalBroadcast(bundle);

        builder.setProgress(0, 0, true);
        builder.setContentText("上传失败..");
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Reassigns mUploadService to the SDK singleton before asking it to build a task from the
     * given files, credentials, space and metadata.
     */
    private QupaiUploadTask createUploadTask(Context context, final String uuid, File videoFile, File thumbnail, final String accessToken, final String space, int share, String tags, String description) {
        mUploadService = com.duanqu.qupai.upload.UploadService.getInstance();
        return mUploadService.createTask(context, uuid, videoFile, thumbnail, accessToken, space, share, tags, description);
    }


    /**
     * Public so bound clients can reach it through UploadBinder; it does nothing if no upload was
     * started in this instance, since only startUpload sets mUploadService.
     */
    public void cancelUpload() {
        LogUtil.d(TAG, "cancel upload: ");
        if (mUploadService != null) {
            mUploadService.checkUploadListTask(this);
            mUploadService.clearUploadTask(this);
        }
    }


    /**
     * Every status update goes through here: one action, with the status bundle under the
     * bundle.DATA extra, delivered only inside this app's process by LocalBroadcastManager.
     */
    private void sendLocalBroadcast(Bundle bundle) {
        Intent intent = new Intent("com.example.yueba.BROADCAST.UPLOAD");
        intent.putExtra("bundle.DATA", bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Creates a new builder for each upload and posts the initial zero-progress notification;
     * later updates reuse this builder.
     */
    private void createNotification() {
        builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setProgress(100, 0, false)
                .setContentTitle("上传文件")
                .setTicker("正在后台上传")
                .setWhen(System.currentTimeMillis())
                .setContentText("正在上传");

        manager.notify(NOTIFICATION_ID, builder.build());

        LogUtil.d(TAG, "createNotification");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mUploadService is still null if startUpload never got past its empty-path check.
        if (mUploadService != null) {
            mUploadService.clearUploadTask(this);
            mUploadService.checkUploadListTask(this);
        }

        LogUtil.d(TAG, "onDestroy");
    }

    /**
     * Hands bound clients in the same process the service instance itself, so they can call
     * cancelUpload directly.
     */
    public class UploadBinder extends Binder {
        public UploadService_copy getUploadService() {
            LogUtil.d(TAG, "get upload service: ");
            return UploadService_copy.this;
        }
    }

}
