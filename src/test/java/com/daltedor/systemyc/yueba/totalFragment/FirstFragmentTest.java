package com.daltedor.systemyc.yueba.totalFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.MainActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.activity.CustomWebViewActivity;
import com.daltedor.systemyc.yueba.activity.InteractSecondDetailAty;
import com.daltedor.systemyc.yueba.activity.WorkDetailActivity;
import com.daltedor.systemyc.yueba.activity.WorkDetailInfoAty;
import com.daltedor.systemyc.yueba.entity.Instrument;
import com.daltedor.systemyc.yueba.entity.Works;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.zhidingyu.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FirstFragmentTest extends AppTestBase {
    private Activity main;

    /** A work of user 3 on 古筝 (instrument 3), published on the server. */
    private static void publish(String title) {
        post("http://api.server.example/v1/hot/publishedWorks1.form?token=t3&instrumenttypeid=3&desc=d&title=" + title);
    }

    private ListAdapter grid() {
        return ((GridView) main.findViewById(R.id.gridview)).getAdapter();
    }

    private void waitForGrid(final int count) {
        waitFor(count + " works in the grid", new Callable<Boolean>() {
            public Boolean call() {
                return grid() != null && grid().getCount() == count;
            }
        });
    }

    private void waitForHeader(final String title) {
        waitFor("header " + title, new Callable<Boolean>() {
            public Boolean call() {
                return title.equals(text(main, R.id.ftitle));
            }
        });
    }

    private void choose(int position) {
        HorizontalListView strip = (HorizontalListView) main.findViewById(R.id.instrumentList);
        strip.performItemClick(strip.getChildAt(position - strip.getFirstVisiblePosition()), position, position);
    }

    /** A finger drags the pull layout by dy pixels (down when positive) and lets go. */
    private void pull(float dy) {
        View layout = main.findViewById(R.id.refresh_view);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        // The feed sends its load-more request after a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private Intent tapped(View view) {
        view.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theHomeFeedShowsPagesFiltersAndOpensTheServersWorks() {
        for (int i = 1; i <= 16; i++) {
            publish("etude" + i);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 23 works: the first of page 1 (21) fills the header, 20 the grid.
        waitForGrid(20);
        assertEquals("小星星", text(main, R.id.ftitle));
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_mainFragment_head_range_icon).getVisibility());
        ListAdapter strip = ((HorizontalListView) main.findViewById(R.id.instrumentList)).getAdapter();
        String titles = "";
        for (int i = 0; i < strip.getCount(); i++) {
            titles += ((Instrument) strip.getItem(i)).title + " ";
        }
        assertEquals("热门 最新 钢琴 小提琴 古筝 吉他 ", titles);

        // The header work (1, by user 2 of 星光琴行) and the first grid work (卡农: 6, by user 3).
        Intent open = tapped(main.findViewById(R.id.fworksImg));
        assertEquals(WorkDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("id", 0));
        assertEquals(2, tapped(main.findViewById(R.id.fheadImg)).getIntExtra("workUserId", 0));
        assertEquals(InteractSecondDetailAty.class.getName(), tapped(main.findViewById(R.id.finstitute)).getComponent().getClassName());
        assertEquals(1, UserInfoShare.getJoinId(context));
        GridView gridView = (GridView) main.findViewById(R.id.gridview);
        View row = gridView.getChildAt(0);
        // the fourth work, ranked after the third, shows no badge, also in a row reused from the first
        assertEquals(View.GONE, grid().getView(2, grid().getView(0, null, gridView), gridView).findViewById(R.id.img_ranking).getVisibility());
        assertEquals(6, tapped(row.findViewById(R.id.worksImgLayout)).getIntExtra("id", 0));
        open = tapped(row.findViewById(R.id.headImg));
        assertEquals(WorkDetailInfoAty.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("workUserId", 0));

        // Pulled up at the bottom: page 2 adds both of its works.
        ((ScrollView) main.findViewById(R.id.scrollview)).fullScroll(View.FOCUS_DOWN);
        pull(-600);
        waitForGrid(22);
        assertEquals("etude16", ((Works) grid().getItem(21)).title);

        // 吉他 has one work on the server: it fills the header, the grid is empty.
        choose(5);
        waitForHeader("天空之城");
        assertEquals(0, grid().getCount());

        // 最新: the newest work first, no rank icons; a pull down shows a work published since.
        choose(1);
        waitForHeader("etude16");
        assertEquals(View.GONE, main.findViewById(R.id.img_mainFragment_head_range_icon).getVisibility());
        assertEquals(View.GONE, ((GridView) main.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.img_ranking).getVisibility());
        publish("etude17");
        ((ScrollView) main.findViewById(R.id.scrollview)).fullScroll(View.FOCUS_UP);
        pull(600);
        waitForHeader("etude17");

        // 钢琴 opens with the card of its match on sale, above its three works.
        choose(2);
        waitForGrid(3);
        assertEquals("春季少儿钢琴大赛", text(main, R.id.tv_activity_name));
        assertEquals("参赛人数：1", text(main, R.id.tv_activity_peoples_num));
        open = tapped(main.findViewById(R.id.layout_activity));
        assertEquals(CustomWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://api.example/v1/share/event_details/1.form", open.getStringExtra("loadUrl"));
    }

    /** Lets the feed's requests fail on the server until the failure shows. */
    private static void failing() {
        ShadowToast.reset();
        System.setProperty("server.fail", "getYuebaListActivity");
    }

    private static void failed() {
        waitFor("the failure", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        System.clearProperty("server.fail");
    }

    @Test
    public void failedLoadsEndTheirIndicatorAndAreLoadedAgain() {
        for (int i = 1; i <= 16; i++) {
            publish("etude" + i);
        }
        // The first load fails: a pull up then loads the first page.
        failing();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        failed();
        pull(-600);
        waitForGrid(20);

        // A failed page 2 is asked for again by the next pull up.
        ((ScrollView) main.findViewById(R.id.scrollview)).fullScroll(View.FOCUS_DOWN);
        failing();
        pull(-600);
        failed();
        pull(-600);
        waitForGrid(22);

        // A failed refresh closes its header.
        ((ScrollView) main.findViewById(R.id.scrollview)).fullScroll(View.FOCUS_UP);
        failing();
        pull(600);
        failed();
        assertEquals("下拉刷新", ((TextView) ((ViewGroup) main.findViewById(R.id.refresh_view)).getChildAt(1)).getText().toString());
    }
}
