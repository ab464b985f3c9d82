/*
 * Books a trial lesson at an institution. The institution id is not passed by intent. It is read
 * from the value that getJoinId keeps, so the booking goes to whichever institution was saved
 * last. The confirm button checks name, then phone, and stops at the first empty one. listen then
 * sends both with the token, and the reply's stats picks the message.
 */
package com.daltedor.systemyc.yueba.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.DataResponce;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 预约试听：在 getJoinId 保存的机构预约
 */
public class InteractSecondListenAty extends BaseActivity {
    private View titleLeft;
    private EditText nameEdt, phoneEdt;
    private Button sureBtn;
    private HttpUtilsHandler httpUtilsHandler;
    private String token;
    private int id;
    /**
     * Copied from the text fields on each press, so listen sends exactly what was checked.
     */
    private String name, phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_interact_second_listen);
        init();
    }

    private void init() {
        httpUtilsHandler = new HttpUtilsHandler();
        token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
        id = UserInfoShare.getJoinId(this);
        nameEdt = (EditText) findViewById(R.id.listen_name);
        phoneEdt = (EditText) findViewById(R.id.listen_phone);
        sureBtn = (Button) findViewById(R.id.listen_sure);
        titleLeft = findViewById(R.id.titleLeft);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = nameEdt.getText().toString();
                phone = phoneEdt.getText().toString();
                // Only emptiness is tested. The phone number's format is not checked here.
                if (TextUtils.isEmpty(name)) {
                    showToast("姓名不能为空");
                } else if (TextUtils.isEmpty(phone)) {
                    showToast("电话号码不能为空");
                } else {
                    listen();
                }
            }
        });
    }

    private void listen() {
        String url = UrlHandler.handlUrl("https://app.sample-site.example/v1/listenImmediately.form?agencyid={0}&name={1}&phone={2}&token={3}", id, name, phone, token);
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callback, getApplicationContext());
    }

    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            Gson gson = new Gson();
            DataResponce dataResponce = gson.fromJson(responseInfo.result.toString(), DataResponce.class);
            // Stats 1 books the lesson and closes the screen. Stats 3 shows "没有该机构" and keeps the
            // form open. Any other value, for example 0, falls to default.
            switch (dataResponce.stats) {
                case 1:
                    showToast("预约成功");
                    finish();
                    break;
                case 3:
                    showToast("没有该机构");
                    break;
                default:
                    showToast("预约失败，请稍后重试");
                    break;
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // A network failure shows the same message as the default stats case.
            showToast("预约失败，请稍后重试");
        }
    };
}
