/*
 * Lets the user pick a video through a system chooser, previews it with GiraffePlayer under a
 * thumbnail cover, and collects an instrument, a title and a description. Once validate passes,
 * startUploadVideo both binds and starts UploadService_copy, passing the file path and form fields
 * as intent extras. Progress comes back as local broadcasts carrying a "bundle.DATA" bundle with a
 * status from 1 to 5. The inner UploadBroadcastReceiver draws these on the progress layout and
 * re-enables the upload button when an upload ends. The receiver is registered in onResume and
 * unregistered in onStop, so broadcasts only reach a visible screen.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.service.UploadService_copy;
import com.daltedor.systemyc.yueba.util.FileUtils;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.Tools;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.zhidingyu.RoundProgressBar;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * describe：  上传视频页面
 */
public class UploadVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes let onActivityResult tell apart the video chooser, the cover image chooser and
     * the SelectInstrumentAty result.
     */
    private final int REQUEST_VIDEO_CODE = 110;
    private final int REQUEST_IMAGE_CODE = 111;
    private final int REQUEST_INSTRUMENT_CODE = 112;
    /**
     * MIME filters handed to chooseFile as the GET_CONTENT type.
     */
    private static final String VIDEO_TYPE = "video/*";
    private static final String IMAGE_TYPE = "image/*";
    private static final String FILE_TYPE = "*/*";

    private View btnRight;
    private View layout_video;
    private View changeMask;
    private View playButton;
    private ImageView img_video_mask;
    private EditText select_title;
    private EditText work_description;

    /**
     * Filesystem path resolved from the chosen video URI by FileUtils.getPath, and null while no
     * video is chosen. It is played by the player, sent to the service, and cleared by
     * closeVideoLayout so that validate rejects the form until a new video is picked.
     */
    private String mVideoRealPath;
    private String mUploadVideoUrl;

    private TextView uploadSpeedTextView;
    private TextView uploadPercentageTextView;
    private TextView uploadFileLengthTextView;
    private RoundProgressBar uploadProgressBar;

    private static final String TAG = "UploadVideoActivity==>";

    private GiraffePlayer player;
    private LocalBroadcastManager mLocalBroadcastManager;
    private UploadBroadcastReceiver mReceiver;
    private ServiceConnection mConnection;
    private UploadService_copy mService;

    private boolean isStarted = false;
    /**
     * Playback position in milliseconds as reported by the player, saved when playback pauses and
     * sought back to when it resumes.
     */
    private int mCurrentPosition = 0;

    private TextView select_instrument;

    /**
     * Instrument id from SelectInstrumentAty, 0 if none was returned; it is sent to the service as
     * a string, for example "0".
     */
    private int mInstrumentId;
    private View uploadStatusLayout;  // 正在上传提示布局
    /**
     * Upload URL reported by a status 3 broadcast.
     */
    private String mUploadedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        initView();
        initPlay();

        // mService is set only when the binder is an UploadBinder. Until that happens cancelUpload
        // only hides the progress layout.
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service instanceof UploadService_copy.UploadBinder) {
                    mService = ((UploadService_copy.UploadBinder) service).getUploadService();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
    }

    /**
     * Looks up the views and routes their clicks to onClick. Views whose ids have no case there
     * fall into its default branch and do nothing.
     */
    private void initView() {
        View btnLeft = findViewById(R.id.titleLeft);
        btnRight = findViewById(R.id.btn_start_upload_video);
        playButton = findViewById(R.id.img_play_button);
        changeMask = findViewById(R.id.tv_change_video_mask);
        layout_video = findViewById(R.id.layout_video);
        View chooseVideoButton = findViewById(R.id.tv_choose_video_button);
        View deleteVideo = findViewById(R.id.img_delete_video);
        select_instrument = (TextView) findViewById(R.id.select_instrument);
        select_title = (EditText) findViewById(R.id.select_title);
        work_description = (EditText) findViewById(R.id.work_description);

        img_video_mask = (ImageView) findViewById(R.id.img_video_mask);
        uploadStatusLayout = findViewById(R.id.layout_upload_without_key_status);
        uploadProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        uploadPercentageTextView = (TextView) findViewById(R.id.progressTv);
        uploadSpeedTextView = (TextView) findViewById(R.id.upload_speed);
        uploadFileLengthTextView = (TextView) findViewById(R.id.upload_file_length);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        playButton.setOnClickListener(this);
        changeMask.setOnClickListener(this);
        select_instrument.setOnClickListener(this);
        select_title.setOnClickListener(this);
        chooseVideoButton.setOnClickListener(this);
        deleteVideo.setOnClickListener(this);
        uploadStatusLayout.setOnClickListener(this);
    }



    /**
     * Creates the player and wires its listeners. The pause listener keeps playButton and
     * mCurrentPosition in step, and the stop listener shows playButton again when playback ends.
     */
    private void initPlay() {
        player = new GiraffePlayer(this);

        player.setOnFullScreenChangeListener(new GiraffePlayer.OnFullScreenChangeListener() {
            @Override
            public void change(boolean isFull) {
            }
        });
        player.setOnPauseChangeListener(new GiraffePlayer.OnPauseChangeListener() {
            @Override
            public void change(boolean isPause) {
                if (isPause) {
                    playButton.setVisibility(View.VISIBLE);

                    // Saving the position here is what lets the resume branch below continue from
                    // the same spot instead of restarting.
                    mCurrentPosition = player.getCurrentPosition(); // 记录当前暂停的位置

                } else {
                    playButton.setVisibility(View.GONE);
                    // On resume, playback jumps back to the position saved at pause, for example
                    // 12000 ms if it was paused at 12 s.
                    player.seekTo(mCurrentPosition,true);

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
                switch (what) {
                }
            }
        }).onError(new GiraffePlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
            }
        });

    }

    /**
     * Called after every picker result, including the instrument selection, so the preview area is
     * shown again with its cover and play button.
     */
    private void showVideoLayout() {
        layout_video.setVisibility(View.VISIBLE);
        changeMask.setVisibility(View.VISIBLE);
        img_video_mask.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE); // 显示播放按钮
    }

    /**
     * Hiding the layout and nulling the path both fail the first check in validate, so a deleted
     * video cannot be uploaded. Playback is paused if it is still running.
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
     * The player is destroyed only while it is playing. Otherwise closeVideoLayout just hides the
     * preview.
     */
    private void deleteVideo() {
        if (player != null && player.isPlaying()) {
            player.onDestroy();
        }
        closeVideoLayout();
    }

    /**
     * Pauses playback before the image chooser opens, so the video does not keep running behind
     * it.
     */
    private void changeMaskImage() {

        if (player != null && player.isPlaying()) {
            player.pause();
        }

        chooseFile(REQUEST_IMAGE_CODE, IMAGE_TYPE);
    }

    /**
     * Pauses playback and reveals the progress overlay. Both startUploadVideo and every incoming
     * broadcast call this.
     */
    private void showUploadLayout() {
        if(player != null && player.isPlaying()){
            player.pause();
        }
        uploadStatusLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleLeft:
                LogUtil.d(TAG, "click finish: ");
                finish();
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
                // The cover image and play button are hidden so that the player surface is
                // visible. Nothing plays unless a video path is set.
                img_video_mask.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                if (player != null && mVideoRealPath != null) {
                    player.play(mVideoRealPath);
                }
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
                LogUtil.d(TAG, "click select instrument: ");
                Intent intent = new Intent(this, SelectInstrumentAty.class);
                startActivityForResult(intent, REQUEST_INSTRUMENT_CODE);
                break;

            default:
                break;
        }
    }

    /**
     * After validation, disabling btnRight keeps repeated taps from launching a second upload.
     * Only a broadcast with status 3, 4 or 5 enables it again.
     */
    private void startUploadVideo() {
        boolean isOk = validate();
        if (isOk) {
            // 判断是否已经暂停，如果未暂停则暂停该视频
            if(player != null && player.isPlaying()){
                player.pause();
            }
            // 将上传视频按钮禁用
            btnRight.setEnabled(false);

            // 显示上传的进度提示
            showUploadLayout();

            Intent intent = new Intent(this, UploadService_copy.class);
            intent.putExtra(UploadService_copy.EXTRA_VIDEO_FILE, mVideoRealPath);
            // The token is null when no user is logged in, and the service receives it as such.
            intent.putExtra("token", UserInfoShare.isLogin(this) ? UserInfoShare.getUserInfo(this).main.token : null);
            intent.putExtra("title", select_title.getText().toString().trim());
            intent.putExtra("desc", work_description.getText().toString().trim());
            intent.putExtra("instrumenttypeid", String.valueOf(mInstrumentId));
            // Binding with BIND_AUTO_CREATE creates the service and hands back its binder for
            // cancelUpload. startService keeps it running even after the activity unbinds.
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            startService(intent);
        }
    }

    /**
     * @name: 上传视频检测必填字段
     * @return boolean true  通过  false 失败
     */
    private boolean validate() {
        // Checks run in a fixed order: video, instrument, title, description. Only the first
        // failure is reported, either as a toast or as an error with focus on the field, and the
        // method returns false. Lengths are counted after trimming, so "  abcdefghij  " is 10
        // characters and passes, while an 11-character title fails.
        boolean isOk = false;
        String type = select_instrument.getText().toString().trim();
        String title = select_title.getText().toString().trim();
        String description = work_description.getText().toString().trim();
        // The path can be non-empty while the preview is hidden, and the reverse can also happen,
        // so both are checked.
        if(TextUtils.isEmpty(mVideoRealPath) || layout_video.getVisibility() == View.GONE){
            // 视频没有添加
            Toast.makeText(this,getString(R.string.error_upload_video_null), Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(type)){
            // 乐器类型
            Toast.makeText(this,getString(R.string.error_upload_video_type_null), Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(title)){
            // 视频标题为空
            select_title.setError(getString(R.string.error_upload_video_title_null));
            select_title.requestFocus();
        }else if(title.length() > 10){
            // 视频标题太长
            select_title.setError(getString(R.string.error_upload_video_title_too_long));
            select_title.requestFocus();
        }else if(TextUtils.isEmpty(description)){
            // 描述为空
            work_description.setError(getString(R.string.error_upload_video_description_null));
            work_description.requestFocus();
        }else if(description.length() > 100){
            // 描述太长
            work_description.setError(getString(R.string.error_upload_video_description_too_long));
            work_description.requestFocus();
        }else{
            isOk = true;
        }
        return isOk;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch acts only on RESULT_OK with non-null data, so a cancelled chooser leaves the
        // current state as it was.
        switch (requestCode) {
            case REQUEST_VIDEO_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    // 显示视频播放控件
                    Uri uri = data.getData();
                    // If the path cannot be resolved it stays null. No thumbnail is drawn, but the
                    // preview still shows, and validate rejects the upload because the path is
                    // empty.
                    mVideoRealPath = FileUtils.getPath(this, uri);
                    LogUtil.d("VideoRealPath==>", mVideoRealPath);

                    Bitmap bitmap = null;
                    if (mVideoRealPath != null) {
                        // Requests a MINI_KIND frame and crops it to a 240x240 cover.
                        bitmap = getVideoThumbnail(mVideoRealPath, 240, 240, MediaStore.Video.Thumbnails.MINI_KIND);
                        if (bitmap != null) {
                            LogUtil.d(TAG, "bitmap size: " + bitmap.getByteCount());
                            img_video_mask.setImageBitmap(bitmap);
                        }
                    }
                    showVideoLayout();
                }
                break;
            case REQUEST_IMAGE_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // The chosen image changes only the preview cover; startUploadVideo sends
                        // no cover to the service.
                        img_video_mask.setImageURI(uri);
                    }
                    showVideoLayout();
                }
                break;
            case REQUEST_INSTRUMENT_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    String title = data.getStringExtra("title");
                    // A missing "instrumentId" extra gives 0. The displayed title is replaced only
                    // when the returned title is non-empty.
                    mInstrumentId = data.getIntExtra("instrumentId", 0);
                    LogUtil.d(TAG, "title: " + title);
                    LogUtil.d(TAG, "id: " + mInstrumentId);
                    if (!TextUtils.isEmpty(title)) {
                        select_instrument.setText(title);
                    }
                    showVideoLayout();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for items whose content can be opened as a
     * stream. The chooser result comes back to onActivityResult under the given request code.
     */
    private void chooseFile(int code, String type) {
        LogUtil.d(TAG, "choose file: ");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(intent, "选择方式");
        startActivityForResult(chooser, code);
    }

    /**
     * Receives progress broadcasts from the upload service and draws them on the progress layout.
     * Every broadcast shows the overlay again, even after cancelUpload has hidden it.
     */
    private class UploadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 显示上传的进度提示布局
            showUploadLayout();

            Bundle bundle = intent.getBundleExtra("bundle.DATA");
            if (bundle == null) {
                LogUtil.d(TAG, "get bundle null");
            } else {
                // A missing status reads as 0 and matches no case, so only the overlay is shown.
                int status = bundle.getInt("status");
                switch (status) {
                    case 1: // 开始上传
                        LogUtil.d(TAG, "upload start");
                        long fileLength = bundle.getLong("file_size");
                        // Status 1 resets the percentage and speed texts and shows the file size
                        // formatted by Tools.formatSize. The progress bar keeps its last value
                        // until the first status 2 arrives.
                        uploadPercentageTextView.setText("0 %");
                        uploadSpeedTextView.setText("0 KB/s");
                        uploadFileLengthTextView.setText(Tools.formatSize(fileLength));
                        break;
                    case 2: // 上传中
                        LogUtil.d(TAG, "upload going");
                        int progress = bundle.getInt("progress");
                        String speed = bundle.getString("speed");
                        // The same integer drives both the bar and the label, for example 42 gives
                        // "42 %". The speed string is shown exactly as the service sends it.
                        uploadProgressBar.setProgress(progress);
                        uploadPercentageTextView.setText(progress + " %");
                        uploadSpeedTextView.setText(speed);
                        break;
                    case 3: // 上传成功
                        LogUtil.d(TAG, "upload success");
                        mUploadedUrl = bundle.getString("upload_url");
                        LogUtil.d(TAG, "uploaded url: " + mUploadedUrl);
                        // Statuses 3, 4 and 5 are the terminal states, and each one re-enables the
                        // upload button that startUploadVideo disabled.
                        btnRight.setEnabled(true);
                        break;
                    case 4: // 上传失败
                        LogUtil.d(TAG, "upload failure");
                        btnRight.setEnabled(true);
                        Toast.makeText(UploadVideoActivity.this, getString(R.string.error_upload_video_failure), Toast.LENGTH_SHORT).show();
                        break;
                    case 5: // 取消上传
                        LogUtil.d(TAG, "upload cancel");
                        btnRight.setEnabled(true);
                        Toast.makeText(UploadVideoActivity.this, getString(R.string.error_upload_video_cancel), Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        }
    }


    /**
     * Returns null when the platform cannot decode a frame. Otherwise extractThumbnail
     * centre-crops and scales the frame to width x height whatever its aspect ratio, and
     * OPTIONS_RECYCLE_INPUT recycles the full-size frame so that only the returned bitmap is
     * usable.
     */
    private Bitmap getVideoThumbnail(String filePath, int width, int height,
                                    int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        if (bitmap == null) {
            return null;
        }

        LogUtil.d(TAG, "w" + bitmap.getWidth());
        LogUtil.d(TAG, "h" + bitmap.getHeight());
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Hides the progress overlay at once and asks the bound service to cancel. A later status 5
     * broadcast re-enables the button.
     */
    private void cancelUpload() {
        LogUtil.d(TAG, "cancel upload: ");
        uploadStatusLayout.setVisibility(View.GONE);
        if (mService != null) {
            mService.cancelUpload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister call in onStop. Local broadcasts sent while the activity is
        // stopped are not delivered here.
        registerLocalBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (player != null && player.isPlaying()) {
            player.pause();
        }

        unregisterLocalBroadcastReceiver();
    }

    private void registerLocalBroadcastReceiver() {
        // The receiver and the LocalBroadcastManager are created lazily and reused across resumes,
        // so onStop can unregister the same instance.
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

    private void unregisterLocalBroadcastReceiver() {
        if (mLocalBroadcastManager != null && mReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
        LogUtil.d(TAG, "unregister local broadcast receiver: ");
    }
}
