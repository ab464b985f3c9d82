/*
 * Lets the user pick a video, a cover image, an instrument, a title and a description, then passes
 * them to UploadService_copy as intent extras and follows the upload through local broadcasts.
 * onCreate binds views, sets up the GiraffePlayer preview and restores any draft from the
 * "uploadTemp" preferences, and onStart then applies path extras from the launching intent.
 * Picker, camera, crop and instrument results all come back through onActivityResult, which fills
 * mVideoRealPath, mImageRealPath and mInstrumentId. Leaving the screen offers to keep a draft, and
 * the receiver, registered in onResume and removed in onStop, drives the progress view and
 * finishes on success.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.User;
import com.daltedor.systemyc.yueba.service.UploadService_copy;
import com.daltedor.systemyc.yueba.util.DialogBuilder;
import com.daltedor.systemyc.yueba.util.FileUtils;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.zhidingyu.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * Single click listener for the page's views and for the buttons of the cover-choice dialog,
 * dispatching on view id in onClick.
 */
public class UploadVideoActivity_copy extends BaseActivity implements View.OnClickListener {

    /**
     * MIME filters handed to chooseFile; VIDEO_TYPE is used for the video picker and IMAGE_TYPE
     * for the cover picker.
     */
    private static final String FILE_TYPE = "*/*";
    private static final String VIDEO_TYPE = "video/*";
    private static final String IMAGE_TYPE = "image/*";

    //video request code
    private static final int REQUEST_VIDEO_CODE = 110;
    //instrument request code
    private static final int REQUEST_INSTRUMENT_CODE = 112;
    //image request code
    private static final int REQUEST_IMAGE_CODE = 111;

    //camera request code
    private static final int REQUEST_TAKE_PHOTO_CODE = 114;


    //upload status layout
    private View uploadStatusLayout;
    private RoundProgressBar mRoundProgressBar;
    private TextView mProgressTv;
    /**
     * Preview player; its pause and stop listeners keep playButton and mCurrentPosition in step
     * with playback.
     */
    private GiraffePlayer player;
    /**
     * Set to false when the player reports a stop; nothing shown here sets it to true.
     */
    private boolean isStarted = false;
    private EditText selectTitle;
    private EditText work_description;
    private TextView select_instrument;
    private View layout_video;
    private View changeMask;
    private View playButton;
    private ImageView img_video_mask;
    private View titleRight;

    /**
     * Id returned by SelectInstrumentAty; stays 0 until an instrument is picked or a draft
     * restores one, and is sent to the service as text, so "0" goes out when none was chosen.
     */
    private int mInstrumentId;
    /**
     * Local path of the cover image, from the generated video thumbnail, the crop result, a draft
     * or the EXTRA_THUMB extra; validate refuses to upload while it is empty.
     */
    private String mImageRealPath;
    /**
     * Local path of the chosen video; closeVideoLayout sets it to null, which also makes
     * showAlertDialog finish without asking about a draft.
     */
    private String mVideoRealPath;
    /**
     * Playback position in milliseconds saved on pause and used to seek back when playback
     * resumes.
     */
    private int mCurrentPosition = 0;
    /**
     * Address reported by the service in the success broadcast; it is only stored and logged.
     */
    private String mUploadedUrl;
    private static final String TAG = "UploadVideoActivity_copy==>";
    private LocalBroadcastManager mLocalBroadcastManager;
    private UploadBroadcastReceiver mReceiver;
    /**
     * Intent extra keys read in onStart for a video path and a cover path supplied by the caller.
     */
    public static final String EXTRA_VIDEO = "videoPath";
    public static final String EXTRA_THUMB = "thumb";
    /**
     * Dialog built anew by showChooseDialog; the three dialog buttons dismiss it in onClick, so
     * those cases only run after it has been created.
     */
    private DialogBuilder mChooseBuilder;
    /**
     * Target file for the camera capture, kept so the REQUEST_TAKE_PHOTO_CODE result can hand the
     * same file to the cropper.
     */
    private File outFile;
    private static final int REQUEST_CROP_CODE = 113;

    /**
     * Temp file URI given to the cropper as "output", used when the crop result carries no data
     * URI.
     */
    private Uri mCropImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        LogUtil.d(TAG, "onCreate: ");
        // initView must run before readSharePreferenceTemp, which writes the restored draft into
        // the bound text views and image view.
        initView();
        initPlay();
        readSharePreferenceTemp();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart: ");
        // Runs on every start, after onCreate has loaded any draft; the extras are used on the
        // first start only, so later starts keep the user's changes. Only non-empty extras
        // overwrite the draft paths. The preview is shown only when a cover path is present; a
        // video extra alone leaves the layout hidden.
        if (getIntent().getExtras() != null) {
            if (!TextUtils.isEmpty(getIntent().getExtras().getString(EXTRA_VIDEO))) {
                mVideoRealPath = getIntent().getExtras().getString(EXTRA_VIDEO);
            }

            if (!TextUtils.isEmpty(getIntent().getExtras().getString(EXTRA_THUMB))) {
                mImageRealPath = getIntent().getExtras().getString(EXTRA_THUMB);
            }
            LogUtil.d(TAG, "onStart videoPath: " + mVideoRealPath);
            LogUtil.d(TAG, "onStart imagePath: " + mImageRealPath);
            if (!TextUtils.isEmpty(mImageRealPath)) {
                img_video_mask.setImageURI(Uri.parse(mImageRealPath));
                showVideoLayout();
            }
            getIntent().replaceExtras((Bundle) null);
        }
    }

    /**
     * Binds the layout's views to fields and routes all their clicks to onClick; titleLeft, the
     * choose button and the delete button are only needed here, so they stay locals.
     */
    private void initView() {
        View titleLeft = findViewById(R.id.titleLeft);
        titleRight = findViewById(R.id.btn_start_upload_video);
        playButton = findViewById(R.id.img_play_button);
        changeMask = findViewById(R.id.tv_change_video_mask);
        layout_video = findViewById(R.id.layout_video);
        View choose_video_button = findViewById(R.id.tv_choose_video_button);
        View delete_video = findViewById(R.id.img_delete_video);
        select_instrument = (TextView) findViewById(R.id.select_instrument);
        selectTitle = (EditText) findViewById(R.id.select_title);
        work_description = (EditText) findViewById(R.id.work_description);
        img_video_mask = (ImageView) findViewById(R.id.img_video_mask);
        uploadStatusLayout = findViewById(R.id.layout_upload_without_key_status);
        mProgressTv = (TextView) findViewById(R.id.progressTv);
        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);

        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        playButton.setOnClickListener(this);
        changeMask.setOnClickListener(this);
        select_instrument.setOnClickListener(this);
        selectTitle.setOnClickListener(this);
        choose_video_button.setOnClickListener(this);
        delete_video.setOnClickListener(this);
        uploadStatusLayout.setOnClickListener(this);
    }

    /**
     * Wires the preview player: pausing shows the play button and remembers the position, resuming
     * hides it and seeks back, and a stop shows it again; the complete, info, error and
     * full-screen callbacks do nothing.
     */
    private void initPlay() {
        player = new GiraffePlayer(this);
        player.setOnFullScreenChangeListener(new GiraffePlayer.OnFullScreenChangeListener() {
            @Override
            public void change(boolean isFullScreen) {
            }
        });
        player.setOnPauseChangeListener(new GiraffePlayer.OnPauseChangeListener() {
            @Override
            public void change(boolean isPause) {
                if (isPause) { // pause
                    playButton.setVisibility(View.VISIBLE);
                    mCurrentPosition = player.getCurrentPosition();
                } else {//replay
                    playButton.setVisibility(View.GONE);
                    // Passing true asks GiraffePlayer to seek to the remembered position, so a
                    // resume continues where the pause left off.
                    player.seekTo(mCurrentPosition, true);
                }
            }
        });
        player.setOnStopChangeListener(new GiraffePlayer.OnStopChangeListener() {
            @Override
            public void change(boolean isStop) {
                if (isStop) {
                    playButton.setVisibility(View.VISIBLE);
                    isStarted = false;
                } else {
                    playButton.setVisibility(View.GONE);
                }
            }
        });
        player.onComplete(new Runnable() {
            @Override
            public void run() {
            }
        }).onInfo(new GiraffePlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
            }
        }).onError(new GiraffePlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
            }
        });
    }

    /**
     * Shows the preview area, the cover image, the change-cover link and the play button; validate
     * and showAlertDialog treat a visible layout_video as "a video is chosen".
     */
    private void showVideoLayout() {
        layout_video.setVisibility(View.VISIBLE);
        changeMask.setVisibility(View.VISIBLE);
        img_video_mask.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the preview and forgets the video path; the cover path and form fields are left as
     * they are.
     */
    private void closeVideoLayout() {
        layout_video.setVisibility(View.GONE);
        changeMask.setVisibility(View.GONE);
        img_video_mask.setVisibility(View.GONE);
        mVideoRealPath = null;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Stops the player only when it is playing, hides the preview and clears the whole saved
     * draft, so a later onCreate restores nothing.
     */
    private void deleteVideo() {
        if (player != null && player.isPlaying()) {
            player.onDestroy();
        }
        closeVideoLayout();
        deleteSharePreferenceTemp();
    }

    /**
     * Pauses playback so it does not keep running behind the bottom sheet that offers gallery or
     * camera.
     */
    private void changeMaskImage() {
        if (player != null && player.isPlaying())
            player.pause();
        showChooseDialog();
    }

    /**
     * Called for each start or progress broadcast; pausing here keeps the preview from playing
     * under the progress overlay.
     */
    private void showUploadLayout() {
        if (player != null && player.isPlaying())
            player.pause();
        uploadStatusLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleLeft:
                LogUtil.d(TAG, "click finish: ");
                showAlertDialog();
                break;
            case R.id.btn_start_upload_video:
                LogUtil.d(TAG, "click upload button: ");
                startUploadVideo();
                break;
            case R.id.tv_choose_video_button:
                LogUtil.d(TAG, "click choose button: ");
                chooseFile(REQUEST_VIDEO_CODE, VIDEO_TYPE);
                break;
            case R.id.img_play_button:
                LogUtil.d(TAG, "click play button: ");
                // Hides the cover image so the player surface beneath it can show, then plays from
                // the start of mVideoRealPath; with no path only the overlays disappear.
                img_video_mask.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                if (player != null && mVideoRealPath != null)
                    player.play(mVideoRealPath);
                break;
            case R.id.img_delete_video:
                LogUtil.d(TAG, "click delete: ");
                deleteVideo();
                break;
            case R.id.tv_change_video_mask:
                LogUtil.d(TAG, "click change: ");
                changeMaskImage();
                break;
            case R.id.select_instrument:
                Intent intent = new Intent(UploadVideoActivity_copy.this, SelectInstrumentAty.class);
                LogUtil.d(TAG, "click select instrument: ");
                startActivityForResult(intent, REQUEST_INSTRUMENT_CODE);
                break;
            //添加从相册中选择
            case R.id.replyBtnP:
                LogUtil.d(TAG, "onClick: choose image from disk");
                mChooseBuilder.dismiss();
                chooseFile(REQUEST_IMAGE_CODE, IMAGE_TYPE);
                break;
            // deleteBtnP is labelled as the camera option; the photo is written to a random-named
            // file in the public Pictures directory and cropped when the camera returns.
            case R.id.deteleBtnP:
                LogUtil.d(TAG, "onClick: choose take image");
                mChooseBuilder.dismiss();
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.
                        DIRECTORY_PICTURES), UUID.randomUUID().toString());
                Uri fileUri = Uri.fromFile(outFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // Starts the camera only if some app can handle the capture intent; otherwise the
                // click does nothing after the dialog closes.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO_CODE);
                }
                break;
            case R.id.cancleBtnP:
                LogUtil.d(TAG, "onClick: choose cancel");
                mChooseBuilder.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Stops at the first failed check in validate; on success it pauses playback, disables the
     * upload button so a second tap cannot start another upload, and starts the service.
     */
    private void startUploadVideo() {
        boolean isOk = validate();
        if (isOk) {
            if (player != null && player.isPlaying())
                player.pause();
            // Re-enabled only by the success, failure or cancel broadcast handled in
            // UploadBroadcastReceiver.
            titleRight.setEnabled(false);
            startUploadService();
        }
    }

    /**
     * Packs paths, text fields, the instrument id and the user token into extras under the keys
     * the upload service reads; the token is left out when no user is stored.
     */
    private void startUploadService() {
        String title = selectTitle.getText().toString().trim();
        String description = work_description.getText().toString().trim();
        Intent intent = new Intent(UploadVideoActivity_copy.this, UploadService_copy.class);
        Bundle bundle = new Bundle();
        bundle.putString("videoFile", mVideoRealPath);
        bundle.putString("imageFile", mImageRealPath);
        User user = UserInfoShare.getUserInfo(getApplicationContext());
        if (user != null) {
            bundle.putString("token", user.main.token);
        }
        bundle.putString("title", title);
        bundle.putString("desc", description);
        bundle.putString("instrumenttypeid", String.valueOf(mInstrumentId));
        intent.putExtras(bundle);
        startService(intent);
    }

    /**
     * Runs the checks in a fixed order and reports only the first failure: missing video or hidden
     * preview, missing cover, no instrument text, empty title, title over 20 characters, empty
     * description, description over 100 characters. File and instrument problems show a toast,
     * while text problems put an error on the field and focus it. For example, a 21-character
     * title with an empty description reports the title length only.
     */
    private boolean validate() {
        boolean isValid = false;
        String type = select_instrument.getText().toString().trim();
        String title = selectTitle.getText().toString().trim();
        String description = work_description.getText().toString().trim();
        //检测背景图和视频文件是否已选择
        if (TextUtils.isEmpty(mVideoRealPath) || layout_video.getVisibility() == View.GONE) {
            Toast.makeText(UploadVideoActivity_copy.this, getString(R.string.error_upload_video_null), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mImageRealPath)) {
            Toast.makeText(UploadVideoActivity_copy.this, getString(R.string.error_upload_image_null), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(type)) {
            Toast.makeText(UploadVideoActivity_copy.this, getString(R.string.error_upload_video_type_null), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(title)) {
            selectTitle.setError(getString(R.string.error_upload_video_title_null));
            selectTitle.requestFocus();
        } else if (title.length() > 20) {
            selectTitle.setError(getString(R.string.error_upload_video_title_too_long));
            selectTitle.requestFocus();
        } else if (TextUtils.isEmpty(description)) {
            work_description.setError(getString(R.string.error_upload_video_description_null));
            work_description.requestFocus();
        } else if (description.length() > 100) {
            work_description.setError(getString(R.string.error_upload_video_description_too_long));
            work_description.requestFocus();
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each result by the request code it was started with; every branch except
        // REQUEST_TAKE_PHOTO_CODE needs RESULT_OK and non-null data.
        switch (requestCode) {
            case REQUEST_VIDEO_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    Uri vidioUri = data.getData();
                    // Resolves the content URI to a file path through FileUtils; the layout is
                    // shown below even when no path comes back, and validate then rejects the
                    // empty path.
                    mVideoRealPath = FileUtils.getPath(UploadVideoActivity_copy.this, vidioUri);
                    LogUtil.d("VideoRealPath==>", mVideoRealPath);
                    if (mVideoRealPath != null) {
                        String filetype = FileUtils.getMimeType(new File(mVideoRealPath));
                        LogUtil.d(TAG, "onActivityResult: fileType " + filetype);
                        // A picked file whose MIME type contains "image/" shows a toast and leaves
                        // the branch before the thumbnail and the showVideoLayout call.
                        if (filetype.contains("image/")) {
                            Toast.makeText(this, "请选择视频文件", Toast.LENGTH_LONG).show();
                            break;
                        }
                        // Builds a 450 x 450 cover from the video and saves it as a file, so a
                        // fresh video always gets a cover path unless thumbnail extraction fails.
                        Bitmap bitmap = getVideoThumbnail(mVideoRealPath, 450, 450, MediaStore.Video.Thumbnails.MINI_KIND);
                        if (bitmap != null) {
                            LogUtil.d(TAG, "bitmap size: " + bitmap.getByteCount());
                            img_video_mask.setImageBitmap(bitmap);
                            mImageRealPath = FileUtils.savePicture(UploadVideoActivity_copy.this, bitmap);
                        }
                    }
                    showVideoLayout();
                }
                break;

            case REQUEST_IMAGE_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    Uri imageUri = data.getData();
                    // Gallery images are not used directly; they go through the square crop, and
                    // the path is set in the REQUEST_CROP_CODE branch.
                    cropImage(imageUri, 450, 450, REQUEST_CROP_CODE);
                }
                break;
            case REQUEST_INSTRUMENT_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    String title = data.getStringExtra("title");
                    // Missing "instrumentId" yields 0; the label changes only when a non-empty
                    // title comes back, so an empty title keeps the old label but still changes
                    // the id.
                    mInstrumentId = data.getIntExtra("instrumentId", 0);
                    LogUtil.d(TAG, "----title" + title);
                    LogUtil.d(TAG, "----id" + mInstrumentId);
                    if (!TextUtils.isEmpty(title)) {
                        select_instrument.setText(title);
                    }
                }
                break;
            case REQUEST_CROP_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    // Some croppers return a URI and some only write to the "output" file, so a
                    // missing URI falls back to mCropImageUri set in cropImage.
                    Uri uri = data.getData();
                    if (uri != null) {
                        mImageRealPath = uri.getPath();
                        LogUtil.d("ImageRealPath==>", mImageRealPath);
                        img_video_mask.setImageURI(uri);
                    } else {
                        mImageRealPath = mCropImageUri.getPath();
                        LogUtil.d(TAG, "onActivityResult: ImageRealPath==>"+mImageRealPath);
                        img_video_mask.setImageURI(mCropImageUri);
                    }
                    // Showing the layout after a cover is set lets a cover appear even when no
                    // video path is set yet; validate still demands the video.
                    showVideoLayout();
                }
                break;
            case REQUEST_TAKE_PHOTO_CODE:
                if(resultCode == RESULT_OK){
                    // The camera returns no data when EXTRA_OUTPUT is given, so the saved outFile
                    // is what gets cropped; this case then falls through to default, which only
                    // breaks.
                    cropImage(Uri.fromFile(outFile), 450, 450, REQUEST_CROP_CODE);
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the system crop action for a square outputX x outputY image (450 x 450 in both
     * callers), asks for a JPEG written to a random-named file in the external cache, and reports
     * back under requestCode.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("noFaceDetection", true);

        intent.putExtra("return-data", true);//压缩完成后不使用 MediaStore 保存，而是直接回调
        intent.putExtra("return-path-if-too-large", true);//切到本地

        intent.putExtra("scale", true);
        File mTmpFile = new File(getApplicationContext().getExternalCacheDir(), UUID.randomUUID().toString());
        intent.putExtra("output", Uri.fromFile(mTmpFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//输出格式

        startActivityForResult(intent, requestCode);
        // Set after starting the crop activity; its result is delivered in a later
        // onActivityResult call, by which time the field holds this temp file.
        mCropImageUri = Uri.fromFile(mTmpFile);

    }

    /**
     * Opens a chooser over ACTION_GET_CONTENT for openable items of the given MIME type, and shows
     * a toast instead when no app can handle it.
     */
    private void chooseFile(int code, String type) {
        LogUtil.d(TAG, "choose file: ");
        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.setType(type);
        target.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooserIntent = Intent.createChooser(target, "选择方式");
        if (chooserIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(chooserIntent, code);
        } else {
            Toast.makeText(UploadVideoActivity_copy.this, "不存在处理的应用", Toast.LENGTH_SHORT).show();
        }
    }

    //压缩视频的缩略图
    private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        // Returns null when the platform cannot decode a frame, and the caller then keeps the
        // previous cover.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return null;
        }
        LogUtil.d(TAG, "w" + bitmap.getWidth());
        LogUtil.d(TAG, "h" + bitmap.getHeight());
        // Scales and centre-crops to exactly width x height and recycles the first bitmap; a 512 x
        // 384 frame, for instance, is scaled so its 384 side becomes 450, then cropped to 450 x
        // 450.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Hides the progress overlay and stops the upload service.
     */
    private void cancelUpload() {
        LogUtil.d(TAG, "cancel upload: ");
        uploadStatusLayout.setVisibility(View.GONE);
        Intent intent = new Intent(UploadVideoActivity_copy.this, UploadService_copy.class);
        stopService(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume: ");
        // The receiver is added on each resume and removed in onStop, so broadcasts sent while the
        // page is stopped are not seen here.
        registerLocalBroadcastReceiver();
        MobclickAgent.onPageStart("上传视频");
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "start_upload", "进入上传界面");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause: ");
        MobclickAgent.onPageEnd("上传视频");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop: ");
        // Pauses the preview when the page leaves the screen; the position is saved by the pause
        // listener.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        unregisterLocalBroadcastReceiver();
    }

    /**
     * Creates the receiver and the LocalBroadcastManager once and reuses them, listening for the
     * upload action the service broadcasts.
     */
    private void registerLocalBroadcastReceiver() {
        if (mReceiver == null) {
            mReceiver = new UploadBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter("com.example.yueba.BROADCAST.UPLOAD");
        filter.setPriority(Integer.MAX_VALUE);
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
        LogUtil.d(TAG, "register local broadcast receiver: ");
    }


    /**
     * Skips unregistering when registration never ran.
     */
    private void unregisterLocalBroadcastReceiver() {
        if (mLocalBroadcastManager != null && mReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
        LogUtil.d(TAG, "unregister local broadcast receiver: ");
    }

    /**
     * Writes the current form into the private "uploadTemp" preferences with existTemp set to
     * true, which is the flag readSharePreferenceTemp checks; apply writes in the background, so
     * finish can follow at once.
     */
    private void saveSharePreferenceTemp() {
        LogUtil.d(TAG, "saveSharePreferenceTemp: ");
        SharedPreferences mSharedPreferences = getSharedPreferences("uploadTemp", MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("existTemp", true);
        editor.putString("videoPath", mVideoRealPath);
        editor.putString("imagePath", mImageRealPath);
        editor.putString("instrumentName", select_instrument.getText().toString().trim());
        editor.putString("uploadTitle", selectTitle.getText().toString().trim());
        editor.putString("description", work_description.getText().toString().trim());
        editor.putInt("instrumentId", mInstrumentId);
        editor.apply();
    }

    /**
     * Restores a draft only when existTemp is set; the preview is shown only when a cover path was
     * saved, so a draft holding just a video path leaves the layout hidden.
     */
    private void readSharePreferenceTemp() {
        LogUtil.d(TAG, "readSharePreferenceTemp: ");
        SharedPreferences mSharedPreferences = getSharedPreferences("uploadTemp", MODE_PRIVATE);
        boolean isExistTemp = mSharedPreferences.getBoolean("existTemp", false);
        if (isExistTemp) {
            mVideoRealPath = mSharedPreferences.getString("videoPath", null);
            mImageRealPath = mSharedPreferences.getString("imagePath", null);
            mInstrumentId = mSharedPreferences.getInt("instrumentId", 0);
            select_instrument.setText(mSharedPreferences.getString("instrumentName", ""));
            selectTitle.setText(mSharedPreferences.getString("uploadTitle", ""));
            work_description.setText(mSharedPreferences.getString("description", ""));

            if (!TextUtils.isEmpty(mImageRealPath)) {
                img_video_mask.setImageURI(Uri.parse(mImageRealPath));
                showVideoLayout();
            }

        }
    }

    /**
     * Clearing removes existTemp with the rest, so a later read finds no draft.
     */
    private void deleteSharePreferenceTemp() {
        LogUtil.d(TAG, "deleteSharePreferenceTemp: ");
        SharedPreferences mSharedPreferences = getSharedPreferences("uploadTemp", MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * With no video chosen or the preview hidden, the page closes without touching any saved
     * draft. Otherwise it asks whether to save: saving stores the draft and closes, while
     * declining asks again, and only the second confirmation clears the draft and closes;
     * cancelling there keeps the page open.
     */
    private void showAlertDialog() {
        if (TextUtils.isEmpty(mVideoRealPath) || layout_video.getVisibility() == View.GONE) {
            LogUtil.d(TAG, "alert: mVideoRealPath is null");
            finish();
        } else {
            new AlertDialog.Builder(UploadVideoActivity_copy.this)
                    .setMessage("是否保存草稿？")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveSharePreferenceTemp();
                            dialog.dismiss();
                            finish();
                        }
                    }).setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new AlertDialog.Builder(UploadVideoActivity_copy.this)
                            .setMessage("退出将丢失当前的操作记录")
                            .setPositiveButton("依然退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteSharePreferenceTemp();
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            }).create().show();
        }

    }

    /**
     * Builds a bottom sheet from choose_photo_dialog with full width and its own animation, hides
     * showHeadBt, relabels two buttons for gallery and camera, and points all three at this
     * activity's onClick.
     */
    private void showChooseDialog() {
        mChooseBuilder = new DialogBuilder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.choose_photo_dialog, null);
        mChooseBuilder.setContentView(dialogView)
                .setWidthMatchParent()
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.dialog_anim);

        Button mTakePhotot = (Button) dialogView.findViewById(R.id.replyBtnP);
        Button mPicture = (Button) dialogView.findViewById(R.id.deteleBtnP);
        Button mCancleBtn = (Button) dialogView.findViewById(R.id.cancleBtnP);
        Button button = (Button) (dialogView.findViewById(R.id.showHeadBt));
        button.setVisibility(View.GONE);
        mTakePhotot.setText("从相册中选择");
        mPicture.setText("马上拍照上传");


        mTakePhotot.setOnClickListener(this);
        mPicture.setOnClickListener(this);
        mCancleBtn.setOnClickListener(this);

        mChooseBuilder.show();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same draft prompt as the title's left button instead of closing at
        // once.
        showAlertDialog();
    }

    /**
     * Reads the "bundle.DATA" bundle from the upload broadcast and acts on its "status" value; a
     * missing status reads as 0 and falls to default.
     */
    private class UploadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getBundleExtra("bundle.DATA");
            if (null == bundle) {
                LogUtil.d(TAG, "get bundle null");
            } else {
                int status = bundle.getInt("status");
                switch (status) {
                    // upload started
                    case 1:
                        // Start shows the overlay and resets the text to "0 %"; the round bar
                        // keeps whatever progress it had.
                        showUploadLayout();
                        LogUtil.d(TAG, "upload start");
                        bundle.getLong("file_size");
                        mProgressTv.setText("0 %");
                        break;
                    // upload in progress
                    case 2:
                        showUploadLayout();
                        LogUtil.d(TAG, "upload going");
                        // Progress arrives as a whole percentage, so 42 sets the bar to 42 and the
                        // text to "42 %".
                        int progress = bundle.getInt("progress");
                        mRoundProgressBar.setProgress(progress);
                        mProgressTv.setText(progress + " %");
                        break;
                    // upload succeeded
                    case 3:
                        LogUtil.d(TAG, "upload success");
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("上传成功", selectTitle.getText().toString().trim());
                        MobclickAgent.onEvent(UploadVideoActivity_copy.this, "success_upload", map);
                        // Success stores the URL, hides the overlay, re-enables the button and
                        // clears the preview and saved draft before closing, so reopening the page
                        // does not restore this upload.
                        mUploadedUrl = bundle.getString("upload_url");
                        LogUtil.d(TAG, "uploaded url: " + mUploadedUrl);
                        uploadStatusLayout.setVisibility(View.GONE);
                        titleRight.setEnabled(true);
                        deleteVideo();
                        finish();
                        break;
                    // upload failed
                    case 4:
                        LogUtil.d(TAG, "upload failure");
                        // Failure keeps the form and paths so the user can tap upload again once
                        // the button is re-enabled.
                        uploadStatusLayout.setVisibility(View.GONE);
                        titleRight.setEnabled(true);
                        Toast.makeText(UploadVideoActivity_copy.this, getString(R.string.error_upload_video_failure), Toast.LENGTH_SHORT).show();
                        break;
                    // upload cancelled
                    case 5:
                        LogUtil.d(TAG, "upload cancel");
                        // Cancel keeps the form and paths, hides the overlay and re-enables the
                        // upload button.
                        uploadStatusLayout.setVisibility(View.GONE);
                        titleRight.setEnabled(true);
                        Toast.makeText(UploadVideoActivity_copy.this, getString(R.string.error_upload_video_cancel), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }

            }
        }
    }

}
