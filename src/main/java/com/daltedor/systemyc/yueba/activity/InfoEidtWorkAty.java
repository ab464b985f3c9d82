/*
 * Edits one of the user's works: its title, description and instrument type, with the cover shown
 * for reference. The caller fills the form through extras. Tapping the instrument opens
 * SelectInstrumentAty, and its result replaces both the shown name and instrumentId. Save sends
 * all fields plus the token in one POST and shows a loading dialog. The callback closes the
 * dialog. On stats 1 it returns RESULT_OK so the caller can react, and otherwise it shows the
 * server's message.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.DataResponce;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 编辑我的作品：标题，描述，乐器类型
 */
public class InfoEidtWorkAty extends BaseActivity implements View.OnClickListener {
    /**
     * Tags the instrument picker request, so onActivityResult handles only answers to that
     * request.
     */
    private static final int REQUEST_INSTRUMENT_CODE = 1;
    private View titleLeft;
    private ImageView thumImg;
    private EditText titleEdt, descEdt;
    private TextView instrumentTv;
    private Button saveBtn;
    private HttpUtilsHandler httpUtilsHandler;
    private String token;
    /**
     * Server id of the work being edited. It is 0 when the caller gives none and is sent as it is.
     */
    private int id;
    private int instrumentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_info_edit_work);
        init();
    }

    private void init() {
        httpUtilsHandler = new HttpUtilsHandler();
        token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        // The starting instrument type id. It is sent unchanged if the user never picks another
        // type.
        instrumentId = intent.getIntExtra("intrumentId", 0);

        titleLeft = findViewById(R.id.titleLeft);
        thumImg = (ImageView) findViewById(R.id.edit_work_thum);
        titleEdt = (EditText) findViewById(R.id.edit_work_title);
        descEdt = (EditText) findViewById(R.id.edit_work_desc);
        instrumentTv = (TextView) findViewById(R.id.edit_work_instrument);
        saveBtn = (Button) findViewById(R.id.edit_work_save);

        // The cover is only displayed. Nothing on this screen changes it, and it is not sent on
        // save.
        AlexBitmapUtils.getBitmapUtils(this).display(thumImg, intent.getStringExtra("thum"));
        titleEdt.setText(intent.getStringExtra("title"));
        descEdt.setText(intent.getStringExtra("desc"));
        // ytitle 是乐器类型的名称
        instrumentTv.setText(intent.getStringExtra("ytitle"));

        titleLeft.setOnClickListener(this);
        instrumentTv.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleLeft:
                onBackPressed();
                break;
            case R.id.edit_work_instrument:
                startActivityForResult(new Intent(this, SelectInstrumentAty.class), REQUEST_INSTRUMENT_CODE);
                break;
            case R.id.edit_work_save:
                save();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks matter. A back press from the picker gives RESULT_CANCELED, and then the
        // earlier type and its name are kept.
        if (requestCode == REQUEST_INSTRUMENT_CODE && resultCode == RESULT_OK) {
            instrumentId = data.getIntExtra("instrumentId", 0);
            instrumentTv.setText(data.getStringExtra("title"));
        }
    }

    private void save() {
        // Title and description are sent as typed. instrumentId is the picker's value, or the
        // value passed in if the user never chose one.
        String url = UrlHandler.handlUrl("https://api.app-host.example/v1/personal/modifyTheWork.form?id={0}&token={1}&title={2}&desc={3}&instrumenttypeid={4}",
                id, token, titleEdt.getText().toString(), descEdt.getText().toString(), instrumentId);
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callback, getApplicationContext());
        // The dialog opens after the request is queued. Both callback paths call dissmiss to close
        // it.
        showDialog("保存中");
    }

    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            dissmiss();
            Gson gson = new Gson();
            DataResponce dataResponce = gson.fromJson(responseInfo.result.toString(), DataResponce.class);
            if (dataResponce.stats == 1) {
                showToast("修改成功");
                setResult(RESULT_OK);
                finish();
            } else {
                showToast(dataResponce.message);
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            dissmiss();
            showToast("修改失败，请稍后重试");
        }
    };
}
