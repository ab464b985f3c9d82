/*
 * Follows a match entry from the discover tab to payment and to the user's records, plus two short
 * cases. The main test puts the discover fragment into match mode through a private field and
 * picks an instrument from a popup. It opens the one match, works through the sign-up form's
 * checks and cancels a third-party payment. It then pays from the balance and checks the record on
 * the my page. Last, a push broadcast opens a second match whose form leads to its own fee. The
 * other tests cover a balance that is too low and sharing before the detail has loaded.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.MainActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.totalFragment.InteractFragment;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MatchSignUpTest extends AppTestBase {

    /**
     * Also asserts the started class, so a flow that reaches the wrong screen fails at that step
     * instead of later.
     */
    private static Intent nextStarted(Class<?> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Pays from the balance with this password through the pay password dialog. */
    private static void payFromBalance(Activity pay, String password) {
        // payBtn opens the password dialog, and the latest dialog is read right after the click so
        // it is that one.
        click(pay, R.id.payBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.payDialogPsw)).setText(password);
        dialog.findViewById(R.id.payDialogCertain).performClick();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void waitForText(final Activity activity, final int id, final String text) {
        waitFor(text, () -> text.equals(text(activity, id)));
    }

    @Test
    public void aMatchIsSignedUpPaidAndShownAsSignedUp() throws Exception {
        loginAs("13800000001");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The discover tab in its match mode: the code keeps its type at 3 and shows matches at 2.
        final InteractFragment discover = new InteractFragment();
        // The field is private, so it is set through reflection, before the commit, so the
        // fragment builds its first view in match mode.
        Field type = InteractFragment.class.getDeclaredField("type");
        type.setAccessible(true);
        type.setInt(discover, 2);
        main.getSupportFragmentManager().beginTransaction().add(R.id.viewpager, discover).commit();
        waitFor("discover", () -> discover.getView() != null);
        discover.getView().findViewById(R.id.titleLeft).performClick();
        // titleLeft shows a popup window, and its grid of instruments is read from the latest
        // popup the application recorded.
        final GridView instruments = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lvGroup);
        // Five entries are expected, and entry 1 is piano; clicking position 1 filters the matches
        // to piano.
        waitFor("the instruments", () -> instruments.getAdapter() != null && instruments.getAdapter().getCount() == 5);
        assertEquals("钢琴", instruments.getAdapter().getItem(1));
        instruments.performItemClick(null, 1, 1);
        final ViewGroup content = (ViewGroup) discover.getView().findViewById(R.id.interactViewPager);
        // Waits for the pager to hold two pages and for the second page's list to show one match.
        waitFor("the piano matches", () -> content.getChildCount() == 2
                && ((ListView) content.getChildAt(1).findViewById(R.id.interact1List)).getChildCount() == 1);
        ((ListView) content.getChildAt(1).findViewById(R.id.interact1List)).getChildAt(0)
                .findViewById(R.id.imageView).performClick();

        // The match's page.
        Activity detail = open(InteractFirstDetailAty.class, nextStarted(InteractFirstDetailAty.class));
        waitForText(detail, R.id.workTitle, "春季少儿钢琴大赛");
        assertEquals("立即报名", text(detail, R.id.intercat_f_join));
        click(detail, R.id.intercat_f_join);

        // Sign-up: the checks in the code's order.
        Activity join = open(InteractFirstJoinAty.class, nextStarted(InteractFirstJoinAty.class));
        assertEquals("50.0元", text(join, R.id.join_money));
        // Each press reports the first rule not yet met: sex first, then nickname, then age.
        click(join, R.id.join_join);
        waitForToast("请输入正确的性别");
        click(join, R.id.join_sex);
        // The sex dialog's replyBtn picks a value, which clears the first check.
        ShadowDialog.getLatestDialog().findViewById(R.id.replyBtn).performClick();
        click(join, R.id.join_join);
        waitForToast("昵称不能为空");
        type(join, R.id.join_name, "小明");
        click(join, R.id.join_join);
        waitForToast("年龄不能为空");
        fillIn(join);
        // peek leaves the intent in place, so nextStarted can still consume it and check its
        // class.
        waitFor("the order", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent payIntent = nextStarted(InteractFirstPayAty.class);

        // Pay: Alipay is not served (the payment screen answers cancel), then the balance.
        final Activity pay = open(InteractFirstPayAty.class, payIntent);
        waitForText(pay, R.id.balance, "可用金额88.00元");
        click(pay, R.id.praise_zhifubaozhifu);
        // Choosing Alipay makes the pay screen start Ping++'s PaymentActivity both as an app-level
        // start and as a start for result. The loop skips earlier for-result requests until it
        // finds the one with the payment request code.
        click(pay, R.id.payBtn);
        waitFor("the payment screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        nextStarted(PaymentActivity.class);
        ShadowActivity.IntentForResult request = shadowOf(pay).getNextStartedActivityForResult();
        while (request.requestCode != Pingpp.REQUEST_CODE_PAYMENT) {
            request = shadowOf(pay).getNextStartedActivityForResult();
        }
        // The payment activity is built from that request. Its result code and intent are handed
        // back to the pay screen, which shows the answer in an alert dialog whose message starts
        // with "cancel".
        Activity payment = open(PaymentActivity.class, request.intent);
        shadowOf(pay).receiveResult(request.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        waitFor("the payment's answer", () -> {
            CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
            return message != null && message.toString().startsWith("cancel");
        });
        // Counts "matchid" occurrences in the user's records: the order made by the sign-up
        // appears exactly once even though the payment was cancelled.
        assertEquals(1, count(post("http://api.example/v1/personal/myrecord.form?token=t1&pageNow=1"), "\"matchid\""));

        click(pay, R.id.praise_balancezhifu);
        // A wrong pay password first gives its own toast and keeps the screen open; the dialog is
        // then opened again with the right password.
        payFromBalance(pay, "654321");
        waitForToast("密码不正确，请重新输入");
        payFromBalance(pay, "123456");
        waitForToast("支付成功");
        assertTrue(pay.isFinishing());
        // The balance drops from 88.00 by the 50.0 fee to 38.0.
        assertTrue(post("http://api.service.example/v1/personal/userdata.form?token=t1").contains("\"money\":38.0"));

        // My sign-ups: the paid match shows as signed up, and its record opens.
        click(main, R.id.main_fl5);
        // main_fl5 switches to the my page, whose layout only exists once that page is shown.
        waitFor("my page", () -> main.findViewById(R.id.myRecordLayout) != null);
        click(main, R.id.myRecordLayout);
        waitFor("my sign-ups", () -> {
            ListView records = (ListView) main.findViewById(R.id.infoFourFmt);
            // Waits for two record rows to be shown; row 0 is the match that was just paid.
            return records != null && records.getChildCount() == 2;
        });
        ((ListView) main.findViewById(R.id.infoFourFmt)).getChildAt(0).findViewById(R.id.InfoFour_layout).performClick();
        Activity signedUp = open(InteractFirstDetailAty.class, nextStarted(InteractFirstDetailAty.class));
        waitForText(signedUp, R.id.workTitle, "春季少儿钢琴大赛");
        assertEquals("已报名", text(signedUp, R.id.intercat_f_join));
        click(signedUp, R.id.intercat_f_record);
        Activity record = open(RecordAty.class, nextStarted(RecordAty.class));
        waitForText(record, R.id.record_name, "姓名：小明");

        // A pushed match opens for sign-up after that, and its form leads to its own fee.
        context.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .setPackage(context.getPackageName()).putExtra("content", "2,2"));
        shadowOf(Looper.getMainLooper()).idle();
        Activity pushed = open(InteractFirstDetailAty.class, nextStarted(InteractFirstDetailAty.class));
        waitForText(pushed, R.id.workTitle, "小提琴新星赛");
        assertEquals("立即报名", text(pushed, R.id.intercat_f_join));
        click(pushed, R.id.intercat_f_join);
        Activity pushedJoin = open(InteractFirstJoinAty.class, nextStarted(InteractFirstJoinAty.class));
        click(pushedJoin, R.id.join_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.replyBtn).performClick();
        type(pushedJoin, R.id.join_name, "小明");
        fillIn(pushedJoin);
        waitFor("the order", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity pushedPay = open(InteractFirstPayAty.class, nextStarted(InteractFirstPayAty.class));
        // The pay screen shows 30.0, the pushed match's fee, not the 50.0 of the first match.
        assertEquals("30.0", text(pushedPay, R.id.praise_comment2_tv2));
    }

    /** The form's fields after the sex and name, then the sign-up. */
    private static void fillIn(Activity join) {
        // Fills the fields checked after sex and name, then presses sign-up, so the caller only
        // has to wait for the order.
        type(join, R.id.join_age, "10");
        type(join, R.id.join_speciality, "钢琴");
        type(join, R.id.join_parent, "张三");
        type(join, R.id.join_phone, "13800000001");
        type(join, R.id.join_address, "杭州市西湖区");
        click(join, R.id.join_join);
    }

    @Test
    public void tooLittleBalanceAsksForTopUp() {
        loginAs("13800000003");
        // Stores the price the way the join screen would and opens payment for a ready order. With
        // a balance of 5.0 against 30, the server refuses and the balance is unchanged.
        UserInfoShare.setJoinPrice(context, 30f);
        Activity pay = open(InteractFirstPayAty.class, new Intent().putExtra("outtradeno", "SU2"));
        payFromBalance(pay, "123456");
        waitForToast("余额不足，请充值");
        assertFalse(pay.isFinishing());
        assertTrue(post("http://api.service.example/v1/personal/userdata.form?token=t3").contains("\"money\":5.0"));
    }

    private static int count(String text, String part) {
        // A limit of -1 keeps trailing empty strings, so an occurrence at the very end is still
        // counted. For example, "a,b," split on "," gives three pieces, which means two
        // occurrences. part is used as a regex.
        return text.split(part, -1).length - 1;
    }

    @Test
    public void sharingAMatchBeforeItsDetailCameDoesNothing() {
        // The detail request fails, so the share button has nothing to share and starts no
        // activity.
        System.setProperty("server.fail", "eventDetails");
        Activity detail = Robolectric.buildActivity(InteractFirstDetailAty.class).setup().get();
        click(detail, R.id.titleRight);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
