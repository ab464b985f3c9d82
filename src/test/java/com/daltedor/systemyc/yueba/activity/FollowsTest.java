/*
 * Shared helpers for list screens fed by the test server, plus two tests; MessagesTest imports the
 * helpers statically. rows waits until the adapter count matches and rows are laid out, and row
 * and rowText read a visible row by adapter position. openFailing makes a screen's first load fail
 * and settle lets that failure arrive; loadMore then pulls the list up and advances the looper
 * past the delayed load. The first test checks that five screens recover their first page this
 * way. The second follows a fan back, opens a followed user's work and author, and unfollows
 * someone.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.MainActivity;
import com.daltedor.systemyc.yueba.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FollowsTest extends MyPageTestBase {

    /** Waits until the list holds this many rows and shows them. */
    static ListView rows(Activity screen, int id, final int count) {
        // Both a matching count and laid-out children are required. An adapter can already hold
        // its rows before layout has produced child views, and row() reads child views.
        final ListView list = (ListView) screen.findViewById(id);
        waitFor(count + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0;
            }
        });
        return list;
    }

    /** A view of row n as it is shown. */
    static View row(ListView list, int n, int id) {
        // getChildAt only indexes visible children, so the adapter position is shifted by the
        // first visible position. For example, with position 2 first on screen, n = 3 maps to
        // child 1. A row that is off screen has no child here.
        return list.getChildAt(n - list.getFirstVisiblePosition()).findViewById(id);
    }

    static String rowText(ListView list, int n, int id) {
        return ((TextView) row(list, n, id)).getText().toString();
    }

    /** Lets answers already on their way (a failure too) arrive. */
    static void settle() {
        // Runs for a fixed 1.5 s instead of waiting on a condition, because a failed load may
        // change nothing visible that could be polled. The main looper is idled every 20 ms so
        // callbacks posted from network threads get to run.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Pulls the screen's list up, as its pull-to-refresh layout does, and lets the delayed load go. */
    @SuppressWarnings("unchecked")
    static <L> void loadMore(Activity screen, Consumer<L> onLoadMore) {
        // The caller's method reference fixes L, so the refresh view is cast to whatever type that
        // listener takes. A mismatch shows up as a ClassCastException when accept runs.
        onLoadMore.accept((L) screen.findViewById(R.id.refresh_view));
        // Advances the main looper's clock by six seconds without real waiting, so a load the
        // listener posts with a delay runs before this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /** Opens the screen while requests whose path holds failing fail, and lets that first load fail. */
    static <T extends Activity> T openFailing(Class<T> screen, String failing) {
        // Set before the activity is built so the first load's request fails. It is cleared only
        // after settle, once that failure has come back, so later loads in the test succeed.
        System.setProperty("server.fail", failing);
        T activity = Robolectric.buildActivity(screen).setup().get();
        settle();
        System.clearProperty("server.fail");
        return activity;
    }

    @Test
    public void aPullUpAfterAFailedFirstLoadBringsTheFirstPage() {
        loginAs("13800000002");
        // Each screen gets the same pattern: a failed first load, one pull-up, and then its first
        // page with the seeded row count.
        MessageListAty fans = openFailing(MessageListAty.class, "myfans");
        loadMore(fans, fans.listener::onLoadMore);
        rows(fans, R.id.messageList, 3);
        MessageNewSAty notices = openFailing(MessageNewSAty.class, "usermessage");
        loadMore(notices, notices.listener::onLoadMore);
        rows(notices, R.id.message_new, 2);
        InfoFouceAty works = openFailing(InfoFouceAty.class, "myfocuson");
        loadMore(works, works.listener::onLoadMore);
        rows(works, R.id.infoFouceList, 2);
        InfoFouceCancleList followed = openFailing(InfoFouceCancleList.class, "paattlist");
        loadMore(followed, followed.listener::onLoadMore);
        rows(followed, R.id.messageList, 1);
        SelectSchoolAty schools = openFailing(SelectSchoolAty.class, "training");
        loadMore(schools, schools.listener::onLoadMore);
        rows(schools, R.id.selectschoolList, 3);
    }

    private static String following(String token) {
        // Returns the raw JSON of page 1 of the given token's followed list; tests search it for a
        // "focuser" id.
        return post("http://service.example/v1/personal/paattlist.form?pageNow=1&token=" + token);
    }

    @Test
    public void worksOfThoseIFollowTheFollowToggleAndFollowingAFanBack() {
        MainActivity main = openMyPage("13800000002", "小红");

        // My fans: 老王 and 小李 are not followed back, 小明 is.
        ListView fans = rows(open(main, R.id.myShareLayout, InfoShareAty.class), R.id.messageList, 3);
        assertEquals("小李", rowText(fans, 1, R.id.nickName));
        assertEquals("+关注", rowText(fans, 1, R.id.fouceBt));
        assertEquals("取消关注", rowText(fans, 2, R.id.fouceBt));
        // The button text flips as soon as it is clicked, before the server has answered. Only the
        // follow on the server is polled for, through the followed list.
        row(fans, 1, R.id.fouceBt).performClick();
        assertEquals("取消关注", rowText(fans, 1, R.id.fouceBt));
        waitFor("小李 followed back", new Callable<Boolean>() {
            public Boolean call() {
                return following("t2").contains("\"focuser\":3");
            }
        });

        // Works of those I follow, newest first: a work opens, a face opens its author.
        InfoFouceAty works = open(main, R.id.myFouceLayout, InfoFouceAty.class);
        ListView list = rows(works, R.id.infoFouceList, 4);
        // Row 0 is the newest work among those the user follows.
        assertEquals("卡农", rowText(list, 0, R.id.infoFouceWorkId));
        assertEquals("小李", rowText(list, 0, R.id.infoFouceNickName));
        row(list, 0, R.id.commentLayout).performClick();
        Intent work = nextStarted();
        assertEquals(WorkDetailActivity.class.getName(), work.getComponent().getClassName());
        // The work id travels as the "id" extra and the author as "workUserId", both taken from
        // that row's seeded data.
        assertEquals(6, work.getIntExtra("id", 0));
        row(list, 0, R.id.infoFouceHeadImg).performClick();
        Intent author = nextStarted();
        assertEquals(WorkDetailInfoAty.class.getName(), author.getComponent().getClassName());
        assertEquals(3, author.getIntExtra("workUserId", 0));

        // Those I follow: unfollowing 小明 holds on the server and the list reloads without him.
        InfoFouceCancleList followed = open(works, R.id.titleRight, InfoFouceCancleList.class);
        ListView people = rows(followed, R.id.messageList, 2);
        assertEquals("小明", rowText(people, 1, R.id.nickName));
        Button toggle = (Button) row(people, 1, R.id.fouceBt);
        assertEquals("取消关注", toggle.getText().toString());
        toggle.performClick();
        // Waits for the list to reload down to one row. The server checks then show that the
        // unfollowed user is gone while the fan followed back earlier remains.
        assertEquals("小李", rowText(rows(followed, R.id.messageList, 1), 0, R.id.nickName));
        assertFalse(following("t2").contains("\"focuser\":1"));
        assertTrue(following("t2").contains("\"focuser\":3"));
    }
}
