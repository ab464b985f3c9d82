/*
 * Provides the settings screen: version label, push toggle, sharing, update check, help pages,
 * logout, and a bottom dialog for calling, adding or changing the user's assistant. When logged
 * in, initView binds the views and initData posts the token to load the bound assistant into
 * imageviewf5. The text of that label ("nickname phone") then acts as shared state: the sale
 * dialog hides or shows its call button from it, and the call action reads the number from it. A
 * successful rebind sends message 0 to handler, which runs initData again to refresh the label.
 * One onClick serves both the screen and the two dialogs, dispatching by view id.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.DataResponce;
import com.daltedor.systemyc.yueba.entity.SaleMan;
import com.daltedor.systemyc.yueba.entity.User;
import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.OnekeyShare;
import com.daltedor.systemyc.yueba.util.DialogBuilder;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 设置页面
 */

public class MySetttingAty extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MySetttingAty==>";

    private View updateLayout;
    private View teachLayout;
    private View problemLayout;
    private View aboutLayout;
    private View phoneLayout;
    private View exitLayout;
    private View titleLeft;
    private TextView imageviewf5;
    private TextView cancleTv, textName, changeTv;
    private View myShare, myChangePaw, myOpinion, pushImg;
    private ProgressDialog dialog;
    private PackageInfo pi;

    private ImageView pushImg1;
    /**
     * Starts false whatever the real push state is, so the first tap on the push row resumes push
     * and shows image level 0.
     */
    private boolean isPush = false;
    private String token;
    /**
     * Both builders are created only when their dialogs open, so the dialog button cases in
     * onClick run only after the matching show method.
     */
    private DialogBuilder mSelaBuilder, mChangeBuilder;
    private Button callBt, changeBt;
    private EditText changePhoneEd;
    private String changePhone;
    private String phone;
    private String nickName;
    private HttpUtilsHandler httpUtilsHandler;
    private TextView textView4S;

    private View mSalesmanQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_setting);
        // When not logged in, initView never runs, so no views are bound and no click listeners
        // are attached.
        if (UserInfoShare.isLogin(getApplicationContext())) {
            token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
            initView();
        }
    }

    private void initView() {
        httpUtilsHandler = new HttpUtilsHandler();
        PackageManager pm = getPackageManager();
        try {
            // The version name read here is shown as "v" followed by versionName, for example
            // "v1.2".
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        textView4S = (TextView) findViewById(R.id.textView4S);
        textView4S.setText("v" + pi.versionName);
        dialog = new ProgressDialog(this);
        // The indeterminate progress dialog is shared by the update check and is dismissed by the
        // update callbacks.
        dialog.setIndeterminate(true);
        updateLayout = findViewById(R.id.updateLayout);
        teachLayout = findViewById(R.id.teachLayout);
        problemLayout = findViewById(R.id.problemLayout);
        aboutLayout = findViewById(R.id.aboutLayout);
        phoneLayout = findViewById(R.id.phoneLayout);
        imageviewf5 = (TextView) findViewById(R.id.imageviewf5);
        titleLeft = findViewById(R.id.titleLeft);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        exitLayout = findViewById(R.id.exitInfo);
        myShare = findViewById(R.id.setting_share);
        myChangePaw = findViewById(R.id.setting_change_paw);
        myOpinion = findViewById(R.id.setting_opinion);
        pushImg = findViewById(R.id.setting_push);
        pushImg1 = (ImageView) findViewById(R.id.setting_push1);
        mSalesmanQuery = findViewById(R.id.layout_salesman_query);
        updateLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        myShare.setOnClickListener(this);
        myOpinion.setOnClickListener(this);
        pushImg.setOnClickListener(this);
        myChangePaw.setOnClickListener(this);
        teachLayout.setOnClickListener(this);
        problemLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        mSalesmanQuery.setOnClickListener(this);

        // Loading runs last, after every view the callbacks touch has been bound.
        initData();

    }

    private void initData() {
        // Posts the token to fetch the assistant bound to this user; the reply is handled in
        // callback.
        String url = UrlHandler.handlUrl("https://api.service.example/v1/personal/mySalesman.form?token={0}", token);
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callback);
        LogUtil.d(TAG, url);
        User user = UserInfoShare.getUserInfo(this);
        if (user != null) {
            if (user.main.usertype == 4) { // 业务员才能看到该条目
                mSalesmanQuery.setVisibility(View.VISIBLE);
            } else {
                LogUtil.d(TAG, "initData: userType is not a salesman ");
            }
        } else {
            LogUtil.d(TAG, "initData: get user info is null");
        }

    }

    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            String json = responseInfo.result.toString();
            Gson gson = new Gson();
            DataResponce data = gson.fromJson(json, DataResponce.class);
            SaleMan selaMan = gson.fromJson(json, SaleMan.class);
            switch (data.stats) {
                case 1:
                    phone = selaMan.main.phone;
                    nickName = selaMan.main.username;
                    // Only status 1 fills the label, with nickname and phone joined by a single
                    // space; any other status leaves the previous text.
                    imageviewf5.setText(nickName + " " + phone);
                    break;
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Both btn cases come from the sale dialog built in showSaleDialog.
            case R.id.btn_2:
                mSelaBuilder.dismiss();
                showChangeDialog();
                break;
            case R.id.btn_1:
                mSelaBuilder.dismiss();
                if (!TextUtils.isEmpty(imageviewf5.getText().toString())) {
                    // Takes the text after the last space in the label as the number to dial.
                    // Example: "name 12345" gives "12345". With an empty label, the phone field
                    // from the last load is used.
                    phone = imageviewf5.getText().toString().substring(imageviewf5.getText().toString().lastIndexOf(' ') + 1);
                }
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.setting_change_paw:
                startActivity(new Intent(this, ChangePaw.class));
                break;
            case R.id.setting_share:
                share();
                break;
            case R.id.setting_opinion:
                startActivity(new Intent(this, FeedbackMsgActivity.class));
                break;
            case R.id.setting_push:
                // Flips push and the toggle image together: level 1 goes with paused push, level 0
                // with resumed push.
                if (isPush) {
                    pushImg1.setImageLevel(1);
                    MiPushClient.pausePush(getApplicationContext(), null);
                    isPush = false;
                } else {
                    pushImg1.setImageLevel(0);
                    MiPushClient.resumePush(getApplicationContext(), null);
                    isPush = true;
                }


                break;
            case R.id.teachLayout:
                // Types 1, 2 and 3 pick the tutorial, problem and about pages shown by SettingAty.
                loadActivity(1);
                break;
            case R.id.problemLayout:
                loadActivity(2);
                break;
            case R.id.aboutLayout:
                loadActivity(3);
                break;
            case R.id.updateLayout:
                // The progress dialog stays up until MyCPCheckUpdateCallback or
                // MyUICheckUpdateCallback dismisses it.
                dialog.show();
                BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback());
                break;
            case R.id.phoneLayout:
                showSaleDialog();
                break;
            case R.id.layout_salesman_query: // 业务员的分享界面
                Intent salesmanIntent = new Intent(this, CustomWebViewActivity.class);
                User user = UserInfoShare.getUserInfo(this);
                if (user != null) {
                    int userId = user.main.id;
                    // The page is opened with the user's numeric id as randomId and no token.
                    String url = UrlHandler.handlUrl("http://api.service.example/v1/share/salesManIndex.form?randomId={0}", userId);
                    salesmanIntent.putExtra("loadUrl", url);
                    salesmanIntent.putExtra("activityTitle", "业务员查询入口");
                    startActivity(salesmanIntent);
                }else {
                    Toast.makeText(this, "get user info share is null", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.exitInfo:
                // Clears the stored login first, then returns RESULT_OK to the caller, closes this
                // screen, and opens LoginActivity.
                UserInfoShare.cancleLogin(getApplicationContext());
                setResult(RESULT_OK);
                finish();
                Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(loginIntent);
                break;
            // cancleTv and changeTv come from the change dialog built in showChangeDialog.
            case R.id.cancleTv:
                mChangeBuilder.dismiss();
                break;
            case R.id.changeTv:
                // Reads the phone entered in the change dialog; changeSelaMan sends it unchecked,
                // so an empty field is sent as an empty phone.
                changePhone = changePhoneEd.getText().toString();
                changeSelaMan();
                break;
        }
    }

    private void changeSelaMan() {
        // Posts the token and the new assistant phone; the reply is handled by callBack, not
        // callback.
        String url = UrlHandler.handlUrl("https://api.service.example/v1/personal/bindi.form?token={0}&&phone={1}", token, changePhone);
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callBack);

    }

    HttpUtilsHandler.HttpNewDataCallback callBack = new HttpUtilsHandler.HttpNewDataCallback() {

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            String json = responseInfo.result.toString();
            Gson gson = new Gson();
            DataResponce selaMan = gson.fromJson(json, DataResponce.class);
            // Status 1 closes the change dialog and triggers a reload of the label; status 3 means
            // no assistant has that phone, and the dialog stays open for another try; other
            // statuses do nothing.
            switch (selaMan.stats) {
                case 1:
                    mChangeBuilder.dismiss();
                    // Sends the reload through handler instead of calling initData directly.
                    handler.sendEmptyMessage(0);
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "没有该助理，请重新输入电话", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initData();
                    break;
            }
            // Returning false marks the message as not handled here, so the Handler's own
            // handleMessage also runs.
            return false;
        }
    });

    private void loadActivity(int type) {
        Intent intent = new Intent(getApplicationContext(), SettingAty.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void share() {
        // The share SDK is initialized on every share, just before the share panel is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("芋儿拍APP");
        // titleUrl 是标题的网络链接
        oks.setTitleUrl("http://www.service.example/appland/index.html?" + System.currentTimeMillis());
        // text是分享文本
        oks.setText("好玩儿不能吃的分享神器。玩乐成长，素质育儿。  Show才艺，就用芋儿拍。");
        //分享网络图片
        oks.setImageUrl("http://api.service.example/logo.png?1");
        // url是分享链接
        oks.setUrl("http://www.service.example/appland/index.html?" + System.currentTimeMillis());
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.service.example/appland/index.html?" + System.currentTimeMillis());
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("个人中心设置");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人中心设置");
        MobclickAgent.onPause(this);
    }

    private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
        @Override
        public void onCheckComplete() {
            dialog.dismiss();
        }
    }

    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

        @Override
        public void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall) {
            // Both objects null means no newer version, so the dialog closes with an "already the
            // latest version" toast; otherwise the library's update UI takes over.
            if (appUpdateInfo == null && appUpdateInfoForInstall == null) {
                dialog.dismiss();
                showToast("当前已是最新版本");
            } else {
                // Here the progress dialog stays open until onCheckComplete below dismisses it.
                BDAutoUpdateSDK.uiUpdateAction(getApplicationContext(), new MyUICheckUpdateCallback());
            }
        }
    }

    private class UpdateDownloadCallback implements CPUpdateDownloadCallback {

        @Override
        public void onStart() {
        }

        @Override
        public void onPercent(int percent, long rcvLen, long fileSize) {
            //通知当前下载进度， percent为百分比
            //rcvLen：已下载字节数 fileSize：总字节数
        }

        @Override
        public void onFail(Throwable error, String content) {
            //下载失败error，提示信息content
        }


        @Override
        public void onStop() {
            //用户手动停止下载
        }

        @Override
        public void onDownloadComplete(String path) {
            //下载完成，安装下载到的安装包
            BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), path);
        }
    }

    private void showSaleDialog() {

        mSelaBuilder = new DialogBuilder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.sela_dialog, null);
        mSelaBuilder.setContentView(dialogView).setGravity(Gravity.BOTTOM).setAnimStyle(R.style.dialog_anim);

        callBt = (Button) dialogView.findViewById(R.id.btn_1);
        changeBt = (Button) dialogView.findViewById(R.id.btn_2);
        // An empty label means no assistant is bound: the call button is hidden and the other
        // button reads "add assistant".
        if (TextUtils.isEmpty(imageviewf5.getText().toString())) {
            callBt.setVisibility(View.GONE);
            changeBt.setText("添加私人助理");
        } else {
            callBt.setVisibility(View.VISIBLE);
            changeBt.setText("修改私人助理");
        }
        // The dialog buttons report to this activity's onClick, which dispatches on btn_1 and
        // btn_2.
        callBt.setOnClickListener(this);
        changeBt.setOnClickListener(this);
        mSelaBuilder.show();
    }

    private void showChangeDialog() {
        mChangeBuilder = new DialogBuilder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.change_sela_dialong, null);
        mChangeBuilder.setContentView(dialogView).setGravity(Gravity.CENTER).setAnimStyle(R.style.dialog_anim);
        cancleTv = (TextView) dialogView.findViewById(R.id.cancleTv);
        textName = (TextView) dialogView.findViewById(R.id.textName);
        changeTv = (TextView) dialogView.findViewById(R.id.changeTv);
        // phoneEdt is read when changeTv is tapped, in the changeTv case of onClick.
        changePhoneEd = (EditText) dialogView.findViewById(R.id.phoneEdt);
        // 已绑定助理时显示"修改"，否则显示"添加"
        if (TextUtils.isEmpty(imageviewf5.getText().toString())) {
            textName.setText("添加私人助理");
        } else {
            textName.setText("修改私人助理");
        }
        cancleTv.setOnClickListener(this);
        changeTv.setOnClickListener(this);
        mChangeBuilder.show();
    }


}
