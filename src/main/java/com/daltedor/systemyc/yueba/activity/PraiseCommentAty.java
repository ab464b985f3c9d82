/*
 * Lets a user pay a reward for a work: it shows the account balance, lets the user pick a pay
 * method, then asks the server for an order carrying the work id, amount, message and pay type.
 * The reply goes to `callback`, which branches on the chosen payType. For balance payment it opens
 * a password dialog whose confirm button calls paySuccess, and the server's verdict lands in
 * `successCallBack`. For the other channels it stores a voucher URL in the static URL field and
 * runs PaymentTask, which fetches a charge for Pingpp, and the channel's result returns through
 * onActivityResult. The fields token, userId, payType, ZFFS and message are written by lifecycle
 * and click handlers and read later by these callbacks, so a successful order reply must set
 * message before the password is confirmed.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.daltedor.systemyc.yueba.entity.User;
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
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @describe 打赏功能
 */
public class PraiseCommentAty extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "PraiseCommentAty==>";

	private View titleLeft, balanceLy, zhifubaoLy, weixinLy;
	private RadioButton balanceRb, zhifubaoRb, weixinRb, yinlianRb;
	private Button payBtn;
	private EditText payEdt, praiseMoney, praiseContent;
	private TextView balanceTv, payPwdPay, payPwdCancle;
	/**
	 * money and content start from the launching intent and are re-read from the edit texts when
	 * paying; balance is filled by callBack; returnS and returnF are written from the channel
	 * result in onActivityResult.
	 */
	private String money, balance, returnS, returnF, payPwd;
	private int workId;
	private String content;
	private DialogBuilder mPayPwdBuilder;
	private HttpUtilsHandler httpUtils;
	private int userId;
	/**
	 * Handles the server's answer to a balance payment: the JSON is parsed as DataResponce and its
	 * stats code picks a toast. On code 1, a stored pay type of 1 closes this screen, while any
	 * other value opens WorkDetailActivity for the same workId. Codes not listed show nothing.
	 */
	RequestCallBack<Object> successCallBack = new RequestCallBack<Object>() {

		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			String json = responseInfo.result.toString();
			Gson gson = new Gson();
			DataResponce successRes = gson.fromJson(json, DataResponce.class);
			int status = successRes.stats;
			LogUtil.d("----status1" + status);
			switch (status) {
			case 1://打赏成功
				showToast("打赏成功");
				if(UserInfoShare.getPayType(getApplicationContext())==1 ){
					finish();
				}else{
					Intent intent = new Intent(getApplicationContext(), WorkDetailActivity.class);
					intent.putExtra("id", workId);
					startActivity(intent);
				}
				
				break;
			case 3://密码不正确
				showToast("密码不正确，请重新输入");
				break;

			case 8://余额不足
				showToast("余额不足，请充值");
				break;

			case 9://用户被冻结
				showToast("该用户被冻结");
				break;

			default:
				break;
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			showToast(s);
		}
	};

	HttpUtilsHandler.HttpNewDataCallback callSuccess = new HttpUtilsHandler.HttpNewDataCallback() {
		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};
	/**
	 * Stays empty unless onCreate or onRestart finds a logged-in user; getMoney, praisePay and
	 * paySuccess all send whatever value it holds at that moment.
	 */
	private String token = "";
	private int type = 1;
	/**
	 * Parses the balance reply as Balance and shows its main value; on failure the balance text
	 * keeps its previous content.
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
		public void onFailure(HttpException e, String s) {
		}
	};
	/**
	 * Label used only for the analytics map. It starts as the balance label because payType starts
	 * at the int default 0, so pressing pay without choosing a method runs the balance flow.
	 */
	private String ZFFS = "余额";
	/**
	 * Order number from the last successful order reply; paySuccess posts it and the voucher URLs
	 * embed it.
	 */
	private String message;
	private int payType;
	/**
	 * Static hand-off between `callback`, which writes it just before starting PaymentTask, and
	 * doInBackground, which reads it on the worker thread.
	 */
	public static String URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_praise_comment_copy);
		httpUtils = new HttpUtilsHandler();
		Bundle bundle = new Bundle();
		Intent intent = getIntent();
		// Falls back to 0 when the launching intent has no workId extra.
		workId = intent.getIntExtra("workId", 0);
		money = intent.getStringExtra("money");
		// 获取上个界面输入的内容
		content = intent.getStringExtra("content");
		// If not logged in, token stays empty and userId stays 0, and both are still sent in later
		// requests.
		if (UserInfoShare.isLogin(getApplicationContext())) {
			token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
			userId = UserInfoShare.getUserInfo(getApplicationContext()).main.id;
		}
		initView();
	}

	/**
	 * 初始化组件和事件
	 */
	private void initView() {
		titleLeft = findViewById(R.id.titleLeft);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// The row layouts receive the clicks; the radio buttons inside them are only checked from
		// code in onClick.
		balanceLy = findViewById(R.id.praise_balancezhifu);
		zhifubaoLy = findViewById(R.id.praise_zhifubaozhifu);
		weixinLy = findViewById(R.id.praise_weixinzhifu);
		balanceRb = (RadioButton) findViewById(R.id.praise_balancezhifu1);
		zhifubaoRb = (RadioButton) findViewById(R.id.praise_zhifubaozhifu1);
		weixinRb = (RadioButton) findViewById(R.id.praise_weixinzhifu1);
		payBtn = (Button) findViewById(R.id.payBtn);
		praiseMoney = (EditText) findViewById(R.id.praise_comment1_tv2);
		praiseContent = (EditText) findViewById(R.id.praise_comment2_tv2);
		praiseContent.setText(content);
		praiseMoney.setText(money);
		balanceTv = (TextView) findViewById(R.id.balance);
		balanceLy.setOnClickListener(this);
		zhifubaoLy.setOnClickListener(this);
		weixinLy.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		// 重置支付方式的选中状态
		balanceRb.setChecked(false);
		zhifubaoRb.setChecked(false);
		weixinRb.setChecked(false);
		isLoading();
	}

	@Override
	protected void onStart() {
		super.onStart();
		User user = UserInfoShare.getUserInfo(this);
		if (user != null) {
			// usertype 0 hides the balance row, leaving only the channel rows for these users to
			// pick.
			int userType = user.main.usertype;
			if (userType == 0) {//第三方登录，屏蔽账户支付
				LogUtil.d(TAG, "onStart: is a user that login from other channel");
				balanceLy.setVisibility(View.GONE);
			}
		} else {
			LogUtil.d(TAG, "onStart: get user info is null");
		}
	}

	/**
	 * Runs from initView and again from every onResume, so on first display the balance is
	 * requested twice. When logged out it also makes the message field uneditable.
	 */
	private void isLoading() {
		// 判断是否登录，如果登录，获取余额，如果没登录，禁止编辑打赏内容
		if (UserInfoShare.isLogin(getApplicationContext())) {
			getMoney(3, token);
		} else {
			balanceTv.setText("未登录");
			praiseContent.setFocusable(false);
			praiseContent.setFocusableInTouchMode(false);
		}

	}

	/**
	 * 获取余额
	 *
	 * @param type
	 * @param token
	 */
	private void getMoney(int type, String token) {
		// Requests the balance with type 3, as passed by isLoading, plus the current token; the
		// reply goes to callBack.
		String url = UrlHandler.handlUrl("https://api.reward.example/v1/pay/callback.form?type={0}&token={1}", type, token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.praise_balancezhifu: {//选择余额支付
			// Choosing balance needs a login; otherwise LoginActivity opens and the current
			// selection is left as it was. onRestart then reloads the token when the user comes
			// back.
			if(UserInfoShare.isLogin(getApplicationContext())){
				balanceRb.setChecked(true);
				zhifubaoRb.setChecked(false);
				weixinRb.setChecked(false);
				ZFFS = "余额";
				payType = 0;
			}else{//打赏默认支付方式为余额，如果没有登陆就跳转登陆
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.praise_zhifubaozhifu://选择支付宝
			balanceRb.setChecked(false);
			zhifubaoRb.setChecked(true);
			weixinRb.setChecked(false);
			payType = 1;
			ZFFS = "支付宝";
			break;
		case R.id.praise_weixinzhifu://选择微信
			balanceRb.setChecked(false);
			zhifubaoRb.setChecked(false);
			weixinRb.setChecked(true);
			payType = 2;
			ZFFS = "微信";
			break;
		// Logs a start-pay event, then re-reads both fields so edits made on this screen are used
		// instead of the intent values. The order request passes payType, and the reply is later
		// handled according to the payType field.
		case R.id.payBtn:
			Map<String, String> map = new HashMap<String, String>();
			map.put("支付用户", String.valueOf(userId));
			map.put("打赏作品", String.valueOf(workId));
			map.put("支付方式", ZFFS);
			map.put("支付金额", praiseMoney.getText().toString().trim());
			MobclickAgent.onEvent(this, "start_pay", map);
			LogUtil.d("----ZFFS" + ZFFS);
			// 支付的时候再次获取输入的内容
			content = praiseContent.getText().toString();
			money = praiseMoney.getText().toString().trim();
			praisePay(workId, token, money, content, payType);
			break;
		case R.id.payDialogCancel: {//支付对话框取消按钮
			mPayPwdBuilder.dismiss();
		}
		break;
		// Posts using the order number saved by the last successful balance order and the password
		// just typed; the fixed field `type` is sent as the type parameter.
		case R.id.payDialogCertain: {//支付对话框确定按钮
			mPayPwdBuilder.dismiss();
			payPwd = payEdt.getText().toString();
			LogUtil.d("----message" + message);
			paySuccess(type, message, money, payPwd, userId);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 打赏成功
	 */
	private void paySuccess(int type, String message, String money, String payPwd, int userid) {
		// 打赏成功友盟统计
		Map<String, String> map = new HashMap<String, String>();
		// The success event is logged as soon as the password is confirmed, before the server has
		// answered.
		map.put("打赏成功", "订单号：" + message);
		MobclickAgent.onEvent(PraiseCommentAty.this, "success_pay", map);
		String url = "https://api.reward.example/v1/pay/callback.form";
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type + "");
		params.addBodyParameter("outtradeno", message);
		params.addBodyParameter("actualamount", money);
		params.addBodyParameter("pwd", payPwd);
		params.addBodyParameter("token", token);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, successCallBack);
	}

	/**
	 * 获取打赏的支付码
	 */
	private void praisePay(int workId, String token, String money, String content, int payType) {
		// Content is URL-encoded so spaces and non-ASCII text survive in the query string; money
		// is inserted as typed.
		String s = URLEncoder.encode(content);
		String url = UrlHandler.handlUrl("https://api.reward.example/v1/yueba/doReward.form?workid={0}&token={1}&money={2}&content={3}&paytype={4}",
				workId, token, money, s, payType);
		// Opens a waiting message that `callback` closes with dissmiss in both onSuccess and
		// onFailure.
		showDialog("发起支付中");
		httpUtils.send(HttpRequest.HttpMethod.GET, url, callback, getApplicationContext());
	}

	/**
	 * Order reply handler. It first branches on the payType field as it stands when the reply
	 * arrives, then on the stats code. Code 3 means "not logged in" in the balance branch but
	 * "work taken down" in the channel branches. Example: payType 1 and stats 1 with message "A1"
	 * store a voucher URL with paymenttype 1 and ordernumber A1, then run PaymentTask with channel
	 * "alipay".
	 */
	HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {
		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			dissmiss();
			String json = responseInfo.result.toString();
			Gson gson = new Gson();
			DataResponce responce = gson.fromJson(json, DataResponce.class);
			int status = responce.stats;
			LogUtil.d("status", "----status2" + status);
			switch (payType) {
			case 0: {// 余额支付 选择余额支付后直接弹出密码框
				switch (status) {
				case 1:// 成功 弹出输入支付密码框
					// The order number must be saved before the dialog opens, because its confirm
					// button reads message.
					message = responce.message;
					showPayPwdDialog();
					break;
				case 2:// 订单失败
					showToast("订单失败");
					break;
				case 3:// 未登录
					showToast("请登录后操作");
					break;
				default:
					break;
				}
			}
				break;
			case 1: {// 支付宝支付
				switch (status) {
				case 1: {
					message = responce.message;
					URL = UrlHandler.handlUrl("http://api.reward.example/createPaymentVoucher.form?paymenttype={0}&ordernumber={1}&type={2}",
							1, message, 1);
					// The JSON body carries only the channel name and amount 0; the order itself
					// is identified by the number in URL.
					new PaymentTask().execute(new PaymentRequest("alipay", 0));
				}
					break;
				case 2:// 订单失败
					showToast("订单失败");
					break;
				case 3:// 改作品下架
					showToast("改作品下架");
					break;
				default:
					break;
				}
			}
				break;
			case 2: {// 微信支付
				switch (status) {
				case 1: {
					message = responce.message;
					URL = UrlHandler.handlUrl("http://api.reward.example/createPaymentVoucher.form?paymenttype={0}&ordernumber={1}&type={2}",
							2, message, 1);
					new PaymentTask().execute(new PaymentRequest("wx", 0));
				}
					break;
				case 2:// 订单失败
					showToast("订单失败");
					break;
				case 3:// 改作品下架
					showToast("改作品下架");
					break;
				default:
					break;
				}
			}
				break;
			case 3: {// 银联支付
				switch (status) {
				case 1: {
					message = responce.message;
					URL = UrlHandler.handlUrl("http://api.reward.example/createPaymentVoucher.form?paymenttype={0}&ordernumber={1}&type={2}",
							3, message, 1);
					new PaymentTask().execute(new PaymentRequest("upacp", 0));
					break;
				}
				case 2:// 订单失败
					showToast("订单失败");
					break;
				case 3:// 改作品下架
					showToast("改作品下架");
					break;
				default:
					break;
				}
			}
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			dissmiss();
		}
	};

	/**
	 * 弹出支付密码框
	 */
	private void showPayPwdDialog() {
		// The dialog is built once and then reused, so the password field keeps its earlier text.
		// Its buttons use this activity as listener, which is why onClick also handles
		// payDialogCancel and payDialogCertain.
		if (null == mPayPwdBuilder) {
			mPayPwdBuilder = new DialogBuilder(this);
			View view = LayoutInflater.from(this).inflate(R.layout.pay_pwd_dialog, null);
			mPayPwdBuilder.setContentView(view).setGravity(Gravity.CENTER).setAnimStyle(R.style.dialog_anim);
			payPwdPay = (TextView) view.findViewById(R.id.payDialogCertain);
			payPwdCancle = (TextView) view.findViewById(R.id.payDialogCancel);
			payEdt = (EditText) view.findViewById(R.id.payDialogPsw);
			payPwdCancle.setOnClickListener(this);
			payPwdPay.setOnClickListener(this);
		}
		mPayPwdBuilder.show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (UserInfoShare.isLogin(getApplicationContext())) {
			token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
			userId = UserInfoShare.getUserInfo(getApplicationContext()).main.id;
		}
	}

	/**
	 * Joins the title with each non-empty extra line. Example: title "A", msg1 "", msg2 "B" gives
	 * "A\nB".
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
	 * onActivityResult 获得支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 支付页面返回处理   如果支付成功后控制跳转页
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			// Only RESULT_OK is handled; other result codes leave the screen as it is.
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/**
				 * 处理返回值 "success" - 支付成功 "fail" - 支付失败 "cancel" - 取消支付
				 */
				LogUtil.d("charge", "-----" + requestCode + "/n" + resultCode + "/n" + data + "/n" + result);
				if (result.equals("success")) {//支付成功
					LogUtil.d("charge", "-----sshttp://api.reward.example/");
					// On success this follows the same rule as successCallBack: a stored pay type
					// of 1 closes the screen, otherwise WorkDetailActivity opens.
					if(UserInfoShare.getPayType(getApplicationContext())==1 ){
						finish();
					}else{
						Intent intent = new Intent(getApplicationContext(), WorkDetailActivity.class);
						startActivity(intent);
					}
				} else if (result.equals("fail")) {
					returnS = "支付失败";
				} else if (result.equals("cancel")) {
					returnS = "支付失败";
				}
				// error_msg value "user_cancelled" is turned into a readable text, and any other
				// error_msg value is stored as it is.
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg");
				if (errorMsg.equals("user_cancelled")) {
					returnF = "用户取消支付";
				} else {
					returnF = errorMsg;
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics page timing, which onPause ends, and reloads the balance so it is
		// fetched again each time the screen returns.
		MobclickAgent.onPageStart("确定奖励");
		MobclickAgent.onResume(this);
		isLoading();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("确定奖励");
		MobclickAgent.onPause(this);
	}

	@SuppressWarnings("unused")
	class PaymentRequest {
		String channel;
		int amount;

		public PaymentRequest(String channel, int amount) {
			this.channel = channel;
			this.amount = amount;
		}
	}

	/**
	 * Runs the charge request off the UI thread. Any exception is printed and leaves data null.
	 * onPostExecute runs on the main thread and either shows an error dialog or passes the charge
	 * to Pingpp.createPayment, whose result comes back to onActivityResult under
	 * Pingpp.REQUEST_CODE_PAYMENT.
	 */
	class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(PaymentRequest... pr) {
			PaymentRequest paymentRequest = pr[0];
			String data = null;
			Gson gson = new Gson();
			String json = gson.toJson(paymentRequest);
			try {
				data = postJson(URL, json);
				LogUtil.d("ss", "----data" + data);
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
			} else {
				LogUtil.d("--data" + data);
				Pingpp.createPayment(PraiseCommentAty.this, data);
			}

		}

	}

	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final String CHANNEL_BFB = "bfb";
	private static final String CHANNEL_UPACP = "upacp";
	private static final String CHANNEL_JDPAY_WAP = "jdpay_wap";

	/**
	 * Blocking call, so it must run off the main thread, as PaymentTask does. A new OkHttpClient
	 * is made for each call, and the body text is returned for any HTTP status code, so
	 * PaymentTask only gets null when an exception is thrown.
	 */
	private static String postJson(String url, String json) throws IOException {
		MediaType type = MediaType.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(type, json);
		Request request = new Request.Builder().url(url).post(body).build();
		OkHttpClient client = new OkHttpClient();
		Response response = client.newCall(request).execute();
		return response.body().string();
	}

}
