/*
 * Tests the withdrawal screen reached from the balance hub. type feeds the amount field one
 * character at a time. withdraw types, taps the button and waits for the expected toast. hub
 * builds InfoBalanceAty from the same money, card and name extras that my page passes, and
 * CardAddAtyTest reuses these helpers. The tests cover the screen's own input rules, the server's
 * refusals, and a successful withdrawal that lowers the balance and leaves a record.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.widget.EditText;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.BalanceList;
import com.daltedor.systemyc.yueba.entity.BalanceListClass;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BalanceOutAtyTest extends AppTestBase {

    /** Types key by key, so the screen's input filter sees each one. */
    static void type(BalanceOutAty out, String keys) {
        EditText edt = (EditText) out.findViewById(R.id.out_balance_edt);
        // Clearing first makes each call start from an empty field, so earlier input never mixes
        // in.
        edt.setText("");
        for (char key : keys.toCharArray()) {
            edt.getText().append(key);
        }
    }

    static void withdraw(BalanceOutAty out, String keys, String toast) {
        type(out, keys);
        // Resetting drops older toasts, such as the over-limit one that typing can raise, before
        // the button is tapped.
        ShadowToast.reset();
        click(out, R.id.out_balance_btn);
        waitForToast(toast);
    }

    /** The hub as my page opens it, with my balance, card and name. */
    static ActivityController<InfoBalanceAty> hub(double money, String card, String name) {
        Intent intent = new Intent().putExtra("money", money).putExtra("card", card).putExtra("name", name);
        return Robolectric.buildActivity(InfoBalanceAty.class, intent).setup();
    }

    static BalanceOutAty withdrawScreen(InfoBalanceAty hub) {
        click(hub, R.id.info_balance_out);
        return Robolectric.buildActivity(BalanceOutAty.class, BalanceListAtyTest.next()).setup().get();
    }

    @Test
    public void aWithdrawalWithinTheBalanceLowersItAndLeavesARecord() {
        loginAs("13800000001");
        final ActivityController<InfoBalanceAty> hub = hub(88.0, "6222020200001234567", "张三");
        BalanceOutAty out = withdrawScreen(hub.get());
        assertEquals("6222020200001234567", text(out, R.id.out_balance_card_id));
        assertEquals("我的零钱88.0元", text(out, R.id.out_my_balance));
        withdraw(out, "", "请输入提现金额");
        withdraw(out, ".5", "提现最低金额不能少于1");
        // Typing ".5" leaves "0.5" in the field, with a leading zero added, and 0.5 is below the
        // minimum of 1.
        assertEquals("0.5", text(out, R.id.out_balance_edt));
        type(out, "999999999");
        // The ninth 9 is rejected, which caps the field at 99999999 and shows the maximum toast.
        assertEquals("99999999", text(out, R.id.out_balance_edt));
        assertEquals("输入的最大金额不能大于99999999", ShadowToast.getTextOfLatestToast());
        // 100 is more than the 88.0 balance.
        withdraw(out, "100", "余额不足");

        // 10.555 is accepted, and the screen closes on success.
        withdraw(out, "10.555", "提现成功");
        assertTrue(out.isFinishing());
        // The server's balance is 88.0 − 10.55 = 77.45, not 77.445, so only two decimals of the
        // amount are kept.
        assertTrue(post("http://api.service.example/v1/pay/callback.form?type=3&token=t1").contains("\"77.45\""));
        BalanceList record = new Gson().fromJson(post("http://api.service.example/v1/personal/changedetail.form?token=t1&pageNow=1&type=0"),
                BalanceListClass.class).list.get(0);
        assertEquals(3, record.usetype);
        assertEquals("10.55", record.money);
        // The record carries the card and name from the hub's extras and the phone of the
        // logged-in user.
        assertEquals("6222020200001234567 张三 13800000001", record.bankcard + " " + record.bankname + " " + record.bankphone);
        // Pausing and resuming the hub makes it load the balance again, and the poll waits for
        // that.
        hub.pause().resume();
        waitFor("the new balance", new Callable<Boolean>() {
            public Boolean call() {
                return "77.45元".equals(text(hub.get(), R.id.info_balance_money));
            }
        });
    }

    @Test
    public void withoutACardTheScreenAndTheServerRefuse() {
        loginAs("13800000002");
        // With no card in the extras, the screen itself refuses and asks for an account.
        withdraw(withdrawScreen(hub(20.0, null, null).get()), "5", "请添加账号");
        // A card the server does not hold.
        Intent card = new Intent().putExtra("money", 20.0).putExtra("card", "6222000011112222").putExtra("name", "小红");
        // This screen is built straight from extras that include a card, so the refusal asking to
        // bind a card comes from the server's answer.
        withdraw(Robolectric.buildActivity(BalanceOutAty.class, card).setup().get(), "5", "请绑定银行卡");
    }
}
