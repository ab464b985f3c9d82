/*
 * Collects an account number, holder name and phone, sends them to the server to bind the
 * withdrawal account, and hands them back to the caller. init reads the token, prefills the
 * account field from the "cardId" extra and wires the confirm button. A click runs isConfig, which
 * copies the three fields into card, name and phone, and only if all three are filled does
 * setCardInfo POST them. When the server answers with stats 1, the same values go back with
 * RESULT_OK under "card", "name" and "phone", and the screen closes.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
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
import com.umeng.analytics.MobclickAgent;

public class CardAddAty extends BaseActivity{
    private View tieleLeft;
    private Button sureBtn;
    private EditText cardEdt, nameEdt, phoneEdt;

    private HttpUtilsHandler httpUtilsHandler;
    private String token;
    /**
     * Set by isConfig just before the request and read again in the callback, so the returned
     * extras are the values that were sent even if the fields change while waiting.
     */
    private String card;private String name;private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_card_add);
        init();
    }

    private void init() {
        token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
        httpUtilsHandler = new HttpUtilsHandler();

        tieleLeft = findViewById(R.id.titleLeft);
        tieleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        cardEdt = (EditText) findViewById(R.id.out_balance_edt_card);
        nameEdt = (EditText) findViewById(R.id.out_balance_edt_name);
        phoneEdt = (EditText) findViewById(R.id.out_balance_edt_phone);

        sureBtn = (Button) findViewById(R.id.out_balance_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConfig()) {
                    setCardInfo();
                }
            }
        });
        // The extra is optional; an empty or absent value leaves the field blank.
        if (getIntent() != null){
            String cardID = getIntent().getStringExtra("cardId");
            if (!TextUtils.isEmpty(cardID)){
                cardEdt.setText(cardID);
            }

        }

    }

    private void setCardInfo() {
        // Placeholders {0} to {3} receive the token, name, card and phone in that order.
        String url = UrlHandler.handlUrl("https://app-server.example/v1/personal/bindingCARDS.form?token={0}&name={1}&card={2}&phone={3}", token, name, card, phone);
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callback, getApplicationContext());
    }

    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            Gson gson = new Gson();
            DataResponce dataResponce = gson.fromJson(responseInfo.result.toString(), DataResponce.class);
            // Only stats 1 is handled; any other code leaves the screen open with no message.
            switch (dataResponce.stats) {
                case 1:
                    showToast("绑定成功");
                    Intent intent = new Intent();
                    intent.putExtra("card", card);
                    intent.putExtra("name", name);
                    intent.putExtra("phone", phone);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {

        }
    };

    private boolean isConfig() {
         phone = phoneEdt.getText().toString();
         name = nameEdt.getText().toString();
         card = cardEdt.getText().toString();
        // Fields are checked in the order phone, name, card, and only the first empty one gets a
        // toast; true means all three are non-empty.
        if (TextUtils.isEmpty(phone)) {
            showToast("电话号码不能为空");
        } else if (TextUtils.isEmpty(name)) {
            showToast("姓名不能为空");
        } else if (TextUtils.isEmpty(card)) {
            showToast("体现账号不能为空");
        }else {
            return true;
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause for the two calls to
        // pair up.
        MobclickAgent.onPageStart("添加银行卡账户"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加银行卡账户");
        MobclickAgent.onPause(this);
    }
}
