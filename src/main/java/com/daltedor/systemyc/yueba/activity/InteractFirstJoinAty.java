/*
 * Collects a sign-up form for an event, submits it and, on success, opens the payment screen.
 * onCreate reads the login token, the event id and the price that the detail screen stored in
 * UserInfoShare, and init binds the views and pre-fills them from the "JoinInfo" preferences.
 * Tapping join copies the fields into members with value(), checks sex and then isFull, saves the
 * form and POSTs it through initData. The callback branches on the returned stats code, and code 1
 * passes the returned trade number to InteractFirstPayAty. Sex is picked from a bottom dialog
 * whose three buttons are handled in the same onClick.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.InteractFirstJoinClass;
import com.daltedor.systemyc.yueba.util.DialogBuilder;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class InteractFirstJoinAty extends BaseActivity implements View.OnClickListener {
    private View titleLeft;
    private TextView sexTv, moneyTv;
    private Button join;
    private EditText nameEt, ageEt, phoneEt, parentEt, addressEt, specialityEt;
    private String name, age, speciality, parent, phone, address;
    private int sex;
    private HttpUtilsHandler httpUtils;
    private String token;
    private int id;
    /**
     * Taken from the response's list field when stats is 1, then sent to the payment screen as the
     * "outtradeno" extra.
     */
    private String outtradeno;
    private Float price;
    private DialogBuilder mChooseDialogBuilder;
    /**
     * Recreated on each showChooseDialog. Until the dialog is first shown these are null, so the
     * comparisons with them in onClick simply don't match.
     */
    private Button mReplyBtn, mDeteleBtn, mCancleDialogBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_intercat_f_join);
        httpUtils = new HttpUtilsHandler();
        // The token and event id go into the sign-up request as its last two parameters.
        token = UserInfoShare.getUserInfo(this).main.token;
        id = UserInfoShare.getJoinId(this);
        LogUtil.d("id", "----id" + id);
        // Written by InteractFirstDetailAty just before it started this screen.
        price = UserInfoShare.getPrice(this);
        init();
    }

    RequestCallBack<Object> callback = new RequestCallBack<Object>() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            String json = responseInfo.result.toString();
            Gson gson = new Gson();
            InteractFirstJoinClass interactFirstJoinClass = gson.fromJson(json, InteractFirstJoinClass.class);
            int stats = interactFirstJoinClass.stats;
            LogUtil.d("stats", "-----stast" + stats);
            // 1 means signed up; -1, 2, 3 and 4 show toasts for unknown user, failed write,
            // unknown event and event taken down. Any other code does nothing.
            switch (stats) {
                case 1:
                    outtradeno = interactFirstJoinClass.list;
                    Intent intent = new Intent(getApplicationContext(), InteractFirstPayAty.class);
                    intent.putExtra("outtradeno", outtradeno);
                    startActivity(intent);
                    break;
                case -1:
                    showToast("没有该用户");
                    break;
                case 2:
                    showToast("写入失败，请重新写入");
                    break;
                case 3:
                    showToast("没有该活动");
                    break;
                case 4:
                    showToast("该活动已下架");
                    break;

            }

        }

        @Override
        public void onFailure(HttpException e, String s) {

        }
    };

    private void initData() {
        // The ten values fill {0} to {9} in order, so sex is sent as the 1 or 2 code from
        // isBoyorGirl. Every field travels in the query string even though the method is POST.
        String url = UrlHandler.handlUrl("https://api.example/v1/signUpImmediately.form?username={0}&sex={1}&price={2}&age={3}&matier={4}&parent={5}&pphone={6}&address={7}&token={8}&matchid={9}",
                name, sex, price, age, speciality, parent, phone, address, token, id);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, callback);
    }

    private void init() {
        // Saved form values are read back under the keys name, sex, age, special, parent, phone
        // and address.
        SharedPreferences preferences = getApplication().getSharedPreferences("JoinInfo", MODE_PRIVATE);
        titleLeft = findViewById(R.id.titleLeft);
        nameEt = (EditText) findViewById(R.id.join_name);
        sexTv = (TextView) findViewById(R.id.join_sex);
        ageEt = (EditText) findViewById(R.id.join_age);
        phoneEt = (EditText) findViewById(R.id.join_phone);
        parentEt = (EditText) findViewById(R.id.join_parent);
        addressEt = (EditText) findViewById(R.id.join_address);
        specialityEt = (EditText) findViewById(R.id.join_speciality);
        join = (Button) findViewById(R.id.join_join);
        moneyTv = (TextView) findViewById(R.id.join_money);
        // The price is printed as the Float's text plus the currency word, e.g. 50.0 gives
        // "50.0元".
        moneyTv.setText(price + "元");
        sexTv.setOnClickListener(this);
        join.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
        // Pre-filling only happens when a saved name is non-empty; the other fields are then set
        // even if their saved value is empty. The sex is restored as label text, so isBoyorGirl
        // can recognise it.
        if (!TextUtils.isEmpty(preferences.getString("name", ""))) {
            nameEt.setText(preferences.getString("name", ""));
            sexTv.setText(preferences.getString("sex", ""));
            ageEt.setText(preferences.getString("age", ""));
            specialityEt.setText(preferences.getString("special", ""));
            parentEt.setText(preferences.getString("parent", ""));
            phoneEt.setText(preferences.getString("phone", ""));
            addressEt.setText(preferences.getString("address", ""));
        }

    }

    /**
     * Fields are checked in a fixed order and only the first empty one gets a toast; sex is
     * checked separately in onClick before this runs.
     */
    private boolean isFull() {
        boolean valid;


        if (TextUtils.isEmpty(name)) {
            showToast("昵称不能为空");
            valid = false;
        } else if (TextUtils.isEmpty(age)) {
            showToast("年龄不能为空");
            valid = false;
        } else if (TextUtils.isEmpty(speciality)) {
            showToast("专长不能为空");
            valid = false;
        } else if (TextUtils.isEmpty(parent)) {
            showToast("家长姓名不能为空");
            valid = false;
        } else if (TextUtils.isEmpty(phone)) {
            showToast("家长电话不能为空");
            valid = false;
        } else if (TextUtils.isEmpty(address)) {
            showToast("家庭住址不能为空");
            valid = false;
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * Must run before isFull and initData, because both read these members, not the views.
     */
    private void value() {
        name = nameEt.getText().toString();
        sex = isBoyorGirl();
        age = ageEt.getText().toString();
        speciality = specialityEt.getText().toString();
        parent = parentEt.getText().toString();
        phone = phoneEt.getText().toString();
        address = addressEt.getText().toString();
    }

    // 1 为男，2 为女，其他为 0
    private int isBoyorGirl() {
        int boygirl = 0;
        // Only an exact match with one of the two dialog labels counts, so an untouched or
        // unrecognised label gives 0, which onClick rejects.
        if (sexTv.getText().equals("男")) {
            boygirl = 1;
        } else if (sexTv.getText().equals("女")) {
            boygirl = 2;
        } else {
            boygirl = 0;
        }
        return boygirl;
    }

    private void showChooseDialog() {
        mChooseDialogBuilder = new DialogBuilder(this);
        View chooseDialogView = LayoutInflater.from(this).inflate(R.layout.choose_comment_dialog, null);
        mChooseDialogBuilder.setContentView(chooseDialogView)
                .setWidthMatchParent()
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.dialog_anim);
        mReplyBtn = (Button) chooseDialogView.findViewById(R.id.replyBtn);
        mDeteleBtn = (Button) chooseDialogView.findViewById(R.id.deteleBtn);
        mCancleDialogBtn = (Button) chooseDialogView.findViewById(R.id.cancleBtn);

        // The reply and delete buttons of the shared dialog layout are relabelled as the two sex
        // choices; the cancel button only closes the dialog.
        mReplyBtn.setText("男");
        mDeteleBtn.setText("女");

        mReplyBtn.setOnClickListener(this);
        mDeteleBtn.setOnClickListener(this);
        mCancleDialogBtn.setOnClickListener(this);

        mChooseDialogBuilder.show();
    }

    @Override
    public void onClick(View view) {
        if (view == titleLeft) {
            onBackPressed();
        } else if (view == join) {
            value();
            // The sex check comes first, so a missing sex is reported even when other fields are
            // empty too.
            if (sex == 0) {
                showToast("请输入正确的性别");
            } else if (isFull()) {
                // The form is saved before the request is sent, so it pre-fills next time whatever
                // the server answers; sex is stored as its label to match how init restores it.
                UserInfoShare.JoinInfo(getApplicationContext(), name, sexTv.getText().toString(), age, speciality, parent, phone, address);
                initData();
            }

        } else if (view == sexTv) {
            showChooseDialog();
        } else if (view == mReplyBtn) {
            mChooseDialogBuilder.dismiss();
            sexTv.setText("男");
        } else if (view == mDeteleBtn) {
            mChooseDialogBuilder.dismiss();
            sexTv.setText("女");
        } else if (view == mCancleDialogBtn) {
            mChooseDialogBuilder.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("发现比赛参赛");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发现比赛参赛");
        MobclickAgent.onPause(this);
    }
}
