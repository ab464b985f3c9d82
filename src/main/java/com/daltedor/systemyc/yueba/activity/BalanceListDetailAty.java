/*
 * Shows one change-history entry that BalanceListAty saved through UserInfoShare. onCreate reads
 * the entry and the current user's id, then converts usetype and paytype into text labels. It does
 * this before init, because vaule uses those labels to fill the views. usetype 1, 2 or 3 selects
 * which labels and fields fill the five rows; any other value leaves them as the layout defines
 * them.
 */
package com.daltedor.systemyc.yueba.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.BalanceList;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.umeng.analytics.MobclickAgent;

public class BalanceListDetailAty extends BaseActivity {

    private View bankLayout;
    private TextView balance;
    private TextView bank;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv1S;
    private TextView tv2S;
    private TextView tv3S;
    private TextView tv4S;
    private TextView tv5S;
    private BalanceList balanceList;
    private String usertype;
    private String paytype;
    private int userID;
    private TextView title;
    private View titleLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_balance_detail);
        // Reads the entry that the list screen's click handler stored just before starting this
        // screen.
        balanceList = UserInfoShare.getBalanceList(getApplicationContext());
        LogUtil.d("" + balanceList);
        // Used in case 1 to compare with the entry's userid, which decides whether the amount
        // shows as paid or received.
        userID = UserInfoShare.getUserInfo(getApplicationContext()).main.id;
        type();
        paytype();
        init();
    }

    private void init() {
        bankLayout = findViewById(R.id.bankLayout);
        balance = (TextView) findViewById(R.id.balance);
        bank = (TextView) findViewById(R.id.bank);
        title = (TextView) findViewById(R.id.textview);
        tv1 = (TextView) findViewById(R.id.textView1);
        tv1S = (TextView) findViewById(R.id.textview1S);
        tv2 = (TextView) findViewById(R.id.textView2);
        tv2S = (TextView) findViewById(R.id.textview2S);
        tv3 = (TextView) findViewById(R.id.textView3);
        tv3S = (TextView) findViewById(R.id.textview3S);
        tv4 = (TextView) findViewById(R.id.textView4);
        tv4S = (TextView) findViewById(R.id.textview4S);
        tv5 = (TextView) findViewById(R.id.textView5);
        tv5S = (TextView) findViewById(R.id.textview5S);
        titleLeft = findViewById(R.id.titleLeft);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must run after the findViewById calls above and after type() and paytype(), because it
        // writes into these views using both labels.
        vaule();
    }

    private void vaule() {
        // Only status "3" shows 交易失败; any other status, including null, shows 交易成功.
        if (balanceList.status != null) {

            if (balanceList.status.equals("3")) {
                title.setText("交易失败");

            } else {
                title.setText("交易成功");
            }
        } else {
            title.setText("交易成功");
        }


        // whatTypr returns usetype itself for 1 to 3 and 0 otherwise. A 0 matches no case, so the
        // amount and rows keep their layout text.
        int type = whatTypr();
        switch (type) {
            case 1:
                bankLayout.setVisibility(View.GONE);
                // When the entry's userid is the current user, the amount gets a minus sign and
                // the home_heder color; otherwise it gets a plus sign and the pay_int color.
                if (balanceList.userid==userID){
                    balance.setText("-" + balanceList.money);
                    balance.setTextColor(getResources().getColor(R.color.home_heder));
                }else {
                    balance.setText("+" + balanceList.money);
                    balance.setTextColor(getResources().getColor(R.color.pay_int));
                }
                tv1.setText("用户");
                tv1S.setText(balanceList.nickname);
                tv2.setText("作品名");
                tv2S.setText(balanceList.title);
                tv3.setText("订单号");
                tv3S.setText(balanceList.outtradeno);
                tv4.setText("理由");
                tv4S.setText(usertype);
                tv5.setText("创建时间");
                tv5S.setText(balanceList.addtime);
                break;
            case 2:
                bankLayout.setVisibility(View.GONE);
                balance.setText("-" + balanceList.money);
                balance.setTextColor(getResources().getColor(R.color.home_heder));
                tv1.setText("报名活动");
                tv1S.setText(balanceList.nickname);
                tv2.setText("订单号");
                tv2S.setText(balanceList.title);
                tv3.setText("支付方式");
                tv3S.setText(paytype);
                tv4.setText("理由");
                tv4S.setText(usertype);
                tv5.setText("创建时间");
                tv5S.setText(balanceList.addtime);

                break;
            case 3:
                // Only this case shows the bank row, filled from the entry's title.
                bankLayout.setVisibility(View.VISIBLE);
                bank.setText(balanceList.title);
                balance.setText("-" + balanceList.money);
                balance.setTextColor(getResources().getColor(R.color.home_heder));
                tv1.setText("银行卡号");
                // For a card number longer than 10 characters, the part between the first four and
                // last four characters is replaced with ****. For example, "1234567890123456"
                // becomes "1234****3456". The phone number gets the same rule, but only the card
                // length is checked.
                if(balanceList.bankcard.length()>10){
                    String cardId = balanceList.bankcard.replace(balanceList.bankcard.substring(4,balanceList.bankcard.length()-4),"****");
                    String cardPhone = balanceList.bankphone.replace(balanceList.bankphone.substring(4,balanceList.bankphone.length()-4),"****");
                    tv1S.setText(cardId);
                    tv3S.setText(cardPhone);
                }else {
                    tv1S.setText(balanceList.bankcard);
                    tv3S.setText(balanceList.bankphone);
                }
                tv2.setText("账户名");
                tv2S.setText(balanceList.bankname);
                tv3.setText("手机号码");
                tv4.setText("理由");
                // A non-null note takes the place of the 提现 label.
                if (balanceList.note != null) {
                    tv4S.setText(balanceList.note);
                } else {
                    tv4S.setText(usertype);
                }
                tv5.setText("创建时间");
                tv5S.setText(balanceList.addtime);
                break;
        }
    }

    /**
     * Chooses which case in vaule fills the rows.
     */
    private int whatTypr() {
        if (balanceList.usetype == 1) {
            return 1;
        } else if (balanceList.usetype == 2) {
            return 2;
        } else if (balanceList.usetype == 3) {
            return 3;
        }
        return 0;
    }

    /**
     * Maps usetype 1 to 打赏, 2 to 参赛报名费 and 3 to 提现; any other value leaves usertype null.
     */
    private void type() {
        if (balanceList.usetype == 1) {
            usertype = "打赏";
        } else if (balanceList.usetype == 2) {
            usertype = "参赛报名费";
        } else if (balanceList.usetype == 3) {
            usertype = "提现";
        }
    }

    /**
     * Maps paytype 1 to 余额支付, 2 to 支付宝支付 and 3 to 微信支付; any other value leaves the label null.
     * Only case 2 displays it.
     */
    private void paytype() {
        if (balanceList.paytype == 1) {
            paytype = "余额支付";
        } else if (balanceList.paytype == 2) {
            paytype = "支付宝支付";
        } else if (balanceList.paytype == 3) {
            paytype = "微信支付";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under 清单详细, which onPause ends under the same name.
        MobclickAgent.onPageStart("清单详细");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("清单详细");
        MobclickAgent.onPause(this);
    }
}
