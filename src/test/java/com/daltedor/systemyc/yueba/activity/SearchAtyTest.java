package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.MainActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.Search;
import com.daltedor.systemyc.yueba.util.UserInfoShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the search screen in four modes, chosen by the UserInfoShare type that the opening screen
 * stores: 1 from home, 2 set directly, 4 from the school picker, plus institutions from the
 * discover tab. The tests cover hot words, typing hints, results, each mode's history, the toasts
 * when nothing is found, and the detail screen that a result opens. Values such as the join ids
 * and the histories are read back from UserInfoShare.
 */
public class SearchAtyTest extends AppTestBase {

    /**
     * Unlike MyPageTestBase's helper, this one also asserts which screen the intent starts.
     */
    private static Intent nextStarted(Class<?> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static AdapterView<?> list(Activity activity, int id) {
        return (AdapterView<?>) activity.findViewById(id);
    }

    /**
     * Polls until the list has an adapter with exactly count rows. The label of the wait is "count
     * rows".
     */
    private static void waitForCount(final Activity activity, final int id, final int count) {
        waitFor(count + " rows", () -> {
            AdapterView<?> view = list(activity, id);
            return view.getAdapter() != null && view.getAdapter().getCount() == count;
        });
    }

    /** Types into the search box, as the user does, and presses its search button. */
    private static void search(Activity search, String text) {
        ((EditText) search.findViewById(R.id.search_input)).setText(text);
        // The text is set directly, so no hints are waited for before the search runs.
        click(search, R.id.search_button);
    }

    /** Opens the search and waits for its hot words. */
    private static SearchAty open(Intent intent, int hotWords) {
        SearchAty search = Robolectric.buildActivity(SearchAty.class, intent).setup().get();
        waitForCount(search, R.id.search_gridView, hotWords);
        return search;
    }

    /** The histories as MainActivity's first run leaves them. */
    private void seedHistories() {
        // The same one-entry list is written to all three stored histories.
        ArrayList<String> first = new ArrayList<String>();
        first.add("");
        UserInfoShare.write(context, first);
        UserInfoShare.writeMatch(context, first);
        UserInfoShare.writeInstution(context, first);
    }

    @Test
    public void institutionsFromDiscoverWithHintsResultsAndHistory() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<String> old = new ArrayList<String>();
        // Eleven old entries are stored. The history shows 10 of them, starting at 旧搜索2, so the
        // oldest one is dropped.
        for (int i = 1; i <= 11; i++) {
            old.add("旧搜索" + i);
        }
        UserInfoShare.writeInstution(context, old);
        click(main, R.id.main_fl4);
        waitFor("discover", () -> main.findViewById(R.id.interactViewPager) != null);
        View discover = (View) main.findViewById(R.id.interactViewPager).getParent();
        discover.findViewById(R.id.titleRight).performClick();
        // The institution search opens with 3 hot words.
        SearchAty search = open(nextStarted(SearchAty.class), 3);
        assertEquals("星光琴行", ((Search) list(search, R.id.search_gridView).getAdapter().getItem(0)).title);
        assertEquals(10, list(search, R.id.history_gridView).getAdapter().getCount());
        assertEquals("旧搜索2", list(search, R.id.history_gridView).getAdapter().getItem(0));

        // Hints while typing; a picked hint is searched.
        ((EditText) search.findViewById(R.id.search_input)).setText("天");
        waitForCount(search, R.id.search_tips, 1);
        assertEquals("天籁音乐学校", list(search, R.id.search_tips).getAdapter().getItem(0));
        list(search, R.id.search_tips).performItemClick(null, 0, 0);
        waitForCount(search, R.id.searchListView, 1);
        // While results are shown, the bottom section (the hot words and the history) is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.search_bottom).getVisibility());
        list(search, R.id.searchListView).performItemClick(null, 0, 0);
        nextStarted(InteractSecondDetailAty.class);
        // Opening the institution's details stores its id, 2, as the join id.
        assertEquals(2, UserInfoShare.getJoinId(context));

        search(search, "没有这家");
        waitForToast("暂无该机构，请重新搜索");

        // The history keeps the newest 10, and a tap searches again.
        SearchAty again = open(new Intent(), 3);
        AdapterView<?> history = list(again, R.id.history_gridView);
        assertEquals(10, history.getAdapter().getCount());
        assertEquals("天籁音乐学校", history.getAdapter().getItem(8));
        history.performItemClick(null, 8, 8);
        waitForCount(again, R.id.searchListView, 1);
    }

    @Test
    public void worksFromHome() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.titleRight);
        // The home screen's search button stores type 1 (works) before starting the search.
        assertEquals(1, UserInfoShare.getType(context));
        final SearchAty search = open(nextStarted(SearchAty.class), 5);
        assertEquals("小星星", ((Search) list(search, R.id.search_gridView).getAdapter().getItem(0)).title);

        // Hints read "title- nickname"; the title alone is searched.
        ((EditText) search.findViewById(R.id.search_input)).setText("卡");
        waitForCount(search, R.id.search_tips, 1);
        assertEquals("卡农- 小李", list(search, R.id.search_tips).getAdapter().getItem(0));
        list(search, R.id.search_tips).performItemClick(null, 0, 0);
        waitForCount(search, R.id.searchListView, 1);
        list(search, R.id.searchListView).performItemClick(null, 0, 0);
        // A work result opens WorkDetailActivity with the work's id, 6, as "id".
        assertEquals(6, nextStarted(WorkDetailActivity.class).getIntExtra("id", 0));

        search(search, "没有的歌");
        waitForToast("暂无该作品，请重新搜索");
    }

    @Test
    public void matchesWhenSet() {
        seedHistories();
        // Type 2 opens the match search, which has 2 hot words.
        UserInfoShare.setType(context, 2);
        SearchAty search = open(new Intent(), 2);
        search(search, "小提琴");
        waitForCount(search, R.id.searchListView, 1);
        list(search, R.id.searchListView).performItemClick(null, 0, 0);
        nextStarted(InteractFirstDetailAty.class);
        assertEquals(2, UserInfoShare.getJoinId(context));

        search(search, "没有的比赛");
        waitForToast("暂无该比赛，请重新搜索");
    }

    @Test
    public void aSchoolFoundWhileEditingTheProfileIsHandedBack() {
        seedHistories();
        loginAs("13800000001");
        ActivityController<ChangeInfoAty> edit = Robolectric.buildActivity(ChangeInfoAty.class).setup();
        final ChangeInfoAty profile = edit.get();
        waitFor("the profile", () -> "星光琴行".equals(text(profile, R.id.info_school)));
        click(profile, R.id.infolayout5);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_change_organization).performClick();
        Activity schools = Robolectric.buildActivity(SelectSchoolAty.class, nextStarted(SelectSchoolAty.class)).setup().get();
        // The profile is paused and stopped while the school picker covers it, so that the later
        // newIntent, start and resume follow the framework's order.
        edit.pause().stop();
        click(schools, R.id.titleRight);
        // The school picker stores type 4 before opening the search.
        assertEquals(4, UserInfoShare.getType(context));
        SearchAty search = open(nextStarted(SearchAty.class), 3);
        search(search, "天籁");
        waitForCount(search, R.id.searchListView, 1);
        list(search, R.id.searchListView).performItemClick(null, 0, 0);

        // Android brings the profile screen back (clearing the screens above it) and resumes it.
        Intent back = nextStarted(ChangeInfoAty.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // Delivers the returned intent to the existing profile instance and brings it back to the
        // foreground.
        edit.newIntent(back).start().resume();
        waitFor("the school", () -> "天籁音乐学校".equals(text(profile, R.id.info_school)));
        // After the school is handed back, the stored search join id is back at 0.
        assertEquals(0, UserInfoShare.getSearchJoinId(context));
    }
}
