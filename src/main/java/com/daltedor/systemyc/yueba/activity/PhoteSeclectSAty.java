/*
 * Lets the user pick images from the device gallery, grouped by folder, and returns their paths.
 * onCreate starts a background thread that reads MediaStore images newest first into mDirs, keyed
 * by parent folder name plus an all-images key. When the scan finishes it messages the handler,
 * which builds the grid on the main thread. The folder popup is built once from mDirs, and picking
 * a folder swaps the grid's data. The OK button returns the checked paths as the "paths" extra
 * with RESULT_OK.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.adapter.PhotoDirListAdapter;
import com.daltedor.systemyc.yueba.adapter.PhotoGridViewAdapter;
import com.daltedor.systemyc.yueba.entity.PhotoDir;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.Screen;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PhoteSeclectSAty extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PhotoGridViewAdapter.OnImgSelectedChangeListener {
    private static final int MSG_QUERY_COMPLETE = 0x0001;

    private PhotoGridViewAdapter mPhotoGridViewAdapter;
    private GridView mGridView;
    private ListView mListView;
    private PhotoDirListAdapter mListAdapter;
    private TextView mDirNameTv;
    private View mBack;
    private Button mOkBtn;

    private View mChooseDirView;

    private PopupWindow mChooseDirPop;
    private Window mAtyWindow;
    private WindowManager.LayoutParams mAtyWindowParams;
    private int[] size;
    private int mPopHeight;
    private String initDirName;

    // 所有相册
    private HashMap<String, List<String>> mDirs = new HashMap<String, List<String>>();

    /**
     * Created in a field initializer on the main thread, so it runs on the main looper and may
     * touch views. It shows the Camera folder first if one exists, otherwise the all-images list,
     * which the scan always creates even when it is empty.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_QUERY_COMPLETE: {
                    if (mDirs.containsKey("Camera")) {
                        initDirName = "Camera";
                    } else {
                        initDirName = "所有图片";
                    }
                    mPhotoGridViewAdapter = new PhotoGridViewAdapter(mDirs.get(initDirName), PhoteSeclectSAty.this);
                    mGridView.setAdapter(mPhotoGridViewAdapter);
                    mDirNameTv.setText(initDirName);
                    mPhotoGridViewAdapter.setOnImgSelectedChangeListener(PhoteSeclectSAty.this);
                    break;
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);

        initViews();
        initQuery();
    }

    private void initViews() {
        initTitle();
        mGridView = (GridView) findViewById(R.id.photoGridView);
        mDirNameTv = (TextView) findViewById(R.id.dirNameTv);
        mChooseDirView = findViewById(R.id.chooseDirView);
        mChooseDirView.setOnClickListener(this);

    }

    private void initTitle() {
        mBack = findViewById(R.id.title_backImg);
        mOkBtn = (Button) findViewById(R.id.okBtn);
        mOkBtn.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }


    private void initQuery() {
        new Thread() {
            @Override
            public void run() {
                ContentResolver resolver = getContentResolver();
                // Sorting by date_modified descending keeps every list newest first, so index 0 of
                // each list is the latest image and is later used as that folder's cover.
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
                        null, "date_modified desc");

                // Created before the loop so the all-images key exists even when the query returns
                // no rows.
                mDirs.put("所有图片", new ArrayList<String>());
                LogUtil.d("mDirs","------mDirs1"+cursor.getCount());
                while (cursor.moveToNext()) {
                    LogUtil.d("mDirs","------mDirs2"+cursor);
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    // Rows whose file is gone are skipped, and a folder list is only created when
                    // a path is added to it, so each folder list other than all-images holds at
                    // least one path.
                    if (file.exists()) {
                        // Folders are keyed by their last path segment only, so two same-named
                        // folders in different places share one list. Each kept path goes into its
                        // folder list and into the all-images list.
                        String dirName = file.getParentFile().getName();
                        // 存放某个文件夹下所有图片的路径
                        if (!mDirs.containsKey(dirName)) {
                            List<String> list = new ArrayList<>();
                            list.add(path);
                            mDirs.put(dirName, list);
                        } else {
                            mDirs.get(dirName).add(path);
                        }
                        mDirs.get("所有图片").add(path);
                        LogUtil.d("mDirs","------mDirs2"+mDirs);
                    }
                }
                // Sent once the scan is over, so the handler builds the grid from the finished
                // lists, which this thread no longer changes.
                handler.sendEmptyMessage(MSG_QUERY_COMPLETE);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Both the popup and OK need the grid adapter, which exists only after the handler has
        // processed the scan message; clicks before that are ignored.
        if (v == mChooseDirView && mPhotoGridViewAdapter != null) {
            showChooseDirPop();
        } else if (v == mOkBtn && mPhotoGridViewAdapter != null) {
            ArrayList<String> paths = mPhotoGridViewAdapter.getmCheckedImgPaths();
            StringBuffer sb = new StringBuffer();
            for (String path : paths) {
                sb.append(path + "\n");
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("paths", paths);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (v == mBack) {
            onBackPressed();
        }

    }

    private void showChooseDirPop() {
        // The popup and its folder list are built on first open from mDirs as the scan left it,
        // then reused on later opens.
        if (mChooseDirPop == null) {
            size = Screen.getScreenWH(this);
            // 因为要占据2/3的高度，所以取2/3*屏幕高度
            mPopHeight = size[1] * 2 / 3;
            mChooseDirPop = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, mPopHeight);
            View popView = LayoutInflater.from(this).inflate(R.layout.v_choose_dir_pop, null);
            mChooseDirPop.setContentView(popView);
            mChooseDirPop.setFocusable(true);
            Bitmap bitmap = null;
            mChooseDirPop.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            // 设置动画
            mChooseDirPop.setAnimationStyle(R.style.pop_anim);

            // 设置pop消失的回调事件，以便在pop消失的时候将阴影降下来
            mChooseDirPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 将窗口变亮
                    mAtyWindowParams.alpha = 1.0f;
                    mAtyWindow.setAttributes(mAtyWindowParams);
                }
            });

            // 为ListView添加内容
            mAtyWindow = getWindow();
            // The window parameters are fetched here, before the popup is first shown, so the
            // dimming below and the dismiss listener both work on this one object.
            mAtyWindowParams = mAtyWindow.getAttributes();
            mListView = (ListView) popView.findViewById(R.id.listView);
            List<PhotoDir> list = new ArrayList<>();
            Set<String> set = mDirs.keySet();
            // The all-images entry always comes first, with a null cover if the scan found
            // nothing. The other folders follow in HashMap iteration order, which is not fixed,
            // each with its newest path as cover.
            PhotoDir photoDir = new PhotoDir();
            photoDir.setDirName("所有图片");
            photoDir.setPicCount(mDirs.get("所有图片").size());
            photoDir.setFacePicPath(mDirs.get("所有图片").isEmpty() ? null : mDirs.get("所有图片").get(0));
            list.add(photoDir);
            for (String dirName : set) {
                if (!dirName.equals("所有图片")) {
                    PhotoDir dir = new PhotoDir();
                    dir.setDirName(dirName);
                    dir.setPicCount(mDirs.get(dirName).size());
                    dir.setFacePicPath(mDirs.get(dirName).get(0));
                    list.add(dir);
                }
            }
            mListAdapter = new PhotoDirListAdapter(list, this);
            mListView.setAdapter(mListAdapter);
            mListView.setOnItemClickListener(this);

            // Highlights the folder the grid started on: the Camera entry if it exists, else index
            // 0, the all-images entry.
            for (int i = 0; i < list.size(); i++) {
                if (initDirName.equals(list.get(i).getDirName())) {
                    mListAdapter.setSelectedPos(i);
                    break;
                }
            }
        }

        // The y offset raises the popup by its own height plus the anchor's, so its bottom edge
        // sits on the anchor's top. Worked: mPopHeight 1280 and anchor height 120 give an offset
        // of -1400.
        mChooseDirPop.showAsDropDown(mChooseDirView, 0, -mPopHeight - mChooseDirView.getHeight());
        mAtyWindowParams.alpha = 0.5f;
        mAtyWindow.setAttributes(mAtyWindowParams);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mListView) {
            // Dismissing fires the dismiss listener, which restores the window to full brightness.
            mChooseDirPop.dismiss();
            mListAdapter.setSelectedPos(position);
            PhotoDir photoDir = mListAdapter.getItem(position);
            String dirName = photoDir.getDirName();
            // 切换GridView数据
            mGridView.setSelection(0);
            mPhotoGridViewAdapter.setDatas(mDirs.get(dirName));
            mDirNameTv.setText(dirName);
        }
    }

    /**
     * 选中图片数量变化的回调
     *
     * @param count 当前选择了多少图片
     */
    @Override
    public void onImgSelectedChange(int count) {

        // When the count drops to zero, OK is disabled and shows the plain label; otherwise it is
        // enabled and the label is formatted with the count.
        if (count == 0) {
            mOkBtn.setEnabled(false);
            mOkBtn.setText(getString(R.string.complete));
        } else {
            mOkBtn.setEnabled(true);
            mOkBtn.setText(String.format(getString(R.string.complete2), count, 1));
        }
    }
}
