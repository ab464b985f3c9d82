/*
 * Sends the user's feedback text to the server and closes the screen when the server accepts it.
 * The send button first checks that the text is not empty. send then builds a POST address from
 * the stored login token and the text. The shared callback parses the JSON answer into a
 * DataResponce: stats 1 thanks the user and finishes, while any other stats or a network failure
 * shows a retry message and keeps the screen open.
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
 * 意见反馈
 */
public class FeedbackMsgActivity extends BaseActivity {
    private View titleLeft;
    private EditText contentEdt;
    private Button sendBtn;
    private HttpUtilsHandler httpUtilsHandler;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_feedback);
        init();
    }

    private void init() {
        httpUtilsHandler = new HttpUtilsHandler();
        // Reads the logged-in user's token once. getUserInfo must return a user whose main part is
        // set, or this line throws before the screen is built.
        token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
        contentEdt = (EditText) findViewById(R.id.feedback_content);
        sendBtn = (Button) findViewById(R.id.feedback_send);
        titleLeft = findViewById(R.id.titleLeft);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = contentEdt.getText().toString();
                // TextUtils.isEmpty counts both null and "" as empty. Text made only of spaces
                // still passes and is sent.
                if (TextUtils.isEmpty(content)) {
                    showToast("反馈内容不能为空");
                } else {
                    send(content);
                }
            }
        });
    }

    private void send(String content) {
        String url = UrlHandler.handlUrl("https://api.service.example/v1/personal/feedback.form?token={0}&content={1}", token, content);
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callback, getApplicationContext());
    }

    /**
     * One instance serves every send. Gson turns the answer into DataResponce, and only its stats
     * field decides the outcome.
     */
    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            Gson gson = new Gson();
            DataResponce dataResponce = gson.fromJson(responseInfo.result.toString(), DataResponce.class);
            if (dataResponce.stats == 1) {
                showToast("感谢您的反馈");
                finish();
            } else {
                // With any stats other than 1, such as 0, the typed text stays in place, so the
                // user can press send again.
                showToast("提交失败，请稍后重试");
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            showToast("提交失败，请稍后重试");
        }
    };
}
