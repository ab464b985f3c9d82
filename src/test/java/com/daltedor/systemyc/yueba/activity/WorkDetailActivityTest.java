/*
 * Tests WorkDetailActivity against the endpoints under API. It covers showing a work with its
 * comments, playing, following, commenting, replying, deleting and sharing, and opening the stored
 * work when no id extra is given. It also covers paging comments on pull-up, recovering after
 * failed loads, keeping the right work after another one is opened, and starting offline. The
 * comment list is read through its adapter, where each comment is followed by its replies in one
 * flat run of rows, and every change is awaited as a new row count. Failures are set up by putting
 * a path fragment in the server.fail property and are removed by clearing it.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkDetailActivityTest extends AppTestBase {
    /**
     * Tests post to these endpoints both to seed comments and to read back the server's state.
     */
    static final String API = "http://api.server.example/v1/yueba/";

    /**
     * The author's nickname and the comments load asynchronously, so setup is followed by a wait
     * until both are present.
     */
    private WorkDetailActivity open(Intent intent) {
        final WorkDetailActivity a = Robolectric.buildActivity(WorkDetailActivity.class, intent).setup().get();
        waitFor("the work and its comments", () -> !text(a, R.id.mNickName).isEmpty() && rows(a) > 0);
        return a;
    }

    private static ExpandableListView list(WorkDetailActivity a) {
        return (ExpandableListView) a.findViewById(R.id.commentList);
    }

    /** Rows of the comment list: comments and, under each, its replies. */
    private static int rows(WorkDetailActivity a) {
        // Returns zero until an adapter is attached, so waits can poll before the first load
        // finishes.
        return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getCount();
    }

    /**
     * Binds a fresh view for the flat position; passing null as convertView keeps a view bound for
     * another row from being reused.
     */
    private static String row(WorkDetailActivity a, int flat) {
        return ((TextView) list(a).getAdapter().getView(flat, null, list(a)).findViewById(R.id.cContent)).getText().toString();
    }

    private static void tapRow(WorkDetailActivity a, int flat) {
        // Uses the flat position as both the position and the id.
        list(a).performItemClick(list(a).getChildAt(flat), flat, flat);
    }

    private static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Types into the comment dialog and sends. */
    private static void send(String text) {
        // Takes the newest dialog, so it must be called right after the comment or reply dialog
        // opens.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.payDialogPsw)).setText(text);
        d.findViewById(R.id.sendComment).performClick();
    }

    private void waitForRows(final WorkDetailActivity a, final int n) {
        waitFor(n + " rows", () -> rows(a) == n);
    }

    @Test
    public void aWorksPageShowsPlaysTakesCommentsAndRepliesFollowsAndShares() {
        // Seeds the comment "bravo" on work 6 from token t1, which must come first, ahead of 继续努力.
        post(API + "doReward.form?workid=6&token=t1&money=0&content=bravo&paytype=0");
        loginAs("13800000002");
        WorkDetailActivity a = open(new Intent(context, WorkDetailActivity.class).putExtra("id", 6));
        assertEquals("卡农", text(a, R.id.title));
        assertEquals("小李", text(a, R.id.mNickName));
        assertEquals("天籁音乐学校", text(a, R.id.mInstitute));
        assertEquals("钢琴版卡农", text(a, R.id.desc));
        assertEquals("播放：81次", text(a, R.id.playNum));
        assertEquals("5.0", text(a, R.id.tv_detail_reward_corns));
        assertEquals("累计评论 2", text(a, R.id.commentNum));
        assertEquals("bravo", row(a, 0));
        assertEquals("继续努力", row(a, 1));

        click(a, R.id.playImg);
        assertFalse(a.findViewById(R.id.playImg).isShown());

        click(a, R.id.fouceCBt);
        waitFor("followed", () -> "已关注".equals(text(a, R.id.fouceCBt)));
        // Read with token t2, the work must report focus 1 for the user who just followed.
        assertTrue(post(API + "getYueWork/6.form?token=t2").contains("\"focus\":1"));

        click(a, R.id.imgBtn_comment);
        // The empty text and the 201-character text must each be refused with a toast; 200 is the
        // limit the message names.
        send("");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        send(new String(new char[201]).replace('\0', '好'));
        assertEquals("评论文字不能大于200个字符", ShadowToast.getTextOfLatestToast());
        send("好听的卡农");
        waitForToast("评论成功");
        // The new comment becomes row 0 and pushes the two older ones down.
        waitForRows(a, 3);
        assertEquals("好听的卡农", row(a, 0));
        assertTrue(post(API + "getYuebaRewards/6.form?pageNow=1").contains("好听的卡农"));

        tapRow(a, 1); // someone else's comment: reply
        tapInDialog(R.id.replyBtn);
        send("谢谢夸奖");
        waitForRows(a, 4);
        // The reply sits under bravo at row 1, so it is row 2 and 继续努力 moves to row 3.
        assertEquals("谢谢夸奖", row(a, 2));
        row(a, 3); // scrolling up binds the comment below before the reply
        // After row 3 has been bound, the reply row's name label must still read 小明:.
        assertEquals("小明:", ((TextView) list(a).getAdapter().getView(2, null, list(a)).findViewById(R.id.cInstituteName)).getText().toString());

        // Deleting the reply brings the list to 3 rows and deleting the own comment brings it to
        // 2; the server listing must then hold neither text.
        tapRow(a, 2); // my reply: delete
        tapInDialog(R.id.deteleBtn);
        waitForRows(a, 3);
        tapRow(a, 0); // my comment: delete
        tapInDialog(R.id.deteleBtn);
        waitForRows(a, 2);
        String comments = post(API + "getYuebaRewards/6.form?pageNow=1");
        assertFalse(comments.contains("好听的卡农") || comments.contains("谢谢夸奖"));

        click(a, R.id.imgBtn_share);
        // The share opens a chooser, and the share count on the server is polled until it reads 4.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        waitFor("the share counted", () -> post(API + "getYueWork/6.form").contains("\"shares\":4"));
    }

    @Test
    public void aPushOpensTheStoredWorkWithMoreCommentsOnScrollAndItsAuthorCannotRewardIt() {
        // With eleven comments on work 6, the first load must show ten rows and the pull-up must
        // add the eleventh.
        for (int i = 1; i <= 10; i++) {
            post(API + "doReward.form?workid=6&token=t1&money=0&content=no" + i + "&paytype=0");
        }
        loginAs("13800000003");
        // No id extra is given, so the screen must fall back to the id stored by setNewId, which
        // reads back as 6.
        UserInfoShare.setNewId(context, 6);
        WorkDetailActivity a = open(new Intent(context, WorkDetailActivity.class));
        assertEquals(6, UserInfoShare.getWorkId(context));
        assertEquals("钢琴版卡农", text(a, R.id.desc));
        assertEquals(10, rows(a));

        pullUp((ViewGroup) a.findViewById(R.id.refresh_view));
        waitForRows(a, 11);
        assertEquals("继续努力", row(a, 10));

        click(a, R.id.imgBtn_prise);
        // For this user the reward button must show the can't-reward-yourself toast and start no
        // activity.
        assertEquals("自己不能打赏自己哦", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void failedLoadsEndTheWaitAndAreTakenAgainAndTheWorkStaysItsOwnOnReturn() {
        for (int i = 1; i <= 10; i++) {
            post(API + "doReward.form?workid=6&token=t1&money=0&content=no" + i + "&paytype=0");
        }
        Intent six = new Intent(context, WorkDetailActivity.class).putExtra("id", 6);
        // While the property names /getYue, the load during setup must end with the busy toast and
        // no dialog showing.
        System.setProperty("server.fail", "/getYue");
        ActivityController<WorkDetailActivity> c = Robolectric.buildActivity(WorkDetailActivity.class, six).setup();
        final WorkDetailActivity a = c.get();
        waitForToast("网络繁忙，请稍后再试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        System.clearProperty("server.fail");
        // With the property cleared, a pull-up must load again and fill the first ten rows.
        pullUp((ViewGroup) a.findViewById(R.id.refresh_view));
        waitForRows(a, 10);
        System.setProperty("server.fail", "/getYuebaRewards/");
        pullUp((ViewGroup) a.findViewById(R.id.refresh_view));
        // Reads HttpUtils' static BASE_CLIENT by reflection and waits until its OkHttp dispatcher
        // has no queued or running calls. This makes the failing page request finish before the
        // property is cleared, and idling the main looper then delivers its callback.
        final Dispatcher http = ((OkHttpClient) ReflectionHelpers.getStaticField(HttpUtils.class, "BASE_CLIENT")).dispatcher();
        waitFor("the failed page", () -> http.queuedCallsCount() + http.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("server.fail");
        pullUp((ViewGroup) a.findViewById(R.id.refresh_view));
        // The eleventh row must still arrive on the next pull-up, so the page that failed is
        // requested again rather than skipped.
        waitForRows(a, 11);

        // another work opened from this one, then back to this one
        c.pause().stop();
        final WorkDetailActivity other = Robolectric.buildActivity(WorkDetailActivity.class, new Intent(context, WorkDetailActivity.class).putExtra("id", 1)).setup().get();
        waitFor("the other work", () -> !text(other, R.id.desc).isEmpty());
        ((TextView) a.findViewById(R.id.desc)).setText("");
        c.restart().resume();
        waitFor("the work reloaded", () -> !text(a, R.id.desc).isEmpty());
        assertEquals("钢琴版卡农", text(a, R.id.desc));

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no active network, setup must show the no-network toast, and the lifecycle round
        // trip afterwards must complete without throwing.
        network.setActiveNetworkInfo(null);
        ActivityController<WorkDetailActivity> offline = Robolectric.buildActivity(WorkDetailActivity.class, six).setup();
        assertEquals("当前没有可用网络！", ShadowToast.getTextOfLatestToast());
        offline.pause().stop().restart().resume();
    }

    /** Scrolls to the end, drags the pull-to-refresh layout up past its trigger and lets its delayed load run. */
    static void pullUp(ViewGroup layout) {
        // Takes the layout's first child as a ScrollView and scrolls it by its content's height to
        // reach the end. It then drags from y=400 to y=100, 300 px upward, at event times 0, 10
        // and 20 ms, and runs the main looper 1.1 s ahead.
        ScrollView content = (ScrollView) layout.getChildAt(0);
        content.scrollTo(0, content.getChildAt(0).getHeight());
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
