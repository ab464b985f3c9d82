/*
 * Test screen that picks a video through the system chooser, hands its resolved file path to
 * UploadService_copy, and shows upload progress. chooseFile opens the chooser, onActivityResult
 * stores the path via FileUtils, and the upload button both binds and starts the service with that
 * path. Progress reaches the screen through local broadcasts whose bundle carries a numeric
 * status, handled by UploadBroadcastReceiver. The receiver is registered in onResume and removed
 * in onStop, which also unbinds and stops the service once a binding exists.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.service.UploadService_copy;
import com.daltedor.systemyc.yueba.util.FileUtils;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.Tools;

public class QiniuTestActivity extends Activity implements View.OnClickListener {
    protected static final String TAG = "QiniuTestActivity==>";
    private Button mChooseFile, mUploadFile, mCancelFile;
    /**
     * Set only when a chooser result comes back; until then the upload intent carries a null path.
     */
    private String mFileRealPath;
    /**
     * Matches the chooser result in onActivityResult to the request made in chooseFile.
     */
    private final int REQUEST_CODE = 110;
    private boolean cancelUpload = false;
    protected TextView mFilePath;
    protected LinearLayout uploadStatusLayout;
    protected ProgressBar uploadProgressBar;
    protected TextView uploadSpeedTextView;
    protected TextView uploadFileLengthTextView;
    protected TextView uploadPercentageTextView;
    protected TextView mUploadUrl;
    protected ServiceConnection mConnection;
    /**
     * Non-null only between a successful connection and onStop, so cancel presses outside that
     * window do nothing.
     */
    private UploadService_copy mService;
    private UploadBroadcastReceiver mReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiniutest);
        mChooseFile = (Button) findViewById(R.id.btn_choose);
        mUploadFile = (Button) findViewById(R.id.btn_upload);
        mCancelFile = (Button) findViewById(R.id.btn_cancel);
        mFilePath = (TextView) findViewById(R.id.tv_videoPath);
        uploadStatusLayout = (LinearLayout) findViewById(R.id.resumable_upload_without_key_status_layout);
        uploadProgressBar = (ProgressBar) findViewById(R.id.resumable_upload_without_key_upload_progressbar);
        uploadSpeedTextView = (TextView) findViewById(R.id.resumable_upload_without_key_upload_speed_textview);
        uploadFileLengthTextView = (TextView) findViewById(R.id.resumable_upload_without_key_upload_file_length_textview);
        uploadPercentageTextView = (TextView) findViewById(R.id.resumable_upload_without_key_upload_percentage_textview);
        mUploadUrl = (TextView) findViewById(R.id.upload_url);
        mChooseFile.setOnClickListener(this);
        mUploadFile.setOnClickListener(this);
        mCancelFile.setOnClickListener(this);
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The type check guards the cast, so an unexpected binder leaves mService null
                // instead of throwing.
                if (service instanceof UploadService_copy.UploadBinder) {
                    mService = ((UploadService_copy.UploadBinder) service).getUploadService();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose:
                chooseFile();
                break;
            case R.id.btn_upload:
                Intent intent = new Intent(this, UploadService_copy.class);
                intent.putExtra("filePath", mFileRealPath);
                // Binding gives this screen the service reference that cancel needs. Starting the
                // service as well keeps it running apart from the binding until stopService is
                // called.
                bindService(intent, mConnection, BIND_AUTO_CREATE);
                startService(intent);
                break;
            case R.id.btn_cancel:
                cancelUpload();
                break;
            default:
                break;
        }
    }

    /**
     * Delegates to the bound service; a press made before the connection exists is silently
     * dropped.
     */
    private void cancelUpload() {
        LogUtil.d(TAG, "cancel upload: ");
        if (mService != null) {
            mService.cancelUpload();
        }
    }

    private void chooseFile() {
        LogUtil.d(TAG, "choose file: ");
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits the choices to video content that can
        // be opened as a stream.
        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.setType("video/*");
        target.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(target, "选择方式");
        startActivityForResult(chooser, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                // A cancelled chooser or missing data leaves the previous path and label as they
                // were.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    mFileRealPath = FileUtils.getPath(this, uri);
                    LogUtil.d("FileReal==>", mFileRealPath);
                    mFilePath.setText(mFileRealPath);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Turns a content or file uri into a path string, returning null for a null uri or for any
     * other scheme.
     */
    private String getRealPath(Uri fileUrl) {
        String fileName = null;
        if (fileUrl != null) {
            if (fileUrl.getScheme().compareTo(ContentResolver.SCHEME_CONTENT) == 0)// content://开头的uri
            {
                Cursor cursor = getContentResolver().query(fileUrl, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Reads the media DATA column of the first row. If it holds "/sdcard/a.mp4",
                    // the next step yields "/mnt/sdcard/a.mp4", while a path already starting with
                    // "/mnt" is kept as is.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    fileName = cursor.getString(column_index);
                    if (!fileName.startsWith("/mnt")) {
                        fileName = "/mnt" + fileName;
                    }
                    cursor.close();
                }
            } else if (fileUrl.getScheme().compareTo(ContentResolver.SCHEME_FILE) == 0) // file:///开头的uri
            {
                fileName = fileUrl.toString().replace("file://", "");
            }
        }
        return fileName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerLocalBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Teardown runs only once a connection has delivered the binder. Clearing mService
        // afterwards keeps later cancel presses from reaching the stopped service.
        if (mConnection != null && mService != null) {
            unbindService(mConnection);
            mService = null;
            // Stopping is needed besides unbinding because the service was also started with
            // startService.
            stopService(new Intent(this,UploadService_copy.class));
        }
        unregisterLocalBroadcastReceiver();
    }

    private void registerLocalBroadcastReceiver() {
        // The receiver instance is created once and reused, so unregistering later removes the
        // same object that was registered.
        if (mReceiver == null) {
            mReceiver = new UploadBroadcastReceiver();
        }
        // Only broadcasts with this action reach the receiver.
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

    private class UploadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The upload fields are read from a bundle nested under "bundle.DATA"; broadcasts
            // without that bundle are logged and ignored.
            Bundle bundle = intent.getBundleExtra("bundle.DATA");
            if (bundle == null) {
                LogUtil.d(TAG, "get bundle null");
                return;
            }
            // A missing status reads as 0, which matches no case and changes nothing.
            int status = bundle.getInt("status");
            switch (status) {
                case 1: // 开始上传
                    LogUtil.d(TAG, "upload start");
                    // Status 1 resets the percentage and speed labels and shows the total size
                    // formatted by Tools.formatSize.
                    long fileLength = bundle.getLong("file_size");
                    uploadPercentageTextView.setText("0 %");
                    uploadSpeedTextView.setText("0 KB/s");
                    uploadFileLengthTextView.setText(Tools.formatSize(fileLength));
                    break;
                case 2: // 上传中
                    LogUtil.d(TAG, "upload going");
                    // The progress value is used directly as both the bar position and the
                    // percentage text, so 42 shows "42 %".
                    int progress = bundle.getInt("progress");
                    String speed = bundle.getString("speed");
                    uploadProgressBar.setProgress(progress);
                    uploadPercentageTextView.setText(progress + " %");
                    uploadSpeedTextView.setText(speed);
                    break;
                case 3: // 上传成功
                    LogUtil.d(TAG, "upload success");
                    // Status 3 shows the returned url, while 4 and 5 put a fixed message in the
                    // same label.
                    String uploadUrl = bundle.getString("upload_url");
                    mUploadUrl.setText(uploadUrl);
                    break;
                case 4: // 上传失败
                    LogUtil.d(TAG, "upload failure");
                    mUploadUrl.setText("上传失败");
                    break;
                case 5: // 上传取消
                    LogUtil.d(TAG, "upload cancel");
                    mUploadUrl.setText("上传取消");
                    break;
            }
        }
    }
}
