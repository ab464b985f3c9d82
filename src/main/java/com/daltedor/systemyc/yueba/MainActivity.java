/*
 * Hosts the app's bottom-tab shell: four tabs swap cached fragments inside R.id.viewpager by
 * hiding the current one and adding or showing the next, while the middle tab starts a capture
 * flow that requires login. onCreate seeds first-run preferences, sends a pending notification
 * type from UserInfoShare to a detail screen, wires the tab clicks and adds the first fragment.
 * mContent tracks the visible fragment and must match what each transaction hides or shows.
 * Activity results start recording or upload, copy a recorded video into the camera folder, and
 * return the shell to the home tab after login.
 */
package com.daltedor.systemyc.yueba;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupai.utils.AppGlobalSetting;
import com.daltedor.systemyc.yueba.activity.ChooseUploadActivity;
import com.daltedor.systemyc.yueba.activity.InteractFirstDetailAty;
import com.daltedor.systemyc.yueba.activity.InteractSecondDetailAty;
import com.daltedor.systemyc.yueba.activity.LoginActivity;
import com.daltedor.systemyc.yueba.activity.NewMessageAty;
import com.daltedor.systemyc.yueba.activity.UploadVideoActivity_copy;
import com.daltedor.systemyc.yueba.activity.WorkDetailActivity;
import com.daltedor.systemyc.yueba.totalFragment.FirstFragment;
import com.daltedor.systemyc.yueba.totalFragment.HotFragment;
import com.daltedor.systemyc.yueba.totalFragment.InteractFragment;
import com.daltedor.systemyc.yueba.totalFragment.MyInfoFragment;
import com.daltedor.systemyc.yueba.util.DialogBuilder;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.RecordResult;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.zhidingyu.MyFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends MyFragmentActivity implements View.OnClickListener {

    /**
     * Prefix for the LogUtil calls in onActivityResult.
     */
    private static final String TAG = "MainActivity==>";

    /**
     * manager is set once in onCreate; transaction is replaced by a fresh one on every switch,
     * because a committed FragmentTransaction cannot be committed again.
     */
    private FragmentManager manager;
    private FragmentTransaction transaction;

    /**
     * Holds the single empty entry used to seed the three stored lists on first run; nothing reads
     * it after onCreate.
     */
    ArrayList<String> historyList = new ArrayList<>();
    /**
     * Login token copied from UserInfoShare in onCreate, onResume and after a login result; it
     * stays empty while logged out.
     */
    private String token = "";

    private ImageView main_iv1, main_iv2, main_iv3, main_iv5;
    private TextView main_tv1, main_tv2, main_tv4, main_tv5;
    /**
     * The five tab containers; the third is the capture button, which has no selected or
     * unselected look set here.
     */
    private RelativeLayout main_fl1, main_fl2, main_fl3, main_fl4, main_fl5;

    private boolean isFirst;

    private static ImageView main_iv4;
    private DialogBuilder mPayPwdBuilder;

    private HttpUtils httpUtils;

    private ImageView imageView;
    /**
     * Read from UserInfoShare in init; newType 0 means no pending target, and newId is used only
     * when newType is 2.
     */
    private int newType, newId;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;
    /**
     * Root of external storage when it is mounted, otherwise the fixed "/mnt/sdcard" path.
     */
    private String VIEDEPATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
    /**
     * Folder that receives copies of the recorded video and its thumbnail.
     */
    private String newVideoPath = VIEDEPATH + "/DCIM/Camera";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this activity's window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        isFirst = UserInfoShare.getFirst(getApplicationContext());

        httpUtils = new HttpUtils();
        // Cached GET responses expire after 1000 ms; the timeout below is 1000 * 8 = 8000 ms.
        httpUtils.configDefaultHttpCacheExpiry(1000L);
        httpUtils.configTimeout(1000 * 8);

        // On first run each of the three stored lists gets one empty entry, then the flag is
        // cleared so this block does not run again.
        if (isFirst) {
            historyList.add("");
            UserInfoShare.write(getApplicationContext(), historyList);
            UserInfoShare.writeMatch(getApplicationContext(), historyList);
            UserInfoShare.writeInstution(getApplicationContext(), historyList);
            UserInfoShare.isFirst(getApplicationContext(), false);
        }
        // init can start a detail activity in a new task before the first fragment below is added;
        // this activity still finishes setting up underneath it.
        init();

        // token is read only when logged in, so it keeps its empty default otherwise.
        if (UserInfoShare.isLogin(getApplicationContext())) {
            token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
        }

        // Marks the activity as running in UserInfoShare; onDestroy clears the flag.
        UserInfoShare.setIsRun(this, true);//是否在运行

        manager = getSupportFragmentManager();
        // Adds mContent as the first visible fragment; switchContent later hides this exact
        // instance, so mContent must be the one added here.
        transaction = manager.beginTransaction();
        transaction.add(R.id.viewpager, mContent).commit();

    }

    /**
     * Starts the update check, sends a pending notification target to its screen, then looks up
     * the tab views and attaches the shared click listener.
     */
    private void init() {
        // The update SDK runs its own check-and-prompt UI; the callback does nothing on
        // completion.
        BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());

        newType = UserInfoShare.getNewType(this);
        newId = UserInfoShare.getNewId(this);
        // Only types 1 to 4 open a screen, and any other non-zero value does nothing; e.g. newType
        // 2 with newId 15 stores join id 15, sets "have" to false, then opens
        // InteractFirstDetailAty.
        if (0 != newType) {
            switch (newType) {
                case 1:
                    Intent intent = new Intent(this, WorkDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case 2:
                    UserInfoShare.setJoinId(this, newId);
                    UserInfoShare.setHave(this, false);
                    Intent intent2 = new Intent(this, InteractFirstDetailAty.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                    break;
                case 3:
                    Intent intent3 = new Intent(this, InteractSecondDetailAty.class);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent3);
                    break;
                case 4:
                    Intent intent4 = new Intent(this, NewMessageAty.class);
                    intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent4);
                    break;
            }

        }

        main_iv1 = (ImageView) findViewById(R.id.main_iv1);
        main_iv2 = (ImageView) findViewById(R.id.main_iv2);
        main_iv3 = (ImageView) findViewById(R.id.main_iv3);
        main_iv4 = (ImageView) findViewById(R.id.main_iv4);
        main_iv5 = (ImageView) findViewById(R.id.main_iv5);

        main_tv1 = (TextView) findViewById(R.id.main_tv1);
        main_tv2 = (TextView) findViewById(R.id.main_tv2);
        main_tv4 = (TextView) findViewById(R.id.main_tv4);
        main_tv5 = (TextView) findViewById(R.id.main_tv5);

        main_fl1 = (RelativeLayout) findViewById(R.id.main_fl1);
        main_fl2 = (RelativeLayout) findViewById(R.id.main_fl2);
        main_fl3 = (RelativeLayout) findViewById(R.id.main_fl3);
        main_fl4 = (RelativeLayout) findViewById(R.id.main_fl4);
        main_fl5 = (RelativeLayout) findViewById(R.id.main_fl5);

        // All five containers share clickListener, which branches on the clicked view's id.
        main_fl1.setOnClickListener(clickListener);
        main_fl2.setOnClickListener(clickListener);
        main_fl3.setOnClickListener(clickListener);
        main_fl4.setOnClickListener(clickListener);
        main_fl5.setOnClickListener(clickListener);
    }

    /**
     * Builds the hot-tab guide dialog on the first call and reuses it afterwards; tapping its
     * image goes to this activity's onClick, which dismisses it.
     */
    private void showPayPwdDialog() {

        if (mPayPwdBuilder == null) {
            mPayPwdBuilder = new DialogBuilder(this);
            View payPwdView = LayoutInflater.from(this).inflate(R.layout.aty_guide_hot, null);
            mPayPwdBuilder.setContentView(payPwdView)
                    .setGravity(Gravity.CENTER)
                    .setAnimStyle(R.style.dialog_anim)
                    .setCancelable(true);

            imageView = (ImageView) payPwdView.findViewById(R.id.image);
            imageView.setOnClickListener(this);
        }
        mPayPwdBuilder.show();
    }

    /**
     * Opens the Qupai record page; its result returns to onActivityResult under
     * RequestCode.RECORDE_SHOW.
     */
    private void startRecordActivity() {
        AppGlobalSetting sp = new AppGlobalSetting(getApplicationContext());

        // The guide flag defaults to true, so the first recording shows the guide; it is saved as
        // false right after, so later recordings skip it.
        Boolean isGuideShow = sp.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true);

        QupaiService qupaiService = QupaiManager.getQupaiService(this);
        qupaiService.showRecordPage(this, RequestCode.RECORDE_SHOW, isGuideShow);
        sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
    }

    /**
     * Back needs two presses within 2000 ms to finish: e.g. presses at t and t+1500 finish the
     * activity, while presses at t and t+2500 only show the toast again and restart the window.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), R.string.leave,
                        Toast.LENGTH_LONG).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Consuming the event stops the default back handling; other keys go to the
            // superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The fragment currently shown; switchContent compares by reference, so a different instance
     * of the same class counts as a switch.
     */
    private Fragment mContent = new FirstFragment();
    /**
     * Tab fragments are cached so that hiding and showing them keeps their views and state instead
     * of rebuilding them.
     */
    private Fragment firstFragment = new FirstFragment();
    private Fragment hotFragment = new HotFragment();
    private Fragment interactFragment = new InteractFragment();
    private Fragment myInfoFragment = new MyInfoFragment();
    //点击事件监听
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            // Each content tab switches fragments and then repaints all four tab icons and labels:
            // the chosen tab gets its _sel icon and the home_heder color, the rest get _nor icons
            // and main_gray_textColor.
            switch (v.getId()) {
                case R.id.main_fl1://发现

                    // Recreates the fragment only if the cached field has become null.
                    if (firstFragment == null) {
                        firstFragment = new FirstFragment();
                    }
                    switchContent(firstFragment);

                    main_iv1.setImageResource(R.drawable.icon_tab_hom_sel);
                    main_iv2.setImageResource(R.drawable.icon_tab_hot_push_nor);
                    main_iv4.setImageResource(R.drawable.icon_tab_interactive_nor);
                    main_iv5.setImageResource(R.drawable.icon_tab_my_nor);

                    main_tv1.setTextColor(getResources().getColor(R.color.home_heder));
                    main_tv2.setTextColor(getResources().getColor(R.color.main_gray_textColor));
                    main_tv4.setTextColor(getResources().getColor(R.color.main_gray_textColor));
                    main_tv5.setTextColor(getResources().getColor(R.color.main_gray_textColor));
                    break;
                case R.id.main_fl2://热拍
                    if (hotFragment == null) {
                        hotFragment = new HotFragment();
                    }
                    switchContent(hotFragment);

                    main_iv1.setImageResource(R.drawable.icon_tab_hom_nor);
                    main_iv2.setImageResource(R.drawable.icon_tab_hot_push_sel);
                    main_iv4.setImageResource(R.drawable.icon_tab_interactive_nor);
                    main_iv5.setImageResource(R.drawable.icon_tab_my_nor);

                    main_tv1.setTextColor(getResources().getColor(R.color.main_gray_textColor));
                    main_tv2.setTextColor(getResources().getColor(R.color.home_heder));
                    main_tv4.setTextColor(getResources().getColor(R.color.main_gray_textColor));
                    main_tv5.setTextColor(getResources().getColor(R.color.main_gray_textColor));
                    //获取是否首次进入热拍
                    boolean hotFirst = UserInfoShare.getHotFirst(getApplicationContext());

                    // The hot-tab guide appears only on the first visit to this tab, because the
                    // stored flag is cleared right after showing it.
                    if (hotFirst) {
                        showPayPwdDialog();
                        //设置首次进入热拍为false
                        UserInfoShare.setHotFirst(getApplicationContext(), false);
                    }
                    break;
                case R.id.main_fl3://拍摄
                    // Umeng analytics event logged on every tap of the capture button, whether or
                    // not the user is logged in.
                    MobclickAgent.onEvent(MainActivity.this, "start_shoot", "点击拍摄");
                    // Logged-in users pick record or upload in ChooseUploadActivity, whose choice
                    // comes back as CHOOSE_OPTION; others are sent to login with no result
                    // expected.
                    if (UserInfoShare.isLogin(getApplicationContext())) {
                        startActivityForResult(new Intent(MainActivity.this, ChooseUploadActivity.class), ChooseUploadActivity.REQUEST_CODE);
                    } else {
                        intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }

                    //设置首次进入热拍为false
                    UserInfoShare.setHotFirst(getApplicationContext(), false);
                    // Because the hot-guide flag is cleared here as well, tapping capture before
                    // ever opening the hot tab means the guide never appears.
                    break;
                case R.id.main_fl4://互动
                    if (interactFragment == null) {
                        interactFragment = new InteractFragment();
                    }
                    switchContent(interactFragment);

                    main_iv1.setImageResource(R.drawable.icon_tab_hom_nor);
                    main_iv2.setImageResource(R.drawable.icon_tab_hot_push_nor);
                    main_iv4.setImageResource(R.drawable.icon_tab_interactive_sel);
                    main_iv5.setImageResource(R.drawable.icon_tab_my_nor);

                    main_tv1.setTextColor(getResources().getColor(R.color.main_gray_textColor));
                    main_tv2.setTextColor(getResources().getColor(R.color.main_gray_textColor));
                    main_tv4.setTextColor(getResources().getColor(R.color.home_heder));
                    main_tv5.setTextColor(getResources().getColor(R.color.main_gray_textColor));

                    break;
                case R.id.main_fl5://我的
                    // Logged-out users go to login for RESTARTLOADING and the tab highlight stays
                    // unchanged; a successful login then resets to the home tab.
                    if (UserInfoShare.isLogin(getApplicationContext())) {
                        if (myInfoFragment == null) {
                            myInfoFragment = new MyInfoFragment();
                        }
                        switchContent(myInfoFragment);

                        main_iv1.setImageResource(R.drawable.icon_tab_hom_nor);
                        main_iv2.setImageResource(R.drawable.icon_tab_hot_push_nor);
                        main_iv4.setImageResource(R.drawable.icon_tab_interactive_nor);
                        main_iv5.setImageResource(R.drawable.icon_tab_my_sel);

                        main_tv1.setTextColor(getResources().getColor(R.color.main_gray_textColor));
                        main_tv2.setTextColor(getResources().getColor(R.color.main_gray_textColor));
                        main_tv4.setTextColor(getResources().getColor(R.color.main_gray_textColor));
                        main_tv5.setTextColor(getResources().getColor(R.color.home_heder));
                    } else {
                        intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivityForResult(intent, RequestCode.RESTARTLOADING);
                    }
                    break;
            }
        }
    };

    /**
     * Routes results by request code and only acts on RESULT_OK; any other code or result is
     * ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "requestCode: " + requestCode);
        if (requestCode == ChooseUploadActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // A missing extra yields -1, which falls to the default case and does nothing.
            int option = data.getIntExtra(ChooseUploadActivity.CHOOSE_OPTION, -1);

            LogUtil.d(TAG, "activityResult: " + option);
            switch (option) {
                case 1:
                    MobclickAgent.onEvent(MainActivity.this, "start_shoot", "选择趣拍");
                    startRecordActivity();
                    break;
                case 2:
                    MobclickAgent.onEvent(MainActivity.this, "start_shoot", "选择上传");
                    startActivity(new Intent(this, UploadVideoActivity_copy.class));
                    break;
                default:
                    break;
            }
        } else if (requestCode == RequestCode.RECORDE_SHOW && resultCode == RESULT_OK) {
            // Only the first thumbnail is used, both for the copy and for the upload screen.
            RecordResult result = new RecordResult(data);
            String videoPath = result.getPath();
            String[] thum = result.getThumbnail();
            // Copies go into newVideoPath under their original names; copyFile only logs a
            // failure, so the upload still starts.
            copyFile(videoPath, newVideoPath);
            copyFile(thum[0], newVideoPath);
            // The media scan and the upload screen both use the original recording path, not the
            // copy.
            sendBrod(videoPath);
            Intent intent = new Intent(MainActivity.this, UploadVideoActivity_copy.class);
            Bundle bundle = new Bundle();
            bundle.putString("videoPath", videoPath);
            bundle.putString("thumb", thum[0]);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (requestCode == RequestCode.RESTART && resultCode == RESULT_OK) {
            // switchContentS is used because this runs from an activity result; a new
            // FirstFragment always differs from mContent, so a fresh instance is added, while the
            // firstFragment field keeps pointing to the earlier one.
            switchContentS(new FirstFragment());

            main_iv1.setImageResource(R.drawable.icon_tab_hom_sel);
            main_iv2.setImageResource(R.drawable.icon_tab_hot_push_nor);
            main_iv4.setImageResource(R.drawable.icon_tab_interactive_nor);
            main_iv5.setImageResource(R.drawable.icon_tab_my_nor);

            main_tv1.setTextColor(getResources().getColor(R.color.home_heder));
            main_tv2.setTextColor(getResources().getColor(R.color.main_gray_textColor));
            main_tv4.setTextColor(getResources().getColor(R.color.main_gray_textColor));
            main_tv5.setTextColor(getResources().getColor(R.color.main_gray_textColor));
        } else if (requestCode == RequestCode.RESTARTLOADING && resultCode == RESULT_OK) {
            if (UserInfoShare.isLogin(getApplicationContext())) {
                token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
            }
            switchContentS(new FirstFragment());

            main_iv1.setImageResource(R.drawable.icon_tab_hom_sel);
            main_iv2.setImageResource(R.drawable.icon_tab_hot_push_nor);
            main_iv4.setImageResource(R.drawable.icon_tab_interactive_nor);
            main_iv5.setImageResource(R.drawable.icon_tab_my_nor);

            main_tv1.setTextColor(getResources().getColor(R.color.home_heder));
            main_tv2.setTextColor(getResources().getColor(R.color.main_gray_textColor));
            main_tv4.setTextColor(getResources().getColor(R.color.main_gray_textColor));
            main_tv5.setTextColor(getResources().getColor(R.color.main_gray_textColor));
        }

    }

    /**
     * Asks the media scanner to index the file at path so gallery apps can list it.
     */
    private void sendBrod(String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        sendBroadcast(intent);
    }

    /**
     * Copies oldPath into the directory newPath under the same file name, reading through a
     * fixed-size buffer until read returns -1.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            // A missing source copies nothing and reports no error.
            if (oldfile.exists()) {
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                // Opening the destination creates it or truncates an existing file of the same
                // name.
                FileOutputStream fs = new FileOutputStream(new File(newPath, oldfile.getName()));
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    // A running byte total that is only logged; as an int it wraps for files over
                    // 2147483647 bytes.
                    bytesum += byteread; //字节数 文件大小
                    LogUtil.d(String.valueOf(bytesum));
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
            }
        } catch (Exception e) {
            // Every exception is logged and swallowed, so callers cannot tell whether the copy
            // succeeded.
            LogUtil.d("复制单个文件操作出错");
            e.printStackTrace();

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the token on every resume, so a login or logout done in another screen takes
        // effect here.
        if (UserInfoShare.isLogin(getApplicationContext()))
            token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
        // Umeng session tracking needs matching onResume and onPause calls for each activity.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the running flag set in onCreate.
        UserInfoShare.setIsRun(this, false);
    }

    /**
     * Passed to BDAutoUpdateSDK.uiUpdateAction; nothing happens when the check completes.
     */
    private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

        @Override
        public void onCheckComplete() {

        }
    }

    /**
     * Hides the current fragment and adds the target on its first use, or shows it if it was
     * already added, then records it as mContent; picking the fragment already shown does nothing.
     */
    private void switchContent(Fragment to) {
        if (mContent != to) {
            transaction = manager.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(mContent).add(R.id.viewpager, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            mContent = to;
        }
    }

    /**
     * Same as switchContent, but commitAllowingStateLoss does not throw IllegalStateException if
     * state has already been saved; the change may then be lost if the activity is recreated.
     */
    private void switchContentS(Fragment to) {
        if (mContent != to) {
            transaction = manager.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(mContent).add(R.id.viewpager, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
            mContent = to;
        }
    }

    /**
     * Registered only on the guide image, which is inflated when mPayPwdBuilder is built, so the
     * builder already exists when this runs.
     */
    @Override
    public void onClick(View v) {
        mPayPwdBuilder.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
