/*
 * Shows the details of one event and lets the user join it, open its record screen or share it.
 * onCreate reads a stored flag and event id from UserInfoShare, binds the views in init, then
 * initData sends a GET whose callback parses the JSON into an InteractFirstDetail and fills the
 * views through value(). init has to run before initData, because value() writes into the views
 * that init looks up. onClick sends the user to the join or record screen, storing the loaded
 * price first, and sharing is ignored until the detail has arrived.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.InteractFirstDetail;
import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.OnekeyShare;
import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.ShareContentCustomizeCallback;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class InteractFirstDetailAty extends BaseActivity implements View.OnClickListener {
    private TextView recordTv, workTitle, content, time, address, beforeJoin;
    private Button btn;
    private ImageView imageView;
    /**
     * Copied from the loaded detail in value(), so it stays null until the response arrives;
     * onClick stores it with setJoinPrice for the next screen to read.
     */
    private Float price;
    private View titleLeft, titleRight;
    private InteractFirstDetail interactFirstDetail;
    /**
     * id picks the event for the detail request and the share links; matchId comes from the intent
     * extra (0 when absent) and is only passed on to RecordAty.
     */
    private int id, matchId;
    private BitmapUtils bitmapUtils;
    private HttpUtilsHandler httpUtils;
    /**
     * Read once in onCreate; init uses it to decide whether the join button or the record link is
     * active.
     */
    private boolean have;
    /**
     * Runs when the GET completes: Gson maps the body onto InteractFirstDetail and value() copies
     * it into the views; a failed request leaves the layout as inflated.
     */
    RequestCallBack<Object> callback = new RequestCallBack<Object>() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            String json = responseInfo.result.toString();
            Gson gson = new Gson();
            interactFirstDetail = gson.fromJson(json, InteractFirstDetail.class);
            value();

        }

        @Override
        public void onFailure(HttpException e, String s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_intercat_f_detail);
        bitmapUtils = AlexBitmapUtils.getBitmapUtils(getApplication());
        httpUtils = new HttpUtilsHandler();
        have = UserInfoShare.getHave(this);
        id = UserInfoShare.getJoinId(this);
        // A join id of 0 counts as none stored, so the id from getNewId is used instead.
        if (id == 0) {
            id = UserInfoShare.getNewId(this);
        }
        matchId = getIntent().getIntExtra("matchId", 0);
        LogUtil.d("id", "-----idF" + id);
        LogUtil.d("id", "-----matchId" + matchId);

        // Views must be bound before the request is sent, because the callback writes into them.
        init();
        initData();

    }

    private void initData() {
        // The event id replaces the {0} placeholder through UrlHandler.handlUrl.
        String url = UrlHandler.handlUrl("https://api.example/v1/eventDetails/{0}.form", id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
        LogUtil.d(url);
    }

    /**
     * Fills every view from main and keeps the price for the join and record clicks; the time line
     * joins start and end with a separator, e.g. "A 至 B".
     */
    private void value() {
        workTitle.setText(interactFirstDetail.main.title);
        price = interactFirstDetail.main.price;
        bitmapUtils.display(imageView, interactFirstDetail.main.faceimg);
        content.setText(interactFirstDetail.main.description);
        time.setText(interactFirstDetail.main.startime + " 至 " + interactFirstDetail.main.endtime);
        address.setText(interactFirstDetail.main.address);
        beforeJoin.setText(interactFirstDetail.main.beforejoin);

    }

    private void init() {
        recordTv = (TextView) findViewById(R.id.intercat_f_record);

        workTitle = (TextView) findViewById(R.id.workTitle);
        imageView = (ImageView) findViewById(R.id.intercat_f_img);
        content = (TextView) findViewById(R.id.intercat_f_content);
        time = (TextView) findViewById(R.id.intercat_f_time);
        address = (TextView) findViewById(R.id.intercat_f_address);
        beforeJoin = (TextView) findViewById(R.id.intercat_f_beforejoin);
        btn = (Button) findViewById(R.id.intercat_f_join);
        // When already signed up, the button gets no listener and is made unclickable, so
        // onClick's btn branch cannot fire; only the record link is shown and listens. Otherwise
        // the link is hidden and the button listens.
        if (have) {
            btn.setText("已报名");
            btn.setClickable(false);
            recordTv.setOnClickListener(this);
            recordTv.setVisibility(View.VISIBLE);
        } else {
            recordTv.setVisibility(View.INVISIBLE);
            btn.setText("立即报名");
            btn.setOnClickListener(this);
        }
        titleRight = findViewById(R.id.titleRight);
        titleLeft = findViewById(R.id.titleLeft);
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view == titleLeft) {
            onBackPressed();
        } else if (view == btn) {
            // Only a logged-in user moves on. The price goes through UserInfoShare rather than the
            // intent, because InteractFirstJoinAty reads it back with getPrice.
            if (UserInfoShare.isLogin(this)) {
                Intent intent = new Intent(this, InteractFirstJoinAty.class);
                UserInfoShare.setJoinPrice(this, price);
                LogUtil.d("id", "-----id" + id + "n/" + price);
                startActivity(intent);
            } else {
                Toast.makeText(this, "请登录", Toast.LENGTH_LONG).show();
            }
        } else if (view == recordTv) {
            Intent intent = new Intent(this, RecordAty.class);
            intent.putExtra("matchId", matchId);
            UserInfoShare.setJoinPrice(this, price);
            startActivity(intent);
        } else if (view == titleRight) {
            showShare();
        }

    }

    private void showShare() {
        // Sharing needs the loaded title, description and image, so a tap before the response
        // arrives does nothing.
        if (interactFirstDetail == null) {
            return;
        }
        // The SDK is initialised before the OnekeyShare dialog is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitleUrl("http://api.example/v1/share/event_details/" + id + ".form");
        oks.setText(interactFirstDetail.main.title + "\n" + interactFirstDetail.main.description);
        oks.setImageUrl(interactFirstDetail.main.faceimg);
        oks.setUrl("http://api.example/v1/share/event_details/" + id + ".form");
        oks.setComment("我是测试评论文本");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://api.example/v1/share/event_details/" + id + ".form");
        // 微信和朋友圈使用应用图标作为分享图片
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

                // For these two platforms the image data is replaced by the decoded launcher icon;
                // other platforms keep the image URL set above.
                if ("Wechat".equals(platform.getName())) {
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    paramsToShare.setImageData(b);
                }
                if ("WechatMoments".equals(platform.getName())) {
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    paramsToShare.setImageData(b);
                }
            }
        });

        oks.show(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart must match the one passed to onPageEnd in onPause so
        // the page visit is paired.
        MobclickAgent.onPageStart("发现比赛列表");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发现比赛列表");
        MobclickAgent.onPause(this);
    }
}
