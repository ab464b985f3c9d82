/*
 * Shows one sign-up record in read-only form. The record id comes in the "matchId" extra. init
 * binds the labels and shows the fee from getPrice at once. initData then sends a GET for the
 * record's details and shows a loading dialog. On stats 1, the callback fills each label with its
 * prefix followed by the server value; otherwise it shows the server's message.
 */
package com.daltedor.systemyc.yueba.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.InfoRecordClass;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 报名记录：matchId 是报名记录的ID，报名费来自 setJoinPrice
 */
public class RecordAty extends BaseActivity {
    private View titleLeft;
    private TextView nameTv, sexTv, ageTv, instrumentTv, parentTv, phoneTv, addressTv, priceTv;
    private HttpUtilsHandler httpUtilsHandler;
    private String token;
    /**
     * 0 when no extra is given. It goes into the request path as it is.
     */
    private int matchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_record);
        matchId = getIntent().getIntExtra("matchId", 0);
        init();
        initData();
    }

    private void init() {
        httpUtilsHandler = new HttpUtilsHandler();
        token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
        nameTv = (TextView) findViewById(R.id.record_name);
        sexTv = (TextView) findViewById(R.id.record_sex);
        ageTv = (TextView) findViewById(R.id.record_age);
        instrumentTv = (TextView) findViewById(R.id.record_instrument);
        parentTv = (TextView) findViewById(R.id.record_parent);
        phoneTv = (TextView) findViewById(R.id.record_phone);
        addressTv = (TextView) findViewById(R.id.record_address);
        priceTv = (TextView) findViewById(R.id.record_price);
        // The fee is read from local storage, not from this record's reply, so it shows whatever
        // setJoinPrice saved last.
        priceTv.setText("报名费：" + UserInfoShare.getPrice(this) + "元");
        titleLeft = findViewById(R.id.titleLeft);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initData() {
        // The record id is part of the path, not a query parameter. For example, matchId 42
        // requests recordDetails/42.form.
        String url = UrlHandler.handlUrl("https://api.example/v1/personal/recordDetails/{0}.form?token={1}", matchId, token);
        httpUtilsHandler.send(HttpRequest.HttpMethod.GET, url, callback, getApplicationContext());
        showDialog("加载中");
    }

    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            // The dialog closes before parsing, so it goes away whatever stats the reply carries.
            dissmiss();
            Gson gson = new Gson();
            InfoRecordClass info = gson.fromJson(responseInfo.result.toString(), InfoRecordClass.class);
            if (info.stats == 1) {
                // A null field prints as "null" after its prefix, because Java string
                // concatenation writes null that way.
                nameTv.setText("姓名：" + info.main.username);
                // 1 为男，2 为女
                sexTv.setText("性别：" + (info.main.sex == 1 ? "男" : info.main.sex == 2 ? "女" : ""));
                ageTv.setText("年龄：" + info.main.age);
                instrumentTv.setText("专长：" + info.main.matier);
                parentTv.setText("家长姓名：" + info.main.parent);
                phoneTv.setText("家长电话：" + info.main.pphone);
                addressTv.setText("家庭住址：" + info.main.address);
            } else {
                showToast(info.message);
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            dissmiss();
            showToast("加载失败，请稍后重试");
        }
    };
}
