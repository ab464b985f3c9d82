/*
 * Lets the user describe a recorded video, then uploads it and publishes it. The video and its
 * thumbnail come in through the intent extras "videoPath" and "thum". The user fills in a title, a
 * description and an instrument type, and may pick a cover image. Pressing send runs isFull, then
 * sendVideoPost, which opens a progress dialog and starts an upload with a listener attached. When
 * the upload completes, the listener builds the video and cover URLs and posts message 3 to
 * handler, which calls sendInfo; the HTTP callback then closes the dialog and ends the screen. The
 * cover choice is shared state among haveChoose, tempFile, paths and thum, and isSending keeps a
 * second upload from starting while one is running.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duanqu.qupai.bean.QupaiUploadTask;
import com.duanqu.qupai.upload.QupaiUploadListener;
import com.duanqu.qupai.upload.UploadService;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.Contant;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.util.BitmapUtil;
import com.daltedor.systemyc.yueba.util.DialogBuilder;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.zhidingyu.RoundProgressBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 *Function :发布视频
 **/
public class SendVideoActivity extends BaseActivity implements View.OnClickListener {

    private View selectPhoto;
    private View titleLeft,titleRight;

    private EditText selectTitle,workDetail;
    private TextView cancleTv, progressTv;

    private RoundProgressBar roundProgressBar;

    private TextView selectInstrument;

    private ImageView imageView;

    private UploadService uploadService;

    /**
     * Path of the recorded video from the intent; it is always the first file in the upload task.
     */
    private String videoPath;
    private HttpUtilsHandler httpUtilsHandler;
    /**
     * Generated on the first send and reused on later sends, so a retried upload keeps the same
     * task id.
     */
    private String uuid;
    /**
     * Thumbnail path from the intent; it fills the preview and is the cover when no other image
     * was chosen.
     */
    private String thum;
    /**
     * Set from the instrument picker's "instrumentId" extra, 0 if that extra is absent, and sent
     * as instrumenttypeid.
     */
    private int intrumentId;
    /**
     * Instrument display name; isFull requires it, so an instrument must be picked before sending.
     */
    private String instrument;
    /**
     * Each saved camera photo appends its path here; sendVideoPost uses only the last one.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    /**
     * Set true when an upload starts or reports progress and false on error or completion;
     * sendVideoPost only starts an upload while it is false.
     */
    private boolean isSending = false;
    private static final String TAG = "SendVideoActivity==>";


    // 拍照
    private static final int REQUEST_TAKE_PHOTO_CODE = 0x01;
    // 乐器类型
    private static final int REQUEST_INSTRUMENT_CODE = 0x02;



    private String token;
    /**
     * Progress dialog, built fresh on each send and dismissed by its cancel button, an upload
     * error or the HTTP result.
     */
    private DialogBuilder mPayPwdBuilder;
    private Button mCancleBtn;

    /**
     * Set in the upload-complete callback and read when handler processes message 3.
     */
    private String videoUrl;
    private String imageUrl;

    /**
     * Message codes for handler; the literal 3 also marks a finished upload.
     */
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILED = 1;
    /**
     * Captured by isFull at send time and read later by sendInfo, so edits made during the upload
     * are not sent.
     */
    private String title;
    private String workDesc;


    ////更改图片代码
    private static final int REQUEST_CROP_PHOTO_CODE =4;
    /**
     * Target file for the crop result, replaced on each cropImage call; it is the cover when
     * haveChoose is true.
     */
    private File tempFile;
    private static final int REQUEST_PHOTO_GALLERY_CODE =3;

    // 弹出框
    private DialogBuilder mChoosePhotoBuilder;
    private Button mTakePhotot,showHeadBt,mPicture;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_sendvideo);
        // thum must be read before init, because init scales it into the preview.
        videoPath = getIntent().getStringExtra("videoPath");

        LogUtil.d(TAG,"videoPath: "+videoPath);
        thum = getIntent().getStringExtra("thum");

        // Assumes stored user info with a main entry exists; the token is sent with sendInfo.
        token = UserInfoShare.getUserInfo(this).main.token;
        init();
    }

    private void init() {
        httpUtilsHandler = new HttpUtilsHandler();
        titleLeft = findViewById(R.id.titleLeft);
        titleRight = findViewById(R.id.titleRight);
        // The thumbnail is scaled to 120x120, and FIT_XY then stretches it to the view's bounds.
        Bitmap bitmap = BitmapUtil.getScaleBitmap(thum, 120, 120);
        imageView = (ImageView) findViewById(R.id.imageView6);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        selectPhoto = findViewById(R.id.select_photn);
        selectInstrument = (TextView) findViewById(R.id.select_instrument);
        selectTitle = (EditText) findViewById(R.id.select_title);
        workDetail = (EditText) findViewById(R.id.work_deteli);
        selectPhoto.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        selectInstrument.setOnClickListener(this);
        // Lets the description wrap over several lines instead of scrolling sideways.
        workDetail.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        workDetail.setSingleLine(false);
        workDetail.setHorizontallyScrolling(false);
        workDetail.setOnClickListener(this);
        uploadService = UploadService.getInstance();
    }

    /**
     * Handles clicks both from the screen and from the two dialogs; the dialog ids only arrive
     * after showSendDialog or showPhotoDialog has inflated and bound them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.select_photn:  // 选取照片

                showPhotoDialog();
                break;

            case R.id.titleLeft:
                dialog();
                break;
            case R.id.select_instrument:// 选择乐器
                Intent it = new Intent(this, SelectInstrumentAty.class);
                startActivityForResult(it, REQUEST_INSTRUMENT_CODE);
                break;

            case R.id.titleRight:
                if (isFull()) {
                    sendVideoPost();
                    // The send button stays disabled until cancel, an upload error, an HTTP result
                    // or a back press re-enables it.
                    titleRight.setClickable(false);
                }

                break;
            case R.id.cancleTv:
                titleRight.setClickable(true);
                // The cancel button on the progress dialog asks the upload service to clear and
                // recheck its task list, then frees the send button.
                uploadService.clearUploadTask(this);
                uploadService.checkUploadListTask(this);
                mPayPwdBuilder.dismiss();

                break;
            // Although its id differs, this button is labelled "choose from album" in
            // showPhotoDialog; the picked image goes on to cropping.
            case R.id.replyBtnP://从相册选择
                mChoosePhotoBuilder.dismiss();
                Intent getImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(getImage, REQUEST_PHOTO_GALLERY_CODE);
                break;
            case R.id.deteleBtnP://手机拍照添加
                mChoosePhotoBuilder.dismiss();
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Starts the camera only if some app can handle the capture intent; otherwise the
                // tap does nothing more.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO_CODE);
                }
                break;
            case R.id.cancleBtnP://取消
                mChoosePhotoBuilder.dismiss();
                break;
        }
    }

    /**
     * Checks title, description and instrument in that order and toasts only the first empty one.
     * TextUtils.isEmpty tests only for null or zero length, so a title of "   " passes. It also
     * stores title and workDesc for sendInfo.
     */
    private boolean isFull() {
        boolean valid = false;
        workDesc = workDetail.getText().toString();
        title =  selectTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            showToast("视频名不能为空");
        } else if (TextUtils.isEmpty(workDesc)) {
            showToast("视频描述不能为空");
        } else if (TextUtils.isEmpty(instrument)) {
            showToast("乐器类型不能为空");
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * Built as a field on the main thread, so upload and HTTP callbacks that post here have their
     * messages handled on the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    Map<String, String> map = new HashMap<String, String>();
                    // Records an analytics event with the trimmed title before the toast and
                    // finish.
                    map.put("上传成功", selectTitle.getText().toString().trim());
                    MobclickAgent.onEvent(SendVideoActivity.this, "success_upload", map);
                    Toast.makeText(getApplicationContext(), "上传成功！", Toast.LENGTH_LONG).show();
                    finish();
                    break;

                // Upload finished and both URLs are set, so the form data can now go to the
                // server.
                case 3:
                    sendInfo(videoUrl, imageUrl);
                    break;
                case MSG_FAILED:
                    Toast.makeText(getApplicationContext(), "网络繁忙，请稍后再试",
                            Toast.LENGTH_LONG).show();

                    break;
            }
            return false;
        }
    });

    /**
     * Builds a two-file list of the video and then one cover. The cover is tempFile after a crop,
     * else the last camera photo, else the thumbnail. A camera photo resets haveChoose and a crop
     * sets it, so whichever of the two came last wins; for example, after two photos and no crop,
     * paths.get(1) is used.
     */
    private void sendVideoPost() {
        showSendDialog();
        ArrayList<File> files = new ArrayList<File>();
        files.add(new File(videoPath));
        if (haveChoose){
            files.add(tempFile);
        }else {
            if (paths.size()!=0){
                files.add(new File(paths.get(paths.size() - 1)));
            }else{
                files.add(new File(thum));
            }
        }
        // Checks and clears any old tasks before the new listener and task are set up.
        uploadService.checkUploadListTask(this);
        uploadService.clearUploadTask(this);
        uploadService.setQupaiUploadListener(new QupaiUploadListener() {

            @Override
            public void onUploadProgress(final String uuid, long uploadedBytes, long totalBytes) {
                isSending = true;
                // The multiplication is done in long to keep large byte counts from overflowing
                // int; for example, 512000 of 2048000 bytes gives 25.
                int percentsProgress = (int) (uploadedBytes * 100 / totalBytes);
                LogUtil.e(TAG, "uuid:" + uuid + "data:" + "onUploadProgress" + percentsProgress);
                roundProgressBar.setMax(100);
                roundProgressBar.setProgress(percentsProgress);

                progressTv.setText(percentsProgress + "%");

            }

            @Override
            public void onUploadError(String uuid, int errorCode, String message) {
                LogUtil.e(TAG, "uuid:" + uuid + "onUploadError" + errorCode + message);
                // Resets the send state and shows the failure toast through handler.
                isSending = false;
                mPayPwdBuilder.dismiss();
                titleRight.setClickable(true);
                handler.sendEmptyMessage(MSG_FAILED);

            }

            @Override
            public void onUploadComplte(String uuid, int responseCode, final String responseMessage) {

                isSending = false;
                videoUrl = "https://video-space.example/v/" + responseMessage + ".mp4?token=" + Contant.accessToken;
                imageUrl = "https://video-space.example/v/" + responseMessage + ".jpg?token=" + Contant.accessToken;
                LogUtil.i("TAG", "data:" + "onUploadComplte" + "uuid:" + uuid
                        + "http://video-space.example/v/" + responseMessage + ".jpg");
                LogUtil.i("TAG", "data:" + "onUploadComplte" + "uuid:" + uuid
                        + "http://video-space.example/v/" + responseMessage + ".mp4");
                handler.sendEmptyMessage(3);
            }
        });

        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        LogUtil.e("QupaiAuth==>","space"+Contant.space);
        // isSending is set before the call so that a second press cannot queue another task. The
        // upload space argument is the stored user's id as a string.
        if (!isSending) {
            isSending = true;
            startUpload(createUploadTask(this, uuid, files.get(0), files.get(1), UserInfoShare.getAccessToken(getApplicationContext()),
                    UserInfoShare.getUserInfo(getApplicationContext()).main.id+"", Contant.shareType, Contant.tags, Contant.description));
        }

    }


    /**
     * 提交视频信息
     */
    private void sendInfo(String videoUrl, String imageUrl) {
        // Posts the uploaded URLs with the token, title, description and instrument id; the result
        // goes to callback.
        RequestParams params = new RequestParams();
        params.addBodyParameter("videoUrl", videoUrl);
        params.addBodyParameter("faceImg", imageUrl);
        params.addBodyParameter("token", token);
        params.addBodyParameter("title",title);
        params.addBodyParameter("desc",workDesc);
        params.addBodyParameter("instrumenttypeid", intrumentId + "");

        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, "https://app-server.example/v1/hot/publishedWorks1.form", params, callback, getApplicationContext());

    }

    /**
     * True after a successful crop and false after a camera photo is saved; it selects the cover
     * in sendVideoPost.
     */
    private boolean haveChoose = false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG,"requestCode: "+requestCode);
        switch (requestCode) {
            case REQUEST_INSTRUMENT_CODE:// 乐器类型
                if (resultCode == RESULT_OK && data != null) {
                    instrument = data.getStringExtra("title");
                    LogUtil.d(TAG,"title: "+instrument);
                    intrumentId = data.getIntExtra("instrumentId", 0);
                    LogUtil.d(TAG,"id: "+intrumentId);
                    selectInstrument.setText(instrument);
                    selectInstrument.setTextColor(getResources().getColor(R.color.black));
                }
                break;
            case REQUEST_TAKE_PHOTO_CODE:// 拍照返回
                // 判断存储卡是否可以用，可用进行存储
                if (resultCode == RESULT_OK && data != null) {
                    // Saves only when external storage is mounted; otherwise the photo is just
                    // logged and dropped.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        haveChoose = false;
                        DateFormat df = new DateFormat();
                        // The file name is a timestamp at one-second precision plus ".jpg", so two
                        // photos taken in the same second get the same name.
                        String name = df.format("yyyy-MM-dd HHmmss", Calendar
                                .getInstance(Locale.CHINA)) + ".jpg";
                        Bundle bundle = data.getExtras();
                        Bitmap bitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式
                        if (bitmap != null) {
                            FileOutputStream out = null;
                            File file = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), name);// 保存到SD卡
                            // The path is recorded before the write, and the JPEG is written at
                            // quality 100.
                            paths.add(file.getPath());
                            LogUtil.d(TAG,"path:"+paths.get(0));
                            try {
                                out = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                            Toast.makeText(this, "保存位置：" + file.getPath(), Toast.LENGTH_SHORT).show();
                            imageView.setImageBitmap(bitmap);
                        }
                    } else {
                        LogUtil.e(TAG, "SD card is not available/writable right now.");
                    }
                }
                break;

            case REQUEST_PHOTO_GALLERY_CODE://相册选取的图片的返回
                if (resultCode == RESULT_OK && data != null){
                    Uri uri = data.getData();
                    // A gallery pick is cropped to a 280x280 square before it can become the
                    // cover.
                    cropImage(uri,280,280,REQUEST_CROP_PHOTO_CODE);
                }
                break;

            case REQUEST_CROP_PHOTO_CODE:
                if (resultCode == RESULT_OK && data != null){
                    // The uploaded cover is tempFile; the returned uri, if present, only updates
                    // the preview.
                    haveChoose = true;
                    Uri uri = data.getData();
                    if (uri != null){
                        imageView.setImageURI(uri);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Not cancelable, so back presses and outside taps leave it open. Each call re-inflates the
     * dialog and rebinds progressTv and roundProgressBar, so progress lands in the current dialog.
     */
    private void showSendDialog() {
        mPayPwdBuilder = new DialogBuilder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.send_dialog,
                null);
        mPayPwdBuilder.setContentView(view).setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.dialog_anim).setCancelable(false);
        cancleTv = (TextView) view.findViewById(R.id.cancleTv);
        progressTv = (TextView) view.findViewById(R.id.progressTv);
        roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
        cancleTv.setOnClickListener(this);
        mPayPwdBuilder.show();
    }


    @Override
    protected void onRestart() {
        LogUtil.d(TAG,"----onRestart");
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, although videoPath and thum are read only in onCreate.
        setIntent(intent);
    }


    /**
     * On success, it dismisses the dialog, posts MSG_SUCCESS for the toast and event, and finishes
     * the screen.
     */
    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            mPayPwdBuilder.dismiss();
            handler.sendEmptyMessage(MSG_SUCCESS);
            titleRight.setClickable(true);
            finish();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            mPayPwdBuilder.dismiss();
            titleRight.setClickable(true);
            handler.sendEmptyMessage(MSG_FAILED);
        }
    };

    // 剪切图片
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        tempFile = new File(getApplicationContext().getExternalCacheDir(), UUID.randomUUID().toString());
        LogUtil.d(TAG,tempFile.getAbsolutePath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile)); //将剪切的图片保存到目标Uri中
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent, requestCode);

    }

    /**
     * Bottom sheet at full width; it hides showHeadBt and relabels the two action buttons for
     * album and camera.
     */
    private void showPhotoDialog() {
        mChoosePhotoBuilder = new DialogBuilder(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.choose_photo_dialog, null);
        mChoosePhotoBuilder.setContentView(view).setWidthMatchParent()
                .setGravity(Gravity.BOTTOM).setAnimStyle(R.style.dialog_anim);
        mTakePhotot = (Button) view.findViewById(R.id.replyBtnP);
        mPicture = (Button) view.findViewById(R.id.deteleBtnP);
        mCancleBtn = (Button) view.findViewById(R.id.cancleBtnP);
        showHeadBt = (Button) view.findViewById(R.id.showHeadBt);
        showHeadBt.setVisibility(View.GONE);
        mTakePhotot.setText("从相册中选择");
        mPicture.setText("马上拍照上传");

        mTakePhotot.setOnClickListener(this);
        mPicture.setOnClickListener(this);
        mCancleBtn.setOnClickListener(this);
        mChoosePhotoBuilder.show();


    }


    /**
     * 开始上传任务
     */
    private void startUpload(QupaiUploadTask data) {
        try {
            uploadService.startUpload(data);

        } catch (IllegalArgumentException exc) {
            LogUtil.d(TAG, "upload Missing some arguments. " + exc.getMessage());
        }

    }

    /**
     * 创建用户上传任务对象
     */
    private QupaiUploadTask createUploadTask(Context context, String uuid, File _VideoFile, File _Thumbnail, String accessToken,
                                             String space, int shareType, String tags, String description) {
        return uploadService.createTask(context, uuid, _VideoFile, _Thumbnail, accessToken, space, shareType, tags, description);
    }


    /**
     * Starts page and session tracking and records an event each time the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("上传视频");    //统计页面
        MobclickAgent.onResume(this);          //统计时长
        MobclickAgent.onEvent(this, "start_upload", "进入上传界面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("上传视频");    // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    /**
     * Confirm finishes the screen; cancel only closes the prompt.
     */
    public void dialog(){
        AlertDialog dialog =  new AlertDialog.Builder(this).setMessage("确认返回吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    //重写物理键该回退键
    @Override
    public void onBackPressed() {
        titleRight.setClickable(true);
        dialog();
    }


}
