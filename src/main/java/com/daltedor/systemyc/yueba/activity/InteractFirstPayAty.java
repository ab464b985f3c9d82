/*
 * Shows a payment screen for an order whose trade number arrives in the launching Intent and whose
 * amount comes from stored user info, letting the user pick balance, Alipay or WeChat payment. On
 * start it fetches and shows the logged-in user's available balance. Balance payment opens a
 * password dialog whose confirm button posts the order, amount, password and token to the server
 * and turns the returned status code into a toast. The other choices post JSON on a background
 * task to get a charge string, pass it to Ping++, and show the result reported back in
 * onActivityResult in an alert.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.Balance;
import com.daltedor.systemyc.yueba.entity.DataResponce;
import com.daltedor.systemyc.yueba.util.DialogBuilder;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pingplusplus.android.Pingpp;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Description : 支付界面
 */
public class InteractFirstPayAty extends BaseActivity implements View.OnClickListener {

    /**
     * Clickable rows that select a payment method, plus the title bar's back view.
     */
    private View balanceLy, zhifubaoLy, weixinLy, titleLeft;
    private RadioButton balanceRb, zhifubaoRb, weixinRb, yinlianRb;
    private Button payBtn;
    private TextView praiseMoney, balanceTv,payPwdPay, payPwdCancle;
    private EditText payEdt ;
    private HttpUtilsHandler httpUtils;
    /**
     * Read from UserInfoShare in onCreate, shown in praiseMoney and sent as actualamount in the
     * balance payment.
     */
    private Float money; //点赞所需要的钱数
    /**
     * outtradeno comes from the "outtradeno" Intent extra and goes into every payment request;
     * balance holds the main field of the Balance reply.
     */
    private String balance, outtradeno, payPwd;
    /**
     * Starts at 0, matching the initial ZFFS of balance, and onClick sets it to 0, 1 or 2 together
     * with ZFFS.
     */
    private int payType;
    private int userId;
    /**
     * Stays empty until a login is detected; refreshed in init, on the pay button and in
     * onRestart.
     */
    private String token = "";

    /**
     * Fixed at 2 in the shown code and sent as the "type" body parameter.
     */
    private int type = 2; //类型 1点赞 2发现比赛
    /**
     * Picks the branch taken by the pay button; starting at balance means balance payment is
     * preselected.
     */
    private String ZFFS = "余额";//支付方式

    /**
     * Static and written just before each PaymentTask is executed, because doInBackground reads it
     * instead of receiving the URL as a parameter.
     */
    public static String URL;
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_JDPAY_WAP = "jdpay_wap"; //京东
    private static final String CHANNEL_UPACP = "upacp"; //银联
    private static final String CHANNEL_BFB = "bfb"; //百度

    /**
     * Recreated on every showPayPwdDialog; the dialog button cases dismiss it, so they only run
     * after that method has built it.
     */
    private DialogBuilder mPayPwdBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, whose findViewById calls need this layout.
        setContentView(R.layout.aty_intercat_f_pay);
        httpUtils = new HttpUtilsHandler();
        // Read before init because init writes the amount into praiseMoney.
        money = UserInfoShare.getPrice(this);
        outtradeno = getIntent().getStringExtra("outtradeno");
        init();
    }

    private void init() {

        balanceLy = findViewById(R.id.praise_balancezhifu);
        zhifubaoLy = findViewById(R.id.praise_zhifubaozhifu);
        weixinLy = findViewById(R.id.praise_weixinzhifu);
        titleLeft = findViewById(R.id.titleLeft);

        balanceRb = (RadioButton) findViewById(R.id.praise_balancezhifu1);
        zhifubaoRb = (RadioButton) findViewById(R.id.praise_zhifubaozhifu1);
        weixinRb = (RadioButton) findViewById(R.id.praise_weixinzhifu1);
        payBtn = (Button) findViewById(R.id.payBtn);
        praiseMoney = (TextView) findViewById(R.id.praise_comment2_tv2);
        // Concatenating with an empty string formats the Float, e.g. 12.5 shows as "12.5".
        praiseMoney.setText(money + "");
        balanceTv = (TextView) findViewById(R.id.balance);

        payBtn.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
        balanceLy.setOnClickListener(this);
        zhifubaoLy.setOnClickListener(this);
        weixinLy.setOnClickListener(this);

            // Without a login no balance request is sent and token stays empty.
            if (UserInfoShare.isLogin(getApplicationContext())) {
                token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
                getMoney(3, token);
            }
        }

    /**
     * 给service发送获取钱的数量的请求
     *
     * @param token
     */
    private void getMoney(int callbackType, String token) {
        // Substitutes callbackType and token into the placeholders; init passes 3 as the type.
        String url = UrlHandler.handlUrl("https://api.server.example/v1/pay/callback.form?type={0}&token={1}", callbackType, token);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                url,
                callBack);
        LogUtil.d(url);
    }

    /**
     * Parses the reply as a Balance and shows its main field; failures are ignored, so the balance
     * text keeps its previous content.
     */
    RequestCallBack<Object> callBack = new RequestCallBack<Object>() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            String json = responseInfo.result.toString();
            Gson gson = new Gson();
            Balance info = gson.fromJson(json, Balance.class);
            balance = info.main;
            balanceTv.setText("可用金额" + balance + "元");
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };

    @Override
    public void onClick(View v) {
        // Also receives the password dialog's buttons, since showPayPwdDialog registers this
        // activity as their listener.
        switch (v.getId()) {
            case R.id.titleLeft:
                onBackPressed();
                break;
            case R.id.praise_balancezhifu:
                // Each row case sets every radio explicitly so that only the chosen one stays
                // checked.
                balanceRb.setChecked(true);
                zhifubaoRb.setChecked(false);
                weixinRb.setChecked(false);
                if (yinlianRb != null) yinlianRb.setChecked(false);
                ZFFS = "余额";
                payType = 0;
                break;
            case R.id.praise_zhifubaozhifu:
                balanceRb.setChecked(false);
                zhifubaoRb.setChecked(true);
                weixinRb.setChecked(false);
                if (yinlianRb != null) yinlianRb.setChecked(false);
                payType = 1;
                ZFFS = "支付宝";
                break;
            case R.id.praise_weixinzhifu:
                balanceRb.setChecked(false);
                zhifubaoRb.setChecked(false);
                weixinRb.setChecked(true);
                if (yinlianRb != null) yinlianRb.setChecked(false);
                payType = 2;
                ZFFS = "微信";
                break;
            case R.id.payBtn:
                if (ZFFS.equals("余额")) {
                    // Logged-out users go to LoginActivity; onRestart reloads token and userId
                    // when they come back.
                    if (UserInfoShare.isLogin(getApplicationContext())) {
                        token = UserInfoShare.getUserInfo(this).main.token;
                        userId = UserInfoShare.getUserInfo(this).main.id;
                        showPayPwdDialog();
                    } else {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    }

                } else if (ZFFS.equals("支付宝")) {

                    // paymenttype 1 plus the order number and type 2; the task then posts a JSON
                    // body with channel and an amount of 0.
                    URL = UrlHandler.handlUrl("https://api.server.example/createPaymentVoucher.form?paymenttype={0}&ordernumber={1}&type={2}", 1, outtradeno, 2);
                    new PaymentTask().execute(new PaymentRequest(CHANNEL_ALIPAY, 0));

                } else if(ZFFS.equals("微信")){

                    // Same request with paymenttype 2.
                    URL = UrlHandler.handlUrl("https://api.server.example/createPaymentVoucher.form?paymenttype={0}&ordernumber={1}&type={2}", 2, outtradeno, 2);
                    new PaymentTask().execute(new PaymentRequest(CHANNEL_ALIPAY, 0));

                }else if(ZFFS.equals("银联")){

                    // Same request with paymenttype 3.
                    URL = UrlHandler.handlUrl("https://api.server.example/createPaymentVoucher.form?paymenttype={0}&ordernumber={1}&type={2}", 3, outtradeno, 2);
                    new PaymentTask().execute(new PaymentRequest(CHANNEL_ALIPAY, 0));

                }
                break;
            case R.id.payDialogCancel:
                mPayPwdBuilder.dismiss();
                break;
            case R.id.payDialogCertain:
                // The EditText keeps its text after dismissal, so the password can still be read
                // on the next line.
                mPayPwdBuilder.dismiss();
                payPwd = payEdt.getText().toString();
                // payType is 0 here, because only the balance branch opens this dialog and balance
                // is always selected together with payType 0.
                paySuccess(payType, outtradeno, money, payPwd, userId);
            default:break;
        }
    }


    /**
     * Builds a fresh dialog each call, replacing the previous views held in payPwdPay,
     * payPwdCancle and payEdt.
     */
    private void showPayPwdDialog() {

        mPayPwdBuilder = new DialogBuilder(this);

        View mPayPwdDialogView = LayoutInflater.from(this).inflate(R.layout.pay_pwd_dialog, null);

        mPayPwdBuilder.setContentView(mPayPwdDialogView)
                .setGravity(Gravity.CENTER)
                .setWidthMatchParent()
                .setAnimStyle(R.style.dialog_anim);

        payPwdPay = (TextView) mPayPwdDialogView.findViewById(R.id.payDialogCertain);
        payPwdCancle = (TextView) mPayPwdDialogView.findViewById(R.id.payDialogCancel);
        payEdt = (EditText) mPayPwdDialogView.findViewById(R.id.payDialogPsw);

        payPwdCancle.setOnClickListener(this);
        payPwdPay.setOnClickListener(this);

        mPayPwdBuilder.show();
    }
    /**
     * 支付完成
     * @param payType
     * @param outtradeno
     * @param money
     * @param psw
     * @param userId
     */

    private void paySuccess(int payType, String outtradeno, Float money, String psw, int userId) {
        // Posts the payment as form body parameters; the reply is handled by successCallBack.
        String url = "https://api.server.example/v1/pay/callback.form";
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("paytype", payType+"");  //支付方式 0 余额支付 1 支付宝1 2微信2 3银联
        params.addBodyParameter("outtradeno", outtradeno);
        params.addBodyParameter("actualamount", money+"");
        params.addBodyParameter("pwd", psw);
        params.addBodyParameter("token", token);
        Log.d("message","----message" + type +"/n" + outtradeno+"/n" + userId +"/n" + money+"/n" + payType);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                successCallBack);
    }

    /**
     * Maps stats 1 to a success toast and closing the screen, 3 to wrong password, 8 to
     * insufficient balance and 9 to a frozen account; any other code gives no feedback. The dialog
     * is already dismissed, so a retry means pressing pay again.
     */
    RequestCallBack<Object> successCallBack = new RequestCallBack<Object>() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            String json = responseInfo.result.toString();
            Gson gson = new Gson();
            DataResponce successRes = gson.fromJson(json, DataResponce.class);
            int status = successRes.stats;
            Log.d("status","----status" + status);
            switch (status) {
                case 1:
                    showToast("支付成功");
                    finish();
                    break;
                case 3:
                    showToast("密码不正确，请重新输入");
                    break;
                case 8:
                    showToast("余额不足，请充值");
                    break;
                case 9:
                    showToast("该用户被冻结");
                    break;
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        if(UserInfoShare.isLogin(getApplicationContext())){
            token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
            userId = UserInfoShare.getUserInfo(getApplicationContext()).main.id;

        }
    }

    //Ping++支付完成
    HttpUtilsHandler.HttpNewDataCallback callSuccess = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {


        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };

    /**
     * Joins the title with each non-empty extra on its own line, e.g. ("fail", "", "x") shows
     * "fail\nx".
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * Gson serializes it into a JSON object with channel and amount fields as the charge request
     * body.
     */
    class PaymentRequest {
        String channel;
        int amount;

        public PaymentRequest(String channel, int amount) {
            this.channel = channel;
            this.amount = amount;
        }
    }

    /**
     * Runs the blocking charge request off the main thread and hands the result to Ping++ on the
     * main thread.
     */
    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            String data = null;
            PaymentRequest paymentRequest = pr[0];

            String json = new Gson().toJson(paymentRequest);

            // Any exception is printed and leaves data null, which onPostExecute reports as an
            // error.
            try {
                data = postJson(URL, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {

            if (data == null) {
                showMsg("请求出错", "请检查URL", "URL无法获取charge");
                return;
            }
            LogUtil.d("--data"+data);
            // Starts the payment flow; its result comes back through onActivityResult with
            // Pingpp.REQUEST_CODE_PAYMENT.
            Pingpp.createPayment(InteractFirstPayAty.this, data);
        }
    }

    /**
     * Synchronous OkHttp call, so it must run on a background thread; a new client is built per
     * call and the body is returned whatever the HTTP status.
     */
    private static String postJson(String url, String json) throws IOException {
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Only a RESULT_OK return is handled; other result codes show nothing.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                //支付完成
                if (result.equals("success")) {
                    // On "success" sends a POST with no parameters to notify the server; the reply
                    // goes to callSuccess.
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            "https://api.server.example/aplipay.form",
                            callSuccess);
                }
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 * "invalid" - payment plugin not installed
                 *
                 * 如果是银联渠道返回"invalid",先在设备上安装
                 * 银联安全支付控件，再调起支付
                 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                // The alert is shown for every result string, success included, after the optional
                // notify request.
                showMsg(result, errorMsg, extraMsg);
            }
        }
    }

    /**
     * 数据统计 友盟
     */
    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng page tracking under this screen's name; onPause ends the same page so the
        // calls stay paired.
        MobclickAgent.onPageStart("发现比赛支付");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发现比赛支付");
        MobclickAgent.onPause(this);
    }

}
