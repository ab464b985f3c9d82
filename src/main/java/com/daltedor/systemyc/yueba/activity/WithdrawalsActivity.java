/*
 * Withdraws money from the user's balance to a bound card. The balance and card come in as intent
 * extras, and the card can be replaced through CardAddAty. Amount input passes through
 * EditInputFilter, which caps its value and its decimal places. The withdraw button validates the
 * amount and card, then POSTs the token and amount through HttpUtilsHandler. The callback parses
 * the JSON into DataResponce, maps its stats code to a toast, and closes the screen on success.
 * onResume and onPause report page time to MobclickAgent.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.RequestCode;
import com.daltedor.systemyc.yueba.entity.DataResponce;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {
    private String money;
    private TextView balance;
    private TextView cardNameTv;
    private String cardName;
    private TextView cardIdTv;
    private String cardId;
    private String cardPhone;

    private String token;
    private HttpUtilsHandler httpUtilsHandler;
    private Button outBt;
    private EditText outBalanceEdt;
    private View titleLeft;
    private View cardLayout;
    /**
     * Stats 1 means success and closes the screen; 3, 4 and 9 each show their own message, and any
     * other code is silently ignored. A network failure shows a generic retry toast.
     */
    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            Gson gson = new Gson();
            DataResponce dataResponce = gson.fromJson(responseInfo.result.toString(),
                    DataResponce.class);
            switch (dataResponce.stats) {
                case 1:
                    showToast("提现成功");
                    finish();
                    break;
                case 3:
                    showToast("账户异常，请联系管理员");
                    break;
                case 4:
                    showToast("余额不足");
                    break;
                case 9:
                    showToast("请绑定银行卡");
                    break;
                default:

                    break;
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            showToast("提现异常，请稍后重试");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_balanceout);
        // Only cardId is displayed. cardName is used just to check that a card exists before
        // withdrawing.
        cardId = getIntent().getStringExtra("card");
        cardName = getIntent().getStringExtra("name");
        init();
    }

    private void init() {
        cardNameTv = (TextView) findViewById(R.id.out_balance_card_name);
        cardIdTv = (TextView) findViewById(R.id.out_balance_card_id);
        outBalanceEdt = (EditText) findViewById(R.id.out_balance_edt);
        InputFilter[] filters = { new EditInputFilter() };
        outBalanceEdt.setFilters(filters);
        // The token is read once here and reused by every later request.
        token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
        httpUtilsHandler = new HttpUtilsHandler();
        balance = (TextView) findViewById(R.id.out_my_balance);
        // The balance comes from the "money" double extra and shows 0.0 when the extra is absent.
        balance.setText("我的零钱"+getIntent().getDoubleExtra("money",0)+"元");
        titleLeft = findViewById(R.id.titleLeft);

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (!TextUtils.isEmpty(cardId))
            cardIdTv.setText(cardId);
        cardLayout=findViewById(R.id.out_balance_card_add);
        cardLayout.setOnClickListener(this);
        outBt = (Button) findViewById(R.id.out_balance_btn);
        outBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.out_balance_card_add:
                Intent intent = new Intent(this,CardAddAty.class);
                intent.putExtra("cardId", cardId);
                startActivityForResult(intent, RequestCode.RESTARTCARD);
                break;
            case R.id.out_balance_btn:
            	// The amount is read at tap time and checked in order: empty, below 1, then no
            	// card. For example "0.5" is refused with the minimum-amount toast.
            	money=outBalanceEdt.getText().toString();
            	// 验证
                if (TextUtils.isEmpty(money)) {
                    showToast("请输入提现金额");
                } else if (new Double(money) < 1) {
                    showToast("提现最低金额不能少于1");
                } else if (TextUtils.isEmpty(cardName)) {
                    showToast("请添加账号");
                } else {
                	outBalance();
                }
                break;
        }

    }

    /*
     * 执行提现
     * */
    private void outBalance() {
        // The type code 4, the token and the typed amount fill the {0}, {1} and {2} placeholders
        // through UrlHandler.handlUrl.
        String url = UrlHandler.handlUrl("https://pay.app.example/v1/pay/callback.form?type={0}&token={1}&money={2}", 4, token, money);
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callback, getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A card returned from CardAddAty replaces both the id and the name, so the no-card check
        // passes from then on.
        if (requestCode == RequestCode.RESTARTCARD && resultCode == RESULT_OK) {
            cardId = data.getStringExtra("card");
            cardName = data.getStringExtra("name");
            LogUtil.d("---card" + cardId + "/" + cardName);
            cardLayout.setVisibility(View.VISIBLE);
            cardIdTv.setText(cardId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("余额提现"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("余额提现"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    /**
     * Android calls filter before each edit. Returning null accepts src unchanged, returning
     * dest.subSequence(dstart, dend) puts back the replaced text and so rejects the edit, and any
     * other return value is inserted in place of src.
     */
    public class EditInputFilter implements InputFilter {
        public static final int MAX_VALUE = 99999999;
        public static final int PONTINT_LENGTH = 2;
        Pattern p = Pattern.compile("[0-9]*");

        @Override
        public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart,
                int dend) {
            String oldtext = dest.toString();
            LogUtil.d(oldtext);
            /* 验证删除等按键 */
            if ("".equals(src.toString())) {
                return null;
            }

            /* 验证非数字或小数点的情况 */
            Matcher m = p.matcher(src);
            if (oldtext.contains(".")) {
                if (!m.matches()) {
                    return null;
                }
            } else if (!m.matches() && !src.equals(".")) {
                return null;
            }

            /* 验证输入金额的大小 */
            if (!src.toString().equals("")) {
                // A "." typed into an empty field becomes "0.", so the value parses and the field
                // shows "0.".
                if (src.toString().equals(".") && TextUtils.isEmpty(oldtext)) {
                    src = "0" + src;
                }
                // The check assumes the typed text is appended to the end of the old text. For
                // example old "99999999" plus "9" parses to 999999999, which is over MAX_VALUE and
                // is rejected.
                double dold = Double.parseDouble(oldtext + src.toString());
                if (dold > MAX_VALUE) {
                    showToast("输入的最大金额不能大于" + MAX_VALUE);
                    return dest.subSequence(dstart, dend);
                } else if (dold == MAX_VALUE && src.toString().equals(".")) {
                    showToast("输入的最大金额不能大于" + MAX_VALUE);
                    return dest.subSequence(dstart, dend);
                }
            }

            /* 验证小数位精度是否正确 */
            if (oldtext.contains(".")) {
                // Allows at most PONTINT_LENGTH digits after the dot. With "12.3", dend is 4 and
                // the dot index is 2, so 4-2=2 and the edit is accepted. With "12.34", 5-2=3 and
                // the third digit is rejected.
                int index = oldtext.indexOf(".");
                if (dend - index > PONTINT_LENGTH)
                    return dest.subSequence(dstart, dend);
            }
            return dest.subSequence(dstart, dend) + src.toString();
        }
    }
}
