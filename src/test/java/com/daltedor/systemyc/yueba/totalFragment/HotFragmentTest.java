/*
 * Robolectric tests that drive the main screen's hot tab against the test server, using
 * AppTestBase's post, waitFor, click and loginAs helpers. The first test logs in as user 1, opens
 * the tab and waits until the pager holds one page per hot work. It then plays, unfollows and
 * follows again, shares, rewards and opens the recommendation screen, checking each effect in the
 * views and by re-reading the work from the server with firstHot. The second test taps next before
 * the list has arrived and destroys that screen early. It then starts offline with the requests
 * matching /v/w failing, and checks that the tab shown again online still pages and that no thread
 * ended with an uncaught exception.
 */
package com.daltedor.systemyc.yueba.totalFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.MainActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.activity.LoginActivity;
import com.daltedor.systemyc.yueba.activity.PraiseAty;
import com.daltedor.systemyc.yueba.activity.RecommendedAty;
import com.daltedor.systemyc.yueba.adapter.HotPagerAdapter;
import com.daltedor.systemyc.yueba.entity.Hot;
import com.daltedor.systemyc.yueba.entity.HotClass;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import tcking.github.com.giraffeplayer.GiraffePlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HotFragmentTest extends AppTestBase {
    /**
     * Assigned inside the tests' waits, so page() and the later assertions use the pager found
     * once its adapter holds three pages.
     */
    private ViewPager pager;

    /** The first hot work as the server now holds it, seen by user 1. */
    private static Hot firstHot() {
        // Asks for page 1 of the push list with token t1, parses the answer into HotClass with
        // Gson and takes the first work, so each call reflects what earlier taps changed on the
        // server.
        return new Gson().fromJson(post("http://api.server.example/v1/hot/push.form?pageNow=1&token=t1"), HotClass.class).list.get(0);
    }

    private View page(int position) {
        // Gets the page's fragment from the HotPagerAdapter and returns that fragment's view, in
        // which the page's own widgets are then looked up.
        return ((HotPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /**
     * Searches one page's view rather than the whole activity, because every pager page carries
     * widgets with the same ids.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void waitForText(final View page, final int id, final String text) {
        // Polls until the widget in that page shows the expected text; the text also serves as the
        // wait's description.
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(page, id));
            }
        });
    }

    private static Intent tapped(View view) {
        // performClick runs the listener at once; the application shadow then hands out the intent
        // it started, or null if the tap started nothing, which the check at the end of the first
        // test relies on.
        view.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void hotVideosShowPlayFollowShareRewardAndTheirReason() {
        // Logs in as user 1 before the main screen is built, so the tab's first requests already
        // carry this user's token.
        loginAs("13800000001");
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_fl2);
        // The pager is read inside the wait because its adapter is only set once the server's
        // answer has arrived.
        waitFor("one page per hot work", new Callable<Boolean>() {
            public Boolean call() {
                pager = (ViewPager) main.findViewById(R.id.hotViewPager);
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
            }
        });
        final View first = page(0);
        // The page's texts fill in asynchronously; waiting for the nickname means the other fields
        // asserted next have arrived as well.
        waitForText(first, R.id.mNickNameHot, "小红");
        assertEquals("送给孩子们的小星星变奏曲", text(first, R.id.descHot));
        assertEquals("星光琴行", text(first, R.id.mInstituteHot));
        assertEquals("已关注", text(first, R.id.fouceBtHot));
        // The cover is loaded into playBg separately from the texts, so it gets its own wait.
        waitFor("the cover", new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) first.findViewById(R.id.playBg)).getDrawable() != null;
            }
        });

        first.findViewById(R.id.playImg).performClick();
        // Tapping play hides the cover and the speed label synchronously, before any playback has
        // begun.
        assertEquals(View.GONE, first.findViewById(R.id.playBg).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_speed).getVisibility());

        // Unfollow, then follow again, on the server.
        first.findViewById(R.id.fouceBtHot).performClick();
        waitForText(first, R.id.fouceBtHot, "关注");
        // Read back from the server, a focus of 0 confirms the unfollow was stored and not only
        // shown.
        assertEquals(0, firstHot().focus);
        first.findViewById(R.id.fouceBtHot).performClick();
        waitForText(first, R.id.fouceBtHot, "已关注");
        assertEquals(1, firstHot().focus);

        // Sharing goes to the share chooser and counts on the server.
        assertEquals(Intent.ACTION_CHOOSER, tapped(first.findViewById(R.id.imgBtn_share)).getAction());
        // The share is counted by a request sent after the chooser starts, so the server's count
        // is polled rather than checked once.
        waitFor("the share counted", new Callable<Boolean>() {
            public Boolean call() {
                return firstHot().shares == 2;
            }
        });

        Intent open = tapped(first.findViewById(R.id.imgBtn_prise));
        assertEquals(PraiseAty.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("workId", 0));
        // Besides opening PraiseAty for work 1, the reward tap stores pay type 1 in UserInfoShare.
        assertEquals(1, UserInfoShare.getPayType(context));

        // The reason: the recommendation page and the strip of related videos, one of them played.
        open = tapped(first.findViewById(R.id.mReasonHot));
        assertEquals(RecommendedAty.class.getName(), open.getComponent().getClassName());
        // The recommendation screen is built from the intent the tap produced, so it receives
        // exactly those extras.
        final Activity reason = Robolectric.buildActivity(RecommendedAty.class, open).setup().get();
        assertEquals("http://api.app.example/v1/hot/details/1.form",
                shadowOf((android.webkit.WebView) reason.findViewById(R.id.hotWebview)).getLastLoadedUrl());
        final AdapterView<?> strip = (AdapterView<?>) reason.findViewById(R.id.hotHorizontalListView);
        waitFor("the related videos", new Callable<Boolean>() {
            public Boolean call() {
                // More than one laid-out child is needed because the tap below uses getChildAt(1),
                // the second related video.
                return strip.getAdapter() != null && strip.getAdapter().getCount() == 3 && strip.getChildCount() > 1;
            }
        });
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        assertEquals(View.GONE, reason.findViewById(R.id.playBgImg).getVisibility());
        assertEquals(View.GONE, reason.findViewById(R.id.tv_speed).getVisibility());
        // paused on the player's controls, the play button resumes the video tapped, not the first
        GiraffePlayer player = ReflectionHelpers.getField(reason, "player");
        String tapped = ReflectionHelpers.getField(player, "url");
        player.pause();
        // After the pause the play button must resume the same url, which the final equality
        // checks.
        reason.findViewById(R.id.playImg).performClick();
        assertTrue(player.isPlaying());
        assertEquals(tapped, ReflectionHelpers.getField(player, "url"));

        // Next moves on to 梁祝 (no reason) and hides itself on the last page.
        click(main, R.id.nextBtn);
        // Each next tap advances the pager by one page: 0 to 1 here, 1 to 2 below, where the
        // button is hidden.
        assertEquals(1, pager.getCurrentItem());
        waitForText(page(1), R.id.descHot, "小提琴独奏");
        assertEquals(View.GONE, page(1).findViewById(R.id.mReasonHot).getVisibility());
        click(main, R.id.nextBtn);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.nextBtn).getVisibility());

        // Logged out, following asks for a login.
        UserInfoShare.cancleLogin(context);
        waitForText(page(2), R.id.mNickNameHot, "小红");
        open = tapped(page(2).findViewById(R.id.fouceBtHot));
        assertNotNull(open);
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void nextBeforeTheAnswerLeavingEarlyAndAnOfflineStartKeepTheTabWorking() {
        loginAs("13800000001");
        // Next is tapped before the answer, and the screen is left before it arrives.
        ActivityController<MainActivity> early = Robolectric.buildActivity(MainActivity.class).setup();
        click(early.get(), R.id.main_fl2);
        // Commits the tab's fragment transaction now, so next is tapped on the tab before any
        // answer has come.
        early.get().getSupportFragmentManager().executePendingTransactions();
        click(early.get(), R.id.nextBtn);
        early.pause().stop().destroy();
        // Lets a second of wall time pass so the answer reaches the destroyed screen; the wait is
        // used only as a timed sleep.
        final long end = System.currentTimeMillis() + 1000;
        waitFor("the answer", new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });

        // Started offline, the tab shown again online gets its pages and its next button; covers
        // that fail to download are not kept.
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Any thread's uncaught exception is caught into crash[0], the old handler is put back at
        // the end, and crash[0] must then be null.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        System.setProperty("server.fail", "/v/w");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network info is saved and set to null, so the screen starts as if offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_fl2);
        shadowOf(Looper.getMainLooper()).idle();
        // With the network back, switching to the first tab and again to the hot tab shows the tab
        // once more, which must now load.
        shadowOf(cm).setActiveNetworkInfo(online);
        click(main, R.id.main_fl1);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.main_fl2);
        waitFor("one page per hot work", new Callable<Boolean>() {
            public Boolean call() {
                pager = (ViewPager) main.findViewById(R.id.hotViewPager);
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
            }
        });
        click(main, R.id.nextBtn);
        assertEquals(1, pager.getCurrentItem());
        // Jumping straight to the last page must hide next as the tap did in the first test.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, main.findViewById(R.id.nextBtn).getVisibility());
        waitForText(page(2), R.id.mNickNameHot, "小红");
        final long end2 = System.currentTimeMillis() + 1000;
        // A further second lets the failing cover downloads end before the crash check.
        waitFor("the covers", () -> System.currentTimeMillis() > end2);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertNull(crash[0]);
    }
}
