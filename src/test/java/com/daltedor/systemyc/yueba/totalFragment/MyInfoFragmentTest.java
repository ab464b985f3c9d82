/*
 * Robolectric tests for the main screen's 我的 tab, opened by main_fl5, and the sub-tabs shown below
 * the user's data: works, 奖学金, 报名 and 课程. openMyPage logs in and waits for the nickname; rows
 * polls the ListView with a given id found through shown until its adapter has the given count;
 * userdata and myWorks query the server directly so each step is checked on both sides. Later
 * tests set and clear the server.fail property around pull-up gestures and settle, checking that
 * failed pages are asked for again, that deleting returns to page 1, and that closing or resuming
 * the screen early keeps it working.
 */
package com.daltedor.systemyc.yueba.totalFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.MainActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.activity.InfoEidtWorkAty;
import com.daltedor.systemyc.yueba.activity.InteractFirstDetailAty;
import com.daltedor.systemyc.yueba.activity.InteractSecondDetailAty;
import com.daltedor.systemyc.yueba.activity.MyMessageAty;
import com.daltedor.systemyc.yueba.activity.SelectInstrumentAty;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyInfoFragmentTest extends AppTestBase {

    /** Logs in, opens the main screen's 我的 tab and waits for my data. */
    private Activity openMyPage(String phone, final String name) {
        // Logging in before building the activity makes the tab's first requests carry this
        // phone's token.
        loginAs(phone);
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_fl5);
        waitFor("my page", new Callable<Boolean>() {
            public Boolean call() {
                // The nickname view is null-checked because the tab's layout may not be inflated
                // on the first poll.
                return main.findViewById(R.id.myNickName) != null && name.equals(text(main, R.id.myNickName));
            }
        });
        return main;
    }


    /**
     * After the wait the list is looked up again and returned, so callers get the instance whose
     * adapter reached the count.
     */
    private static ListView rows(final Activity main, final int id, final int count) {
        waitFor("rows of the tab", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) shown(main.getWindow().getDecorView(), id);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return (ListView) shown(main.getWindow().getDecorView(), id);
    }

    /** Taps a view of row n as the user sees it. */
    private static void tapRow(ListView list, int n, int id) {
        // getView with a null convert view builds a fresh row for item n, so rows not laid out can
        // still be tapped through their listeners.
        list.getAdapter().getView(n, null, list).findViewById(id).performClick();
    }

    private static Intent nextStarted() {
        // Returns null when nothing was started, which the test of early taps asserts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns the main object of the userdata answer, whose int fields such as course, notice and
     * playtour hold the counters behind the dots.
     */
    private static JsonObject userdata(String token) {
        return new JsonParser().parse(post("http://api.example/v1/personal/userdata.form?token=" + token))
                .getAsJsonObject().getAsJsonObject("main");
    }

    private static String myWorks(String token) {
        // Page 1 of the works with pageSize 6, returned as raw JSON for substring checks.
        return post("http://api.example/v1/personal/myWork.form?token=" + token + "&pageNow=1&pageSize=6");
    }

    @Test
    public void myPageShowsMyDataAndOpeningATabClearsItsDot() {
        final Activity main = openMyPage("13800000001", "小明");
        // User 1's counts from the server: two follows, one share and a balance shown as 88.0.
        assertEquals("2", text(main, R.id.myFouce));
        assertEquals("1", text(main, R.id.myShare));
        assertEquals("88.0", text(main, R.id.myBalance));
        // The C views are dots: messages and lessons have something new, the scholarship has not.
        assertEquals(View.VISIBLE, main.findViewById(R.id.myMessageC).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.myScholarshipC).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.myLessonC).getVisibility());
        // The works tab is shown first, so its rows can be read before any sub-tab is chosen.
        assertEquals("天空之城", ((TextView) rows(main, R.id.infoFirstFmt, 2).getAdapter().getView(0, null, null)
                .findViewById(R.id.InfoNickName)).getText().toString());

        // 课程: my institute and this week's timetable, then next week's; the dot goes.
        click(main, R.id.myLessonLayout);
        waitFor("this week", new Callable<Boolean>() {
            public Boolean call() {
                return text(main, R.id.info_third_1).contains("钢琴基础");
            }
        });
        assertEquals("星光琴行", ((TextView) shown(main.getWindow().getDecorView(), R.id.fnickName)).getText().toString());
        // Opening 课程 hides its dot at once and resets the course counter on the server to 0.
        assertEquals(View.GONE, main.findViewById(R.id.myLessonC).getVisibility());
        assertEquals(0, userdata("t1").get("course").getAsInt());
        click(main, R.id.info_third_next);
        waitFor("next week", new Callable<Boolean>() {
            public Boolean call() {
                // Next week's timetable has 视唱练耳 in column 7 and column 1 empty, so both are
                // checked to know the switch happened.
                return text(main, R.id.info_third_7).contains("视唱练耳") && text(main, R.id.info_third_1).isEmpty();
            }
        });
        // The button now offers the way back, labelled 上周.
        assertEquals("上周", text(main, R.id.info_third_next));
        click(main, R.id.instituteLayout);
        assertEquals(InteractSecondDetailAty.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, UserInfoShare.getJoinId(context));

        // 报名: my paid sign-up; its row opens the match as already joined.
        click(main, R.id.myRecordLayout);
        tapRow(rows(main, R.id.infoFourFmt, 1), 0, R.id.InfoFour_layout);
        Intent match = nextStarted();
        assertEquals(InteractFirstDetailAty.class.getName(), match.getComponent().getClassName());
        assertEquals(1, match.getIntExtra("matchId", 0));
        assertEquals(1, UserInfoShare.getJoinId(context));
        // getHave true tells the match page that the user has already joined this match.
        assertTrue(UserInfoShare.getHave(context));

        // 消息 opens my messages and its dot goes.
        click(main, R.id.titleLeft);
        assertEquals(MyMessageAty.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, main.findViewById(R.id.myMessageC).getVisibility());
        waitFor("notice read", new Callable<Boolean>() {
            public Boolean call() {
                return userdata("t1").get("notice").getAsInt() == 0;
            }
        });
    }

    @Test
    public void myWorksAreEditedAndDeletedAndTheRewardOfAGoneWorkSaysSo() {
        // User 2 has two works and a scholarship dot.
        final Activity main = openMyPage("13800000002", "小红");
        assertEquals(View.VISIBLE, main.findViewById(R.id.myScholarshipC).getVisibility());
        ListView works = rows(main, R.id.infoFirstFmt, 2);

        // 编辑 the newest work: title, description and instrument are saved on the server.
        tapRow(works, 0, R.id.InfoEidtBt);
        // The edit screen is built from the intent the row's edit button started.
        final InfoEidtWorkAty edit = Robolectric.buildActivity(InfoEidtWorkAty.class, nextStarted()).setup().get();
        assertEquals("高山流水", text(edit, R.id.edit_work_title));
        ((EditText) edit.findViewById(R.id.edit_work_title)).setText("高山流水新编");
        ((EditText) edit.findViewById(R.id.edit_work_desc)).setText("双人合奏");
        click(edit, R.id.edit_work_instrument);
        // The instrument picker is started for a result; it is built from that intent and waits
        // for its four instruments.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        final SelectInstrumentAty select = Robolectric.buildActivity(SelectInstrumentAty.class, pick.intent).setup().get();
        waitFor("instruments", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) select.findViewById(R.id.select_instrument_list);
                return list.getAdapter() != null && list.getAdapter().getCount() == 4;
            }
        });
        ListView instruments = (ListView) select.findViewById(R.id.select_instrument_list);
        // Position 3 is 吉他, saved below as instrumenttypeid 4.
        instruments.performItemClick(null, 3, 3);
        // The picker's result code and intent are handed back to the edit screen by hand, as a
        // started-for-result pair would deliver them.
        shadowOf(edit).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("吉他", text(edit, R.id.edit_work_instrument));
        click(edit, R.id.edit_work_save);
        waitForToast("修改成功");
        assertTrue(edit.isFinishing());
        String saved = myWorks("t2");
        // The saved fields are found as substrings of the raw JSON; the message shows that JSON if
        // the check fails.
        assertTrue(saved, saved.contains("\"title\":\"高山流水新编\",") && saved.contains("\"description\":\"双人合奏\"")
                && saved.contains("\"instrumenttypeid\":4,"));

        // 删除 asks first; 删除 in the dialog deletes the work on the server.
        tapRow(works, 1, R.id.InfoDeleteBt);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog's custom view holds the question as its first child and a row of buttons as
        // its second, 删除 being the first button.
        ViewGroup content = (ViewGroup) ((ViewGroup) ask.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("是否删除该作品", ((TextView) content.getChildAt(0)).getText().toString());
        ViewGroup buttons = (ViewGroup) content.getChildAt(1);
        assertEquals("删除", ((TextView) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(0).performClick();
        waitForToast("删除成功");
        assertFalse(ask.isShowing());
        // The work at row 1, 小星星, must be gone from the server; the tab then shows one row.
        assertFalse(myWorks("t2").contains("小星星"));
        rows(main, R.id.infoFirstFmt, 1);

        // 奖学金: the rewards I received, both on the gone work, which says so; the dot goes.
        click(main, R.id.myScholarshipLayout);
        ListView rewards = rows(main, R.id.infoSecondList, 2);
        // The total of the rewards received is shown above the list.
        assertEquals("已奖励金额15.0元", text(main, R.id.infoSecondRewards));
        assertEquals(View.GONE, main.findViewById(R.id.myScholarshipC).getVisibility());
        tapRow(rewards, 0, R.id.commentLayoutS);
        // Both rewards are on the deleted work, so tapping one gives a toast instead of opening
        // it.
        waitForToast("该作品已被删除");
        // Opening 奖学金 also resets the playtour counter on the server.
        assertEquals(0, userdata("t2").get("playtour").getAsInt());
    }

    @Test
    public void withoutAnInstituteTheLessonTabSaysSo() {
        // A user without an institute; the lesson tab's institute row answers with a toast.
        final Activity main = openMyPage("13900000004", "李助理");
        click(main, R.id.myLessonLayout);
        waitFor("the lesson tab", new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.instituteLayout) != null;
            }
        });
        click(main, R.id.instituteLayout);
        waitForToast("暂无绑定机构哦");
    }

    /** Scrolls my page to its end, drags it up past the trigger, lets the tab's delayed load run and its answer come, and scrolls back up. */
    private static void pullUp(Activity main, long delay) {
        // Scrolls to the end of the content, drags 300 px up in one move from y 400 to 100, lets
        // the looper run for the given delay so the tab's delayed load goes out, then settles for
        // the answer.
        ViewGroup layout = (ViewGroup) main.findViewById(R.id.refresh_view1);
        ScrollView content = (ScrollView) layout.getChildAt(0);
        content.scrollTo(0, content.getChildAt(0).getHeight());
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        settle();
        // Scrolling back to the top leaves the next pull up to start from the same state.
        content.scrollTo(0, 0);
    }

    /** Lets the answers of the requests sent come back. */
    private static void settle() {
        try {
            // 25 rounds of idling the main looper and sleeping 20 ms give about half a second of
            // wall time for answers from other threads to post back and run; an interrupt is
            // rethrown unchecked.
            for (int i = 0; i < 25; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aFailedNextPageIsLoadedOnTheNextPullAndDeletingShowsThePageOneAgain() {
        // Six works more for user 2 make eight: page 1 with six and page 2 with two.
        for (int i = 1; i <= 6; i++) {
            post("http://api.example/v1/hot/publishedWorks1.form?token=t2&title=w" + i + "&instrumenttypeid=1");
        }
        // Nine paid rewards by user 1 on work 1: each doReward returns a trade number in message,
        // which the pay callback settles; with user 2's earlier two that makes eleven.
        for (int i = 0; i < 9; i++) {
            String no = new JsonParser().parse(post("http://api.example/v1/yueba/doReward.form?token=t1&workid=1&money=1&content=x&paytype=0"))
                    .getAsJsonObject().get("message").getAsString();
            post("http://api.example/v1/pay/callback.form?token=t1&type=1&outtradeno=" + no + "&pwd=123456");
        }
        final Activity main = openMyPage("13800000002", "小红");
        rows(main, R.id.infoFirstFmt, 6);
        // The page 2 request fails, so six rows remain.
        System.setProperty("server.fail", "myWork.form");
        pullUp(main, 50);
        System.clearProperty("server.fail");
        ListView works = rows(main, R.id.infoFirstFmt, 6);
        // The next pull asks for page 2 again and reaches eight rows.
        pullUp(main, 50);
        rows(main, R.id.infoFirstFmt, 8);

        // Deleting a work after page 2 shows page 1 again, not what is left of page 2.
        tapRow(works, 0, R.id.InfoDeleteBt);
        ViewGroup ask = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) ask.getChildAt(1)).getChildAt(0).performClick();
        waitForToast("删除成功");
        rows(main, R.id.infoFirstFmt, 6);

        // Back on 奖学金 after 报名, a pull loads the next rewards.
        click(main, R.id.myScholarshipLayout);
        // The first page of rewards holds ten of the eleven.
        rows(main, R.id.infoSecondList, 10);
        // Switching to 报名 and back to 奖学金 shows the rewards tab again before it is pulled.
        click(main, R.id.myRecordLayout);
        click(main, R.id.myScholarshipLayout);
        System.setProperty("server.fail", "playAdmire.form");
        pullUp(main, 50);
        System.clearProperty("server.fail");
        pullUp(main, 50);
        // After the failed pull, the next one adds the eleventh reward.
        rows(main, R.id.infoSecondList, 11);
    }

    @Test
    public void aTabWhoseFirstPageFailedLoadsItOnPullUp() {
        // The works tab's first page fails; the pull up after settling must load its two rows.
        System.setProperty("server.fail", "myWork.form");
        final Activity main = openMyPage("13800000001", "小明");
        settle();
        System.clearProperty("server.fail");
        pullUp(main, 50);
        rows(main, R.id.infoFirstFmt, 2);

        // User 1 has no rewards, so the pull up must end with an empty list rather than fail.
        System.setProperty("server.fail", "playAdmire.form");
        click(main, R.id.myScholarshipLayout);
        settle();
        System.clearProperty("server.fail");
        pullUp(main, 50);
        rows(main, R.id.infoSecondList, 0);

        System.setProperty("server.fail", "myrecord.form");
        click(main, R.id.myRecordLayout);
        settle();
        System.clearProperty("server.fail");
        // The sign-ups tab is given 5100 ms of looper time, as its load is delayed longer than the
        // others.
        pullUp(main, 5100);
        rows(main, R.id.infoFourFmt, 1);

        // A failed page 2 of my sign-ups is asked for again on the next pull.
        System.setProperty("server.fail", "myrecord.form");
        pullUp(main, 5100);
        System.clearProperty("server.fail");
        pullUp(main, 5100);
        // The last initAdapter message logged under InfoFour==> tells the page asked for; pageNow
        // 2 after two pulls shows the failed page 2 was asked again, not page 3.
        String asked = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InfoFour==>")) {
            asked = item.msg.startsWith("initAdapter") ? item.msg : asked;
        }
        assertEquals("initAdapter: pageNow: 2", asked);
    }

    @Test
    public void closingMyPageBeforeItsTabsAnsweredDoesNotCrash() {
        loginAs("13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final Activity main = controller.get();
        click(main, R.id.main_fl5);
        rows(main, R.id.infoFirstFmt, 2);
        settle();
        click(main, R.id.myScholarshipLayout);
        click(main, R.id.myRecordLayout);
        click(main, R.id.myLessonLayout);
        // The three tabs are added and send their first requests; the screen closes before the answers.
        shadowOf(Looper.getMainLooper()).runOneTask();
        controller.pause().stop().destroy();
        settle();
    }

    @Test
    public void tapsBeforeMyDataWaitAndAResumeShowsTheWorksTab() {
        loginAs("13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final Activity main = controller.get();
        click(main, R.id.main_fl5);
        ((MainActivity) main).getSupportFragmentManager().executePendingTransactions();
        // Before my data arrives, 余额 and 课程 do nothing.
        click(main, R.id.myBalanceLayout);
        click(main, R.id.myLessonLayout);
        // Neither tap started an activity while the data was missing.
        assertNull(nextStarted());
        waitFor("my page", new Callable<Boolean>() {
            public Boolean call() {
                return "小明".equals(text(main, R.id.myNickName));
            }
        });

        // Back on the screen after 奖学金: the works tab shown is the one 作品 shows.
        click(main, R.id.myScholarshipLayout);
        // Pause and resume leave the screen and show it again after 奖学金 was chosen.
        controller.pause().resume();
        ListView works = rows(main, R.id.infoFirstFmt, 2);
        click(main, R.id.myWorkLayout);
        // Tapping 作品 must show the very list the resume showed, not another one.
        assertSame(works, rows(main, R.id.infoFirstFmt, 2));
        // The works lists of earlier shows are gone: the tab area holds 奖学金's list and this one.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.myFrameLayout)).getChildCount());
    }
}
