/*
 * Binds a card through CardAddAty, which WithdrawalsActivity starts for result with a balance of
 * 20.0. The card number must then show on the withdrawal screen, and a withdrawal of 5 must
 * succeed and close it.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawalsActivityTest extends AppTestBase {

    /**
     * Casts the view to EditText, so an id for any other view type throws ClassCastException.
     */
    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void anAccountAddedHereLetsTheWithdrawalGoThrough() {
        loginAs("13800000002");
        WithdrawalsActivity out = Robolectric.buildActivity(WithdrawalsActivity.class,
                new Intent().putExtra("money", 20.0)).setup().get();
        click(out, R.id.out_balance_card_add);
        // The add screen is started for result, and this request's intent is what receiveResult
        // must be given later to match it.
        ShadowActivity.IntentForResult request = shadowOf(out).getNextStartedActivityForResult();
        CardAddAty add = Robolectric.buildActivity(CardAddAty.class, request.intent).setup().get();
        fill(add, R.id.out_balance_edt_phone, "13800000002");
        fill(add, R.id.out_balance_edt_name, "小红");
        fill(add, R.id.out_balance_edt_card, "6222000011112222");
        click(add, R.id.out_balance_btn);
        waitForToast("绑定成功");
        // CardAddAty's result comes back with RESULT_OK, after which its card number must fill
        // out_balance_card_id.
        shadowOf(out).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals("6222000011112222", text(out, R.id.out_balance_card_id));

        fill(out, R.id.out_balance_edt, "5");
        click(out, R.id.out_balance_btn);
        waitForToast("提现成功");
        assertTrue(out.isFinishing());
    }
}
