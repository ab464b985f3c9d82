package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rewards for work 6 (小李's 卡农, 5.0 so far) by 小明 (balance 88.00). */
public class PraiseTest extends AppTestBase {
    /**
     * Tests rewarding work 6: from the preset grid (PraiseAty) or a typed amount (PraiseNextAty)
     * to the confirm screen PraiseCommentAty. Payment is taken from the balance after a password
     * dialog, or goes through the PaymentActivity screen for Alipay. Results are checked through
     * toasts, the started WorkDetailActivity, and the recorded work and balance data that post
     * returns for the two URLs below.
     */
    private static final String WORK = "http://api.server.example/v1/yueba/getYueWork/6.form";
    private static final String BALANCE = "http://api.reward.example/v1/pay/callback.form?type=3&token=t1";

    /**
     * Asserts that the next started screen is the confirm screen and builds it from that intent.
     * It then waits for the asynchronously loaded balance label to show 88.00.
     */
    private PraiseCommentAty confirm(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(PraiseCommentAty.class.getName(), next.getComponent().getClassName());
        final PraiseCommentAty c = Robolectric.buildActivity(PraiseCommentAty.class, next).setup().get();
        waitFor("the balance", () -> "可用金额88.00元".equals(text(c, R.id.balance)));
        return c;
    }

    /** Pays from the balance: the order, then the password dialog. */
    private static void payWithPassword(PraiseCommentAty c, String password) {
        // Picks the balance option and places the order. The password dialog appears later, so the
        // test waits for a latest dialog that has the password field and is showing. It then types
        // the password and confirms; the caller checks the outcome toast.
        click(c, R.id.praise_balancezhifu);
        click(c, R.id.payBtn);
        waitFor("the password dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.payDialogPsw) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.payDialogPsw)).setText(password);
        d.findViewById(R.id.payDialogCertain).performClick();
    }

    @Test
    public void aPresetRewardIsPaidFromTheBalanceWithThePassword() {
        loginAs("13800000001");
        UserInfoShare.setPayType(context, 0);
        PraiseAty praise = Robolectric.buildActivity(PraiseAty.class,
                new Intent(context, PraiseAty.class).putExtra("workId", 6)).setup().get();
        final GridView grid = (GridView) praise.findViewById(R.id.praiseGridView);
        // The preset grid has four entries. Entry 1 carries amount 5 and content 太棒了, as the
        // confirm screen shows.
        waitFor("the preset rewards", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // Builds row 1's view straight from the adapter rather than from the visible children,
        // then taps its amount to start the confirm screen.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.praiseMoney).performClick();
        PraiseCommentAty c = confirm(praise);
        assertEquals("5", text(c, R.id.praise_comment1_tv2));
        assertEquals("太棒了", text(c, R.id.praise_comment2_tv2));

        payWithPassword(c, "654321");
        waitForToast("密码不正确，请重新输入");
        payWithPassword(c, "123456");
        waitForToast("打赏成功");
        Intent page = shadowOf(c).getNextStartedActivity();
        assertEquals(WorkDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(6, page.getIntExtra("id", 0));
        // The 5 reward is taken from 88.00 to leave 83.00, and work 6's rewards go from 5.0 to
        // 10.0.
        assertTrue(post(BALANCE).contains("83.00"));
        assertTrue(post(WORK).contains("\"rewards\":10.0"));
    }

    @Test
    public void theEditedAmountIsPaidAndEditsAndTheChosenWayOutlastAPause() {
        loginAs("13800000001");
        UserInfoShare.setPayType(context, 0);
        // The extras prefill the amount and the content on the confirm screen, so no grid is
        // needed.
        Intent intent = new Intent(context, PraiseCommentAty.class).putExtra("workId", 6).putExtra("money", "5").putExtra("content", "太棒了");
        ActivityController<PraiseCommentAty> controller = Robolectric.buildActivity(PraiseCommentAty.class, intent).setup();
        final PraiseCommentAty c = controller.get();
        waitFor("the balance", () -> "可用金额88.00元".equals(text(c, R.id.balance)));
        ((EditText) c.findViewById(R.id.praise_comment1_tv2)).setText("2");
        ((EditText) c.findViewById(R.id.praise_comment2_tv2)).setText("真好");
        click(c, R.id.praise_weixinzhifu);
        // A full trip through the background. The edited amount, the edited content and the WeChat
        // choice must all still be there afterwards.
        controller.pause().stop().restart().start().resume();
        assertEquals("2", text(c, R.id.praise_comment1_tv2));
        assertEquals("真好", text(c, R.id.praise_comment2_tv2));
        assertTrue(((RadioButton) c.findViewById(R.id.praise_weixinzhifu1)).isChecked());

        // payWithPassword reselects the balance option, so the edited amount 2 is paid from the
        // balance: 88 − 2 = 86.00, and rewards go from 5.0 to 7.0.
        payWithPassword(c, "123456");
        waitForToast("打赏成功");
        assertTrue(post(BALANCE).contains("86.00"));
        assertTrue(post(WORK).contains("\"rewards\":7.0"));
    }

    @Test
    public void anOtherAmountNeedsBothFieldsAndTooLittleBalanceOrAnUnpaidAlipayRecordsNothing() {
        loginAs("13800000001");
        UserInfoShare.setPayType(context, 0);
        PraiseNextAty next = Robolectric.buildActivity(PraiseNextAty.class,
                new Intent(context, PraiseNextAty.class).putExtra("workId", 6)).setup().get();
        // Validation runs in order, money first and then content. Each toast is checked at once,
        // with no wait.
        click(next, R.id.payBtn);
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) next.findViewById(R.id.praise_comment1_tv2)).setText("100");
        click(next, R.id.payBtn);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) next.findViewById(R.id.praise_comment2_tv2)).setText("加油");
        click(next, R.id.payBtn);
        final PraiseCommentAty c = confirm(next);

        payWithPassword(c, "123456");
        // An amount of 100 is more than the 88.00 balance, so the balance payment is refused.
        waitForToast("余额不足，请充值");

        click(c, R.id.praise_zhifubaozhifu);
        click(c, R.id.payBtn);
        final Intent[] pay = {null};
        // The one-element array lets the lambda keep the intent that it polled for.
        waitFor("the payment screen", () -> (pay[0] = shadowOf(c).getNextStartedActivity()) != null);
        assertEquals(PaymentActivity.class.getName(), pay[0].getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay[0]).setup().get();
        // Here the payment screen reports "cancel" as its pay_result.
        assertEquals("cancel", shadowOf(payment).getResultIntent().getStringExtra("pay_result"));
        // Delivering the cancelled result leaves the confirm screen open and starts nothing. The
        // balance and the rewards stay at 88.00 and 5.0.
        shadowOf(c).receiveResult(pay[0], shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertFalse(c.isFinishing());
        assertNull(shadowOf(c).getNextStartedActivity());
        assertTrue(post(BALANCE).contains("88.00"));
        assertTrue(post(WORK).contains("\"rewards\":5.0"));
    }
}
