/*
 * Walks the account-binding path from the withdrawal screen. The add button starts CardAddAty for
 * a result, and the form is filled one field at a time, with each missing field refused by its own
 * toast. After binding, the server's user data holds the account, and the withdrawal screen shows
 * it from the returned result. A withdrawal then succeeds, and a new screen opened from the
 * refreshed hub shows the same account.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.MyInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardAddAtyTest extends AppTestBase {

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void bind(CardAddAty add, String toast) {
        click(add, R.id.out_balance_btn);
        waitForToast(toast);
    }

    @Test
    public void anAccountAddedFromTheWithdrawScreenIsHeldAndShownBack() {
        // The login's main.token is kept so the user data can be read back later.
        String token = loginAs("13800000002").main.token;
        final ActivityController<InfoBalanceAty> hub = BalanceOutAtyTest.hub(20.0, null, null);
        BalanceOutAty out = BalanceOutAtyTest.withdrawScreen(hub.get());
        click(out, R.id.out_balance_card_add);
        // The add button starts its screen for a result, so the request is read from the
        // activity's shadow, not from the application's queue.
        ShadowActivity.IntentForResult request = shadowOf(out).getNextStartedActivityForResult();
        assertEquals(CardAddAty.class.getName(), request.intent.getComponent().getClassName());
        CardAddAty add = Robolectric.buildActivity(CardAddAty.class, request.intent).setup().get();
        // The fields are checked phone first, then name, then account; each toast appears only
        // once the fields before it are filled.
        bind(add, "电话号码不能为空");
        fill(add, R.id.out_balance_edt_phone, "13800000002");
        bind(add, "姓名不能为空");
        fill(add, R.id.out_balance_edt_name, "小红");
        bind(add, "体现账号不能为空");
        fill(add, R.id.out_balance_edt_card, "6222000011112222");
        bind(add, "绑定成功");
        assertTrue(add.isFinishing());
        // The server now holds the card, name and phone typed into the form.
        MyInfo me = new Gson().fromJson(post("http://api.service.example/v1/personal/userdata.form?token=" + token), MyInfo.class);
        assertEquals("6222000011112222 小红 13800000002", me.main.bankcard + " " + me.main.bankname + " " + me.main.bankphone);

        // The binding screen's result is delivered by hand, and the withdrawal screen takes the
        // card from it.
        shadowOf(out).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals("6222000011112222", text(out, R.id.out_balance_card_id));
        BalanceOutAtyTest.withdraw(out, "5", "提现成功");
        // Back on the hub, a new withdraw screen shows the account the server holds.
        hub.pause().resume();
        waitFor("the hub's refresh", new Callable<Boolean>() {
            public Boolean call() {
                // 20.0 − 5 leaves 15.0 once the hub has refreshed.
                return "15.0元".equals(text(hub.get(), R.id.info_balance_money));
            }
        });
        // The hub was built with a null card, so the card on this new screen came through the
        // hub's reload.
        BalanceOutAty again = BalanceOutAtyTest.withdrawScreen(hub.get());
        assertEquals("6222000011112222", text(again, R.id.out_balance_card_id));
    }
}
