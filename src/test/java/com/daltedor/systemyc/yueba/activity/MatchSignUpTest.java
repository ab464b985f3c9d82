package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MatchSignUpTest extends AppTestBase {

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
        click(pay, R.id.payBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.payDialogPsw)).setText(password);
        dialog.findViewById(R.id.payDialogCertain).performClick();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void waitForText(final Activity activity, final int id, final String text) {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    @Test
    public void aMatchIsSignedUpPaidAndShownAsSignedUp() throws Exception {
        System.out.println("DBG t0 " + System.currentTimeMillis());
        loginAs("13800000001");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The discover tab in its match mode: the code keeps its type at 3 and shows matches at 2.
        final InteractFragment discover = new InteractFragment();
        Field type = InteractFragment.class.getDeclaredField("type");
        type.setAccessible(true);
        type.setInt(discover, 2);
        main.getSupportFragmentManager().beginTransaction().add(R.id.viewpager, discover).commit();
        waitFor("discover", new Callable<Boolean>() {
            public Boolean call() {
                return discover.getView() != null;
            }
        });
        discover.getView().findViewById(R.id.titleLeft).performClick();
        final GridView instruments = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lvGroup);
        waitFor("the instruments", new Callable<Boolean>() {
            public Boolean call() {
                return instruments.getAdapter() != null && instruments.getAdapter().getCount() == 5;
            }
        });
        assertEquals("钢琴", instruments.getAdapter().getItem(1));
        instruments.performItemClick(null, 1, 1);
        final ViewGroup content = (ViewGroup) discover.getView().findViewById(R.id.interactViewPager);
        waitFor("the piano matches", new Callable<Boolean>() {
            public Boolean call() {
                View first = content.getChildAt(content.getChildCount() - 1);
                ListView list = (ListView) first.findViewById(R.id.interact1List);
                return content.getChildCount() == 2 && list.getAdapter() != null && list.getChildCount() == 1;
            }
        });
        ((ListView) content.getChildAt(1).findViewById(R.id.interact1List)).getChildAt(0)
                .findViewById(R.id.imageView).performClick();

        System.out.println("DBG t1 " + System.currentTimeMillis());
        // The match's page.
        Activity detail = open(InteractFirstDetailAty.class, nextStarted(InteractFirstDetailAty.class));
        waitForText(detail, R.id.workTitle, "春季少儿钢琴大赛");
        assertEquals("2024-06-01 至 2024-06-30", text(detail, R.id.intercat_f_time));
        assertEquals("立即报名", text(detail, R.id.intercat_f_join));
        click(detail, R.id.intercat_f_join);

        // Sign-up: the checks in the code's order.
        Activity join = open(InteractFirstJoinAty.class, nextStarted(InteractFirstJoinAty.class));
        assertEquals("50.0元", text(join, R.id.join_money));
        click(join, R.id.join_join);
        waitForToast("请输入正确的性别");
        click(join, R.id.join_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.replyBtn).performClick();
        assertEquals("男", text(join, R.id.join_sex));
        click(join, R.id.join_join);
        waitForToast("昵称不能为空");
        type(join, R.id.join_name, "小明");
        click(join, R.id.join_join);
        waitForToast("年龄不能为空");
        type(join, R.id.join_age, "10");
        type(join, R.id.join_speciality, "钢琴");
        type(join, R.id.join_parent, "张三");
        type(join, R.id.join_phone, "13800000001");
        type(join, R.id.join_address, "杭州市西湖区");
        click(join, R.id.join_join);
        waitFor("the order", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent payIntent = nextStarted(InteractFirstPayAty.class);
        assertTrue(payIntent.getStringExtra("outtradeno").startsWith("SU"));

        System.out.println("DBG t2 " + System.currentTimeMillis());
        // Pay: Alipay is not served (the payment screen answers cancel), then the balance.
        final Activity pay = open(InteractFirstPayAty.class, payIntent);
        waitForText(pay, R.id.balance, "可用金额88.00元");
        click(pay, R.id.praise_zhifubaozhifu);
        click(pay, R.id.payBtn);
        waitFor("the payment screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(pay).peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult request = shadowOf(pay).getNextStartedActivityForResult();
        Activity payment = open(PaymentActivity.class, request.intent);
        System.out.println("DBG req " + request.requestCode + " " + request.intent + " " + shadowOf(payment).getResultCode() + " " + shadowOf(payment).getResultIntent().getExtras());
        shadowOf(pay).receiveResult(request.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        System.out.println("DBG received " + System.currentTimeMillis());
        waitFor("the payment's answer", new Callable<Boolean>() {
            public Boolean call() {
                CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
                for (Dialog d : ShadowDialog.getShownDialogs()) System.out.println("DBG dialog " + d + " " + (d instanceof android.app.AlertDialog ? shadowOf((android.app.AlertDialog) d).getMessage() : ""));
                return message != null && message.toString().startsWith("cancel");
            }
        });
        assertEquals(1, count(post("http://api.example/v1/personal/myrecord.form?token=t1&pageNow=1"), "\"matchid\""));

        click(pay, R.id.praise_balancezhifu);
        payFromBalance(pay, "654321");
        waitForToast("密码不正确，请重新输入");
        payFromBalance(pay, "123456");
        waitForToast("支付成功");
        assertTrue(pay.isFinishing());
        assertTrue(post("http://api.service.example/v1/personal/userdata.form?token=t1").contains("\"money\":38.0"));

        // My sign-ups: the paid match shows as signed up, and its record opens.
        click(main, R.id.main_fl5);
        waitFor("my page", new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.myRecordLayout) != null;
            }
        });
        click(main, R.id.myRecordLayout);
        final ListView records = (ListView) main.findViewById(R.id.infoFourFmt);
        waitFor("my sign-ups", new Callable<Boolean>() {
            public Boolean call() {
                return records.getChildCount() == 2;
            }
        });
        records.getChildAt(0).findViewById(R.id.InfoFour_layout).performClick();
        Activity signedUp = open(InteractFirstDetailAty.class, nextStarted(InteractFirstDetailAty.class));
        waitForText(signedUp, R.id.workTitle, "春季少儿钢琴大赛");
        assertEquals("已报名", text(signedUp, R.id.intercat_f_join));
        click(signedUp, R.id.intercat_f_record);
        Activity record = open(RecordAty.class, nextStarted(RecordAty.class));
        waitForText(record, R.id.record_name, "姓名：小明");
        assertEquals("家长姓名：张三", text(record, R.id.record_parent));
    }

    @Test
    public void tooLittleBalanceAsksForTopUp() {
        loginAs("13800000003");
        UserInfoShare.setJoinPrice(context, 30f);
        Activity pay = open(InteractFirstPayAty.class, new Intent().putExtra("outtradeno", "SU2"));
        payFromBalance(pay, "123456");
        waitForToast("余额不足，请充值");
        assertFalse(pay.isFinishing());
        assertTrue(post("http://api.service.example/v1/personal/userdata.form?token=t3").contains("\"money\":5.0"));
    }

    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }
}
