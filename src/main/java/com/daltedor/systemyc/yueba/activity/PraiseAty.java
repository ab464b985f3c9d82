/*
 * Shows a grid of reward choices fetched from the server and sends the user on to pay. init wires
 * the views and posts the request, and the callback parses the JSON reply with Gson and fills the
 * grid. Tapping a choice opens PraiseCommentAty with its amount and text, and the other button
 * opens PraiseNextAty. Both forward the workId extra, and this screen then closes only when the
 * stored pay type is 1. Umeng analytics page timing starts in onResume and ends in onPause.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.adapter.PraiseGridviewAdapter;
import com.daltedor.systemyc.yueba.entity.Gridview;
import com.daltedor.systemyc.yueba.entity.GridviewClass;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PraiseAty extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "PraiseAty==>";
    private HttpUtilsHandler httpUtilsHandler;
    private GridView gridView;
    private List<Gridview> list;
    private PraiseGridviewAdapter gridviewAdapter;
    private View titleLeft;
    private Button otherBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        httpUtilsHandler = new HttpUtilsHandler();
        gridView = (GridView) findViewById(R.id.praiseGridView);
        otherBtn = (Button) findViewById(R.id.otherPraiseBt);
        otherBtn.setOnClickListener(this);
        titleLeft = findViewById(R.id.titleLeft);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initData();

    }

    /**
     * 第一个界面的数据接口
     */
    private void initData() {
        String url = UrlHandler.handlUrl("https://api.app.example/v1/share/rewardcontent.form");
        // callback is an instance field set during construction, so it is already assigned when
        // onCreate reaches this call.
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callback, getApplicationContext());
    }

    /**
     * 网络处理
     */
    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            Gson gson = new Gson();
            // The reply's result is turned into text and parsed; its list field is kept in list
            // and becomes the grid's data.
            GridviewClass gridviewClass = gson.fromJson(responseInfo.result.toString(), GridviewClass.class);
            list = gridviewClass.list;
            gridviewAdapter = new PraiseGridviewAdapter(getApplicationContext(), list);
            gridView.setAdapter(gridviewAdapter);
            gridviewAdapter.setOnTextClickListener(new PraiseGridviewAdapter.OnTextClickListener() {
                @Override
                public void onTextClick(int position) {
                    Intent intent = new Intent(getApplicationContext(), PraiseCommentAty.class);
                    // workId comes from this screen's own intent and defaults to 0 when absent, in
                    // which case 0 is forwarded.
                    intent.putExtra("workId",getIntent().getIntExtra("workId",0));
                    // Appending an empty string sends the amount as a String extra; an amount of 5
                    // becomes "5".
                    intent.putExtra("money", gridviewAdapter.getItem(position).amount + "");
                    intent.putExtra("content", gridviewAdapter.getItem(position).content);
                    startActivity(intent);
                    // With pay type 1 this screen finishes after starting the next one, so back
                    // skips it; any other value leaves it on the stack.
                    if(UserInfoShare.getPayType(getApplicationContext()) == 1){
                        finish();
                    }
                }
            });
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.otherPraiseBt:
                Intent intent = new Intent(getApplicationContext(), PraiseNextAty.class);
                intent.putExtra("workId",getIntent().getIntExtra("workId",0));
                startActivity(intent);
                if(UserInfoShare.getPayType(getApplicationContext()) == 1){
                    finish();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed in onPause so the analytics can pair the start
        // with its end.
        MobclickAgent.onPageStart("奖励一下"); // 统计页面
        MobclickAgent.onResume(this);          // 统计时长

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("奖励一下");
        MobclickAgent.onPause(this);
    }
}
