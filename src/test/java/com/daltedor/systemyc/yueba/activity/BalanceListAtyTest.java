/*
 * Exercises the balance records list. It reaches the list from my page, pages it by pulling up,
 * filters it by time through the title popup and opens record details. row returns the on-screen
 * child when that row is laid out and otherwise has the adapter build it. pullUp imitates a finger
 * on the refresh layout with synthetic MotionEvents, and settle only lets time pass when the
 * server's answer shows nothing. The second test sets server.fail to the records path while pages
 * load, and checks that the next pull asks again for a page that failed.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.MainActivity;
import com.daltedor.systemyc.yueba.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class BalanceListAtyTest extends AppTestBase {

    /**
     * Pops the next intent the application started; the other activity tests in this package share
     * it.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.balanceList);
        // Until the first page arrives the list has no adapter, and that counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static View row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.balanceList);
        // Children are indexed from the first visible position, so row 10 with position 4 first
        // visible is child 6; a row that is not laid out gives null.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        // Rows below the screen's bottom are drawn as the list would draw them on scrolling.
        return child != null ? child : list.getAdapter().getView(position, null, list);
    }

    private static String rowText(Activity activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    private static void waitForRows(final Activity activity, final int count) {
        waitFor(count + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return rows(activity) == count;
            }
        });
    }

    /** A finger scrolls the list to its end, then drags it up and lets go. */
    private static void pullUp(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.balanceList);
        // Selecting the last item scrolls the list to its end so the drag below starts there; the
        // 100 ms idle lets that scroll and layout happen.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View layout = activity.findViewById(R.id.refresh_view);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart lift the finger by 500 * i / 10 pixels in integer steps, that
            // is 50, 100 and so on up to 500 above the centre.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - 500 * i / 10, 0));
        }
        // Letting go at 110 ms, 500 px above the start, ends the drag; the 50 ms idle afterwards
        // lets the release be handled.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper a while, for an answer that shows nothing on the screen. */
    private static void settle() {
        // The deadline uses wall-clock time, so the wait lasts about two seconds however often
        // waitFor polls; the condition stays false until then.
        final long end = System.currentTimeMillis() + 2000;
        waitFor("a quiet answer", new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    private static BalanceListDetailAty open(Activity list, int position) {
        // The click goes to the row's balanceLayout, not to the list item itself.
        row(list, position).findViewById(R.id.balanceLayout).performClick();
        Intent intent = next();
        assertEquals(BalanceListDetailAty.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BalanceListDetailAty.class, intent).setup().get();
    }

    @Test
    public void myPageOpensTheBalanceItsRecordsFiltersMoreAndTheirDetails() {
        loginAs("13800000001");
        // Six withdrawals today; the five seeded records of 小明 are from 2024.
        for (int i = 0; i < 6; i++) {
            post("http://app-server.example/v1/pay/callback.form?type=4&token=t1&money=1");
        }
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops whatever MainActivity's setup queued, so the later next() calls return the screens
        // this test opens.
        next();
        click(main, R.id.main_fl5);
        waitFor("my balance", new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.myBalance) != null && "82.0".equals(text(main, R.id.myBalance));
            }
        });
        click(main, R.id.myBalanceLayout);
        InfoBalanceAty hub = Robolectric.buildActivity(InfoBalanceAty.class, next()).setup().get();
        assertEquals("82.0元", text(hub, R.id.info_balance_money));

        click(hub, R.id.info_balance_list);
        Activity list = Robolectric.buildActivity(BalanceListAty.class, next()).setup().get();
        // Eleven records exist, six withdrawals and five seeded ones, so the first page stops at
        // 10 rows and row 0 is one of today's withdrawals.
        waitForRows(list, 10);
        assertEquals("-1.00", rowText(list, 0, R.id.balance_list_money));
        assertEquals("提现", rowText(list, 0, R.id.balance_list_paytype));
        pullUp(list);
        // The pull loads the next page, which holds only the eleventh record, a seeded one.
        waitForRows(list, 11);
        assertEquals("小红-", rowText(list, 10, R.id.balance_list_username));
        // Row 10 is the reward record; its detail shows the amount, the other user, the work, an
        // order number and the pay type.
        BalanceListDetailAty reward = open(list, 10);
        assertEquals("-5.00", text(reward, R.id.balance));
        assertEquals("小红", text(reward, R.id.textview1S));
        assertEquals("小星星", text(reward, R.id.textview2S));
        assertEquals("RW1", text(reward, R.id.textview3S));
        assertEquals("打赏", text(reward, R.id.textview4S));
        // Row 6 is the first seeded record after today's six; its detail shows the failed state,
        // the masked card and the failure reason.
        BalanceListDetailAty failed = open(list, 6);
        assertEquals("交易失败", text(failed, R.id.textview));
        assertEquals("6222****4567", text(failed, R.id.textview1S));
        assertEquals("银行卡信息有误", text(failed, R.id.textview4S));

        click(list, R.id.titleRight);
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView groups = (GridView) popup.getContentView().findViewById(R.id.lvGroup_s);
        assertEquals("一个周之内", groups.getAdapter().getItem(1));
        // Item 1 of the popup grid is the one-week filter, and only today's six withdrawals fall
        // inside it.
        groups.performItemClick(groups.getChildAt(1), 1, 1);
        waitForRows(list, 6);
        assertFalse(popup.isShowing());
        // Under the filter, row 5 is the last of the six withdrawals; its detail shows the bank
        // target, the account name and the masked phone.
        BalanceListDetailAty withdrawal = open(list, 5);
        assertEquals("-1.00", text(withdrawal, R.id.balance));
        assertEquals("提现到银行卡", text(withdrawal, R.id.bank));
        assertEquals("张三", text(withdrawal, R.id.textview2S));
        assertEquals("138********01", text(withdrawal, R.id.textview3S));
    }

    @Test
    public void aFirstOrLaterPageThatFailedIsAskedForAgainOnTheNextPull() {
        loginAs("13800000001");
        for (int i = 0; i < 6; i++) {
            post("http://app-server.example/v1/pay/callback.form?type=4&token=t1&money=1");
        }
        // While the property names the records path, the first page brings no rows; settle gives
        // that answer time to arrive.
        System.setProperty("server.fail", "/v1/personal/changedetail.form");
        Activity list = Robolectric.buildActivity(BalanceListAty.class).setup().get();
        settle();
        System.clearProperty("server.fail");
        // With the property cleared, a pull must ask for page one again and show its 10 rows.
        pullUp(list);
        waitForRows(list, 10);
        // This time page two fails; once the property is cleared, the next pull asks for page two
        // again and reaches 11 rows.
        System.setProperty("server.fail", "/v1/personal/changedetail.form");
        pullUp(list);
        settle();
        System.clearProperty("server.fail");
        pullUp(list);
        waitForRows(list, 11);
    }
}
