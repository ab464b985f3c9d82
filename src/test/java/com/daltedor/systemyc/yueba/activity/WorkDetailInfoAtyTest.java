/*
 * Tests WorkDetailInfoAty, which shows one author's profile and works. Nine works, w1 to w9, are
 * first posted for token t3, so the first page must hold ten and a pull-up must add an eleventh.
 * One test checks the profile fields, following, the big-head dialog and opening a work's page.
 * The other makes the userdate request fail, then loads pages through the screen's listener with a
 * failure in between. The paging helpers come from WorkDetailActivityTest and FollowsTest.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.zhidingyu.BigHeadDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static com.daltedor.systemyc.yueba.activity.FollowsTest.loadMore;
import static com.daltedor.systemyc.yueba.activity.FollowsTest.settle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkDetailInfoAtyTest extends AppTestBase {

    @Test
    public void anAuthorsPageShowsHimAndHisWorksMoreOnScrollFollowsAndOpensHeadAndWork() {
        for (int i = 1; i <= 9; i++) {
            post("http://api.server.example/v1/hot/publishedWorks1.form?token=t3&title=w" + i
                    + "&desc=d" + i + "&instrumenttypeid=2&videoUrl=http://yizan.s.qupai.me/v/w3.mp4&faceImg=http://yizan.s.qupai.me/v/w3.jpg");
        }
        loginAs("13800000002");
        final WorkDetailInfoAty a = Robolectric.buildActivity(WorkDetailInfoAty.class,
                new Intent(context, WorkDetailInfoAty.class).putExtra("workUserId", 3)).setup().get();
        final ListView works = (ListView) a.findViewById(R.id.myWorkDetailList);
        // Waiting for exactly ten items pins the first page's size before the pull-up.
        waitFor("the author's works", () -> works.getAdapter() != null && works.getAdapter().getCount() == 10);
        assertEquals("小李", text(a, R.id.myNickName));
        assertEquals("爱拉琴", text(a, R.id.myDesc));
        assertEquals("天籁音乐学校", text(a, R.id.myInstitu));
        assertEquals("关注", text(a, R.id.fouceCBtInfo));
        View first = works.getAdapter().getView(0, null, works);
        // The newest work, w9, must head the list.
        assertEquals("w9", ((TextView) first.findViewById(R.id.workName)).getText().toString());

        WorkDetailActivityTest.pullUp((ViewGroup) a.findViewById(R.id.refresh_view));
        waitFor("the next page", () -> works.getAdapter().getCount() == 11);
        View last = works.getAdapter().getView(10, null, works);
        // The item at position 10 must show its reward as 奖励：2.0.
        assertEquals("奖励：2.0", ((TextView) last.findViewById(R.id.workPraise)).getText().toString());

        click(a, R.id.fouceCBtInfo);
        waitFor("followed", () -> "已关注".equals(text(a, R.id.fouceCBtInfo)));
        // Queried as user 2 for user 3, the profile data must report oron 1 after the follow.
        assertTrue(post("http://api.example/v1/yueba/userdate.form?id=3&pageNow=1&userid=2").contains("\"oron\":1"));

        click(a, R.id.myFaceImg);
        Dialog head = ShadowDialog.getLatestDialog();
        // The head tap must show a BigHeadDialog; once pb_load is GONE, the picture view must hold
        // a drawable.
        assertTrue(head instanceof BigHeadDialog && head.isShowing());
        waitFor("the head picture", () -> head.findViewById(R.id.pb_load).getVisibility() == View.GONE);
        assertNotNull(((ImageView) head.findViewById(R.id.iv_bighead)).getDrawable());

        // Position 1 holds w8, so the work page it opens must show d8.
        works.performItemClick(works.getChildAt(1), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WorkDetailActivity.class.getName(), next.getComponent().getClassName());
        final WorkDetailActivity page = Robolectric.buildActivity(WorkDetailActivity.class, next).setup().get();
        waitFor("the work's page", () -> "d8".equals(text(page, R.id.desc)));
    }

    @Test
    public void afterAFailedLoadTheInstituteDoesNothingAndPullsUpBringTheFirstThenAFailedPage() {
        for (int i = 1; i <= 9; i++) {
            post("http://api.server.example/v1/hot/publishedWorks1.form?token=t3&title=w" + i
                    + "&desc=d" + i + "&instrumenttypeid=2&videoUrl=http://yizan.s.qupai.me/v/w3.mp4&faceImg=http://yizan.s.qupai.me/v/w3.jpg");
        }
        loginAs("13800000002");
        // While userdate fails, tapping the institute must start nothing; settle runs before the
        // property is cleared.
        System.setProperty("server.fail", "userdate");
        final WorkDetailInfoAty a = Robolectric.buildActivity(WorkDetailInfoAty.class,
                new Intent(context, WorkDetailInfoAty.class).putExtra("workUserId", 3)).setup().get();
        click(a, R.id.myInstitu);
        assertNull(shadowOf(a).getNextStartedActivity());
        settle();
        System.clearProperty("server.fail");
        final ListView works = (ListView) a.findViewById(R.id.myWorkDetailList);
        // Loads through the screen's listener rather than a drag; with the failure cleared, the
        // first ten works and the nickname must arrive.
        loadMore(a, a.listener::onLoadMore);
        waitFor("the author's works", () -> works.getAdapter() != null && works.getAdapter().getCount() == 10);
        assertEquals("小李", text(a, R.id.myNickName));

        // A failing load-more followed by a successful one must still reach 11 items, so the
        // failed page is requested again.
        System.setProperty("server.fail", "userdate");
        loadMore(a, a.listener::onLoadMore);
        settle();
        System.clearProperty("server.fail");
        loadMore(a, a.listener::onLoadMore);
        waitFor("the next page", () -> works.getAdapter().getCount() == 11);
    }
}
