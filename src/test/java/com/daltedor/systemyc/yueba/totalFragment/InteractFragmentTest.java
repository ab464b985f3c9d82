/*
 * Robolectric tests for the main screen's discover tab, opened by the main_fl4 button. The helpers
 * find the ListView inside the last child of the interactViewPager container, because choosing a
 * sort adds a new list view after the old one instead of replacing it. The first test stores a
 * position, then checks the order of the institutions, the banner carousel, the sort popup, a row
 * tap and the search button through the values written to UserInfoShare and the next started
 * activity. The second makes one path's requests fail for a second through the server.fail
 * property, then uses pull-up gestures and ShadowLog to show that a failed first page loads on the
 * next pull and a shown list is asked for once.
 */
package com.daltedor.systemyc.yueba.totalFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.MainActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.activity.InteractSecondDetailAty;
import com.daltedor.systemyc.yueba.activity.SearchAty;
import com.daltedor.systemyc.yueba.util.UserInfoShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class InteractFragmentTest extends AppTestBase {

    /** The institution list of the child fragment shown last in the discover tab. */
    private static ListView newestList(Activity main) {
        // The last child is the list added most recently: with one sort chosen the container has
        // two children and index 1 is the new list.
        ViewGroup container = (ViewGroup) main.findViewById(R.id.interactViewPager);
        return (ListView) container.getChildAt(container.getChildCount() - 1).findViewById(R.id.interact1List);
    }

    private static String titles(ListView list) {
        StringBuilder s = new StringBuilder();
        // Walks laid-out children, not adapter items, so only rows actually on screen are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(((TextView) list.getChildAt(i).findViewById(R.id.institutionTitle)).getText()).append(' ');
        }
        // trim drops the space appended after the last title.
        return s.toString().trim();
    }

    private static void waitForList(final Activity main, final int children) {
        waitFor("the institutions", () -> {
            ListView list = newestList(main);
            // The list is null-checked because the last child may not hold interact1List yet while
            // the tab is still being built.
            return list != null && list.getChildCount() == children;
        });
    }

    /** The discover tab's own view (the home tab has title buttons with the same ids). */
    private static View discover(Activity main) {
        // Searching from the pager's parent keeps the discover tab's titleLeft and titleRight
        // apart from the home tab's views with the same ids.
        return (View) main.findViewById(R.id.interactViewPager).getParent();
    }

    private String nextStarted() {
        // Consumes the next started intent and returns its class name, so each check sees a
        // separate tap's activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void discoverListsSortsSearchesAndOpensInstitutions() {
        // A stored position next to 小小艺术中心.
        UserInfoShare.setXY(context, 30.21f, 120.21f);
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_fl4);
        waitForList(main, 3);
        assertEquals("小小艺术中心 星光琴行 天籁音乐学校", titles(newestList(main)));

        // The banner carousel: two dots, and a tap opens the institution of the page shown.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.dotlay)).getChildCount());
        View banner = main.findViewById(R.id.viewpagerFirst);
        int page = ((ViewPager) banner).getCurrentItem();
        // A down and an up at the same point 50 ms apart make a tap on the banner's ViewPager.
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(InteractSecondDetailAty.class.getName(), nextStarted());
        // The two banner pages alternate, so an even current item maps to institution 1 and an odd
        // one to 2; page 4 gives 1, page 7 gives 2.
        assertEquals(page % 2 == 0 ? 1 : 2, UserInfoShare.getJoinId(context));

        // The sort popup: 星级最高 shows a new list sorted by rating, the old one hidden with its
        // banner stopped.
        Object old = ReflectionHelpers.getField(
                ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.viewpager), "mContent");
        discover(main).findViewById(R.id.titleLeft).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView sorts = (GridView) popup.findViewById(R.id.lvGroup_s);
        assertEquals("星级最高", sorts.getAdapter().getItem(1));
        // Position 1 of the sort grid is 星级最高; a null view is enough for performItemClick to call
        // the listener.
        sorts.performItemClick(null, 1, 1);
        waitFor("a second list", () -> ((ViewGroup) main.findViewById(R.id.interactViewPager)).getChildCount() == 2);
        waitForList(main, 3);
        assertEquals("星光琴行 天籁音乐学校 小小艺术中心", titles(newestList(main)));
        // The first child is the old list, which must now be hidden.
        assertFalse(((ViewGroup) main.findViewById(R.id.interactViewPager)).getChildAt(0).isShown());
        try {
            ((Timer) ReflectionHelpers.getField(old, "timer")).schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("the hidden list's banner timer still runs");
        } catch (IllegalStateException cancelled) {
        }

        // A row opens its institution's page.
        newestList(main).getChildAt(1).findViewById(R.id.institutionLayou).performClick();
        assertEquals(InteractSecondDetailAty.class.getName(), nextStarted());
        assertEquals(2, UserInfoShare.getJoinId(context));

        // The search button searches institutions.
        discover(main).findViewById(R.id.titleRight).performClick();
        assertEquals(SearchAty.class.getName(), nextStarted());
        // The search screen is told by type 3 in UserInfoShare to search institutions.
        assertEquals(3, UserInfoShare.getType(context));
    }

    /** The list shown last has this many rows. */
    private static void waitForRows(final Activity main, final int rows) {
        // Checks the adapter's count rather than laid-out children, so rows below the screen count
        // too.
        waitFor(rows + " rows", () -> newestList(main).getAdapter() != null && newestList(main).getAdapter().getCount() == rows);
    }

    /** Lets the requests with this path fail until the first failure has come back. */
    private static void failOnce(String path) {
        // Requests on this path fail only while the property is set; a second of wall time lets
        // the failing answer return before it is cleared.
        System.setProperty("server.fail", path);
        final long end = System.currentTimeMillis() + 1000;
        waitFor("the failure", () -> System.currentTimeMillis() > end);
        System.clearProperty("server.fail");
    }

    /** A finger drags the list shown last up and lets go; the list asks for more a moment later. */
    private static void pullUp(Activity main) {
        ViewGroup container = (ViewGroup) main.findViewById(R.id.interactViewPager);
        // The scroll content inside the last list's refresh layout is scrolled far past its end,
        // which clamps to the bottom, so the drag reads as a pull up.
        View layout = container.getChildAt(container.getChildCount() - 1).findViewById(R.id.refresh_view);
        ((ViewGroup) layout).getChildAt(0).scrollTo(0, 100000);
        long t = SystemClock.uptimeMillis();
        // The finger starts at y 400 and moves up 60 px in each of ten steps, ending at -200 where
        // it lifts: a 600 px drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, 400 - 60 * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, -200, 0));
        // 1100 ms of looper time lets the list's delayed load-more request go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void aFailedFirstListLoadsOnPullUpAndTheMatchListKeepsItsFirstPage() {
        UserInfoShare.setXY(context, 30.21f, 120.21f);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final Activity main = controller.get();
        click(main, R.id.main_fl4);
        // The first list load fails, so the three rows can only come from the pull up that
        // follows.
        failOnce("/v1/training");
        pullUp(main);
        waitForRows(main, 3);

        // The match list (the instrument popup, type 2): failed first, then loaded by a pull up;
        // after a further page the screen is left and shown again.
        Object discover = controller.get().getSupportFragmentManager().findFragmentById(R.id.viewpager);
        // The private type field is set to 2 so titleLeft opens the instrument popup of the match
        // list.
        ReflectionHelpers.setField(discover, "type", 2);
        discover(main).findViewById(R.id.titleLeft).performClick();
        final GridView instruments = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lvGroup);
        // The instrument grid is filled asynchronously, so the tap waits for its adapter.
        waitFor("the instruments", () -> instruments.getAdapter() != null);
        // The property is set before the tap so the match list's very first request already fails.
        System.setProperty("server.fail", "/v1/matchs");
        instruments.performItemClick(null, 0, 0);
        failOnce("/v1/matchs");
        // Shown once, the list was asked for once.
        int asked = 0;
        // Each logged request under this tag with /v1/matchs counts once; exactly one shows the
        // list was not asked for twice.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpUtilsHandler==>")) {
            asked += item.msg.contains("/v1/matchs") ? 1 : 0;
        }
        assertEquals(1, asked);
        pullUp(main);
        waitForRows(main, 2);
        pullUp(main);
        // The adapter shown before pause and resume is kept so the wait can tell when a new list
        // replaces it.
        final Object shown = newestList(main).getAdapter();
        controller.pause().resume();
        waitFor("the list again", () -> newestList(main).getAdapter() != shown);
        // After one more page was fetched, the list rebuilt on resume must hold only the first
        // page's two rows.
        assertEquals(2, newestList(main).getAdapter().getCount());
    }
}
