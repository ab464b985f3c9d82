/*
 * Logs the user in with phone and password. The phone field starts with the last account that
 * logged in. On click, the trimmed phone and the raw password are checked for emptiness. login
 * then URL-encodes both into the request address, keeps the phone and shows a loading dialog. On
 * stats 1, the callback stores the whole User and the phone for the next prefill, returns
 * RESULT_OK and closes.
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
import com.daltedor.systemyc.yueba.entity.User;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    private EditText phoneEdt, pawEdt;
    private Button loginBtn;
    private HttpUtilsHandler httpUtilsHandler;
    /**
     * The phone of the request in flight; saved as the login account on success.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        httpUtilsHandler = new HttpUtilsHandler();
        phoneEdt = (EditText) findViewById(R.id.login_phone);
        pawEdt = (EditText) findViewById(R.id.login_password);
        loginBtn = (Button) findViewById(R.id.login_btn);
        // The last account that logged in is filled in (empty on first use).
        phoneEdt.setText(UserInfoShare.getLoginAccount(getApplicationContext()));
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The phone is trimmed but the password is not, so spaces inside or around a password are
        // kept and sent.
        String phoneS = phoneEdt.getText().toString().trim();
        String pawS = pawEdt.getText().toString();
        if (TextUtils.isEmpty(phoneS)) {
            showToast("手机号不能为空");
        } else if (TextUtils.isEmpty(pawS)) {
            showToast("密码不能为空");
        } else {
            login(phoneS, pawS);
        }
    }

    /**
     * Stats 1: the whole answer is the User that is stored, and the screen returns RESULT_OK.
     * Any other stats shows the server's message and stays.
     */
    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            dissmiss();
            String info = responseInfo.result.toString();
            User user = new Gson().fromJson(info, User.class);
            LogUtil.d(TAG, "--stats" + user.stats);
            if (user.stats == 1) {
                // The stored user is what later screens read through getUserInfo to get their
                // token.
                UserInfoShare.login(getApplicationContext(), user);
                UserInfoShare.setLoginAccount(getApplicationContext(), phone);
                setResult(RESULT_OK);
                finish();
            } else {
                showToast(user.message);
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Both paths close the loading dialog before showing any message.
            dissmiss();
            showToast("登录失败，请稍后重试");
        }
    };

    private void login(String phoneS, String pawS) {
        // Kept in a field because the callback receives only the response. A second tap before the
        // reply replaces it.
        phone = phoneS;
        String url;
        try {
            // Encoding keeps characters such as & or + from splitting or changing the query. For
            // example, the password "a&b" is sent as "a%26b".
            url = UrlHandler.handlUrl("https://api.service.example/v1/login.form?phone={0}&password={1}",
                    URLEncoder.encode(phoneS, "UTF-8"), URLEncoder.encode(pawS, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callback, getApplicationContext());
        showDialog("登录中");
    }
}
