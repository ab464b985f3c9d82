/*
 * Shows the user's change balance and links to withdrawal, the detail list and the withdrawal
 * explanation. Balance, bank card and bank name first come from intent extras, so a number appears
 * at once. onResume then asks the server for fresh user data and overwrites all three. The
 * withdraw button passes those three fields to BalanceOutAty, so it carries the values from the
 * last successful load.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.MyInfo;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 我的零钱：余额，提现，零钱明细，提现说明
 */
public class InfoBalanceAty extends BaseActivity implements View.OnClickListener {
    private View titleLeft;
    private TextView balanceTv;
    private Button outBtn;
    private View listLayout, explainLayout;
    private HttpUtilsHandler httpUtils;
    private String token;
    /**
     * Held as a double and shown as money + "元". For example, 12.5 reads "12.5元" and 10 reads
     * "10.0元".
     */
    private double money;
    private String card, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_info_balance);
        // Defaults to 0 when the caller passes no "money" extra, so "0.0元" shows until the server
        // answers.
        money = getIntent().getDoubleExtra("money", 0d);
        card = getIntent().getStringExtra("card");
        name = getIntent().getStringExtra("name");
        init();
    }

    private void init() {
        httpUtils = new HttpUtilsHandler();
        token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
        titleLeft = findViewById(R.id.titleLeft);
        balanceTv = (TextView) findViewById(R.id.info_balance_money);
        outBtn = (Button) findViewById(R.id.info_balance_out);
        listLayout = findViewById(R.id.info_balance_list);
        explainLayout = findViewById(R.id.info_balance_explain);
        balanceTv.setText(money + "元");
        titleLeft.setOnClickListener(this);
        outBtn.setOnClickListener(this);
        listLayout.setOnClickListener(this);
        explainLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 提现或添加账户后回到这里时余额和账户已变，重新获取
        String url = UrlHandler.handlUrl("https://api.service.example/v1/personal/userdata.form?token={0}", token);
        // onResume also runs right after onCreate, so opening the screen makes one request. Coming
        // back from withdrawal or from adding an account makes another.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, callBack);
    }

    RequestCallBack<Object> callBack = new RequestCallBack<Object>() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            Gson gson = new Gson();
            MyInfo info = gson.fromJson(responseInfo.result.toString(), MyInfo.class);
            // A reply without main keeps the values already shown. onFailure does nothing, so a
            // failed refresh also leaves the old balance on screen.
            if (info.main != null) {
                money = info.main.money;
                card = info.main.bankcard;
                name = info.main.bankname;
                balanceTv.setText(money + "元");
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleLeft:
                onBackPressed();
                break;
            case R.id.info_balance_out:
                // The withdrawal screen gets a snapshot of money, card and name as they stand now.
                // A refresh still in flight does not update an intent that was already sent.
                Intent intent = new Intent(this, BalanceOutAty.class);
                intent.putExtra("money", money);
                intent.putExtra("card", card);
                intent.putExtra("name", name);
                startActivity(intent);
                break;
            case R.id.info_balance_list:
                startActivity(new Intent(this, BalanceListAty.class));
                break;
            case R.id.info_balance_explain:
                Intent explain = new Intent(this, SettingAty.class);
                // The type extra selects what SettingAty shows; here 5 is sent from the
                // explanation row.
                explain.putExtra("type", 5);
                startActivity(explain);
                break;
        }
    }
}
