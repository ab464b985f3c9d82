/*
 * Lets a signed-in user change their password. The button's click runs isConfig, which copies the
 * three fields into oldPawS, newPawS and newPawS2 and checks them. Only if they pass does
 * changePaw POST the old and new password with the stored token and show a progress dialog. The
 * callback closes that dialog on both success and failure and turns the returned stats code into a
 * toast, finishing the screen only on success.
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
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 修改密码
 */
public class ChangePaw extends BaseActivity implements View.OnClickListener {
    private EditText oldPaw, newPaw, newPaw2;
    private Button btn;
    private HttpUtilsHandler httpUtilsHandler;
    private String token;
    private String oldPawS;
    private String newPawS;
    private String newPawS2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_change_paw);
        init();
    }

    private void init() {
        httpUtilsHandler = new HttpUtilsHandler();
        token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
        btn = (Button) findViewById(R.id.change_paw);
        oldPaw = (EditText) findViewById(R.id.change_old_paw);
        newPaw = (EditText) findViewById(R.id.change_new_paw);
        newPaw2 = (EditText) findViewById(R.id.change_new_paw2);
        btn.setOnClickListener(this);

        findViewById(R.id.titleLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (isConfig()) {
            changePaw();
        }

    }

    /**
     * Checks stop at the first failure in this order: old empty, new empty, confirmation empty,
     * the two new entries differing, then fewer than 6 characters. For example "abc12" typed twice
     * passes the match check but fails the length check.
     */
    private boolean isConfig() {
        oldPawS = oldPaw.getText().toString();
        newPawS = newPaw.getText().toString();
        newPawS2 = newPaw2.getText().toString();

        if (TextUtils.isEmpty(oldPawS)) {
            showToast("旧密码不能为空");
        } else if (TextUtils.isEmpty(newPawS)) {
            showToast("新密码不能为空");
        } else if (TextUtils.isEmpty(newPawS2)) {
            showToast("请确认新密码");
        } else if (!newPawS.equals(newPawS2)) {
            showToast("两次新密码输入不相同，请重新确认新密码");
        } else if (newPaw.getText().length() < 6) {
            showToast("密码不能少于6位数");
        } else {
            return true;
        }
        return false;
    }

    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            dissmiss();
            String info = responseInfo.result.toString();
            Gson gson = new Gson();
            DataResponce dataResponce = gson.fromJson(info, DataResponce.class);
            int stats = dataResponce.stats;
            LogUtil.d("ss", "--stats" + stats);
            // Code 1 closes the screen, codes 0 and 4 say why the change was refused, and other
            // codes show nothing.
            switch (stats) {
                case 1:
                    showToast("修改成功");
                    finish();
                    break;
                case 0:
                    showToast("修改失败");
                    break;
                case 4:
                    showToast("旧密码输入不正确，请重新输入");
                    break;
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            dissmiss();
            showToast("修改失败，请稍后重试");
        }
    };

    private void changePaw() {
        // The placeholders receive the token, the old password and the new one; newPawS2 serves
        // only the match check in isConfig.
        String url = UrlHandler.handlUrl("https://app-server.example/v1/personal/change_password.form?token={0}&oldpassword={1}&newpassword={2}", token, oldPawS, newPawS);
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callback, getApplicationContext());
        // The dialog opens after the request is queued, and both callback paths call dissmiss to
        // close it.
        showDialog("修改中");
    }
}
