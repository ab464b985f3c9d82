/*
 * Tests the message screens reached from the my page: new followers with follow-back, notices that
 * open a web page, and the comment list with replies, deletions and paging. It reuses
 * FollowsTest's helpers. comments waits on the expandable adapter's group count, on the reply
 * count of group 0, and on the rows being shown. latestComments reads the server's list so each
 * change can be confirmed there too.
 */
package com.daltedor.systemyc.yueba.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.adapter.InfoMsgCommentAdatper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.daltedor.systemyc.yueba.activity.FollowsTest.loadMore;
import static com.daltedor.systemyc.yueba.activity.FollowsTest.openFailing;
import static com.daltedor.systemyc.yueba.activity.FollowsTest.row;
import static com.daltedor.systemyc.yueba.activity.FollowsTest.settle;
import static com.daltedor.systemyc.yueba.activity.FollowsTest.rowText;
import static com.daltedor.systemyc.yueba.activity.FollowsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends MyPageTestBase {

    /**
     * Logs in through openMyPage, then opens the messages screen from the my page's title-left
     * button.
     */
    private MyMessageAty openMessages(String phone, String name) {
        return open(openMyPage(phone, name), R.id.titleLeft, MyMessageAty.class);
    }

    /** Waits until the comments hold this many groups, group 0 has this many replies, and they are shown. */
    private static InfoMsgCommentAdatper comments(final ExpandableListView list, final int groups, final int replies) {
        // Replies are counted for group 0 only. Requiring more visible rows than replies means the
        // group row and its replies have been laid out; for example, one reply needs at least two
        // rows.
        waitFor(groups + " comments", new Callable<Boolean>() {
            public Boolean call() {
                InfoMsgCommentAdatper adapter = (InfoMsgCommentAdatper) list.getExpandableListAdapter();
                return adapter != null && adapter.getGroupCount() == groups && adapter.getChildrenCount(0) == replies
                        && list.getChildCount() > replies;
            }
        });
        return (InfoMsgCommentAdatper) list.getExpandableListAdapter();
    }

    private static String shownText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps row n of the list and 删除 in the dialog it opens. */
    private static void delete(ExpandableListView list, int n) {
        // Clicks by flat position, so n counts group rows and shown replies together; the dialog
        // that opens holds the delete button.
        list.performItemClick(list.getChildAt(n), n, list.getItemIdAtPosition(n));
        ShadowDialog.getLatestDialog().findViewById(R.id.deteleBtn).performClick();
    }

    private static String latestComments(int page) {
        return post("http://api.service.example/v1/personal/latestcomments.form?token=t1&pageNow=" + page);
    }

    @Test
    public void newFollowersWithFollowBackAndNotices() {
        MyMessageAty messages = openMessages("13800000002", "小红");
        ListView fans = rows(open(messages, R.id.message_attention, MessageListAty.class), R.id.messageList, 3);
        assertEquals("老王", rowText(fans, 0, R.id.nickName));
        row(fans, 0, R.id.fouceBt).performClick();
        assertEquals("取消关注", rowText(fans, 0, R.id.fouceBt));
        waitFor("老王 followed back", new Callable<Boolean>() {
            public Boolean call() {
                return post("http://service.example/v1/personal/paattlist.form?pageNow=1&token=t2").contains("\"focuser\":5");
            }
        });

        ListView notices = rows(open(messages, R.id.message_notice, MessageNewSAty.class), R.id.message_new, 2);
        assertEquals("教员通知", rowText(notices, 0, R.id.message_news_title));
        row(notices, 0, R.id.newLayout).performClick();
        NewMessageAty notice = Robolectric.buildActivity(NewMessageAty.class, nextStarted()).setup().get();
        assertEquals("http://api.app.example/v1/share/informdetails.form?id=3",
                shadowOf((WebView) notice.findViewById(R.id.myWeb)).getLastLoadedUrl());
    }

    @Test
    public void aReplyToACommentOnMyWorkThenDeletingTheReplyAndTheComment() {
        MessageCommentAyt screen = open(openMessages("13800000001", "小明"), R.id.message_comments, MessageCommentAyt.class);
        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.msgCommentList);
        // The first page holds ten comments, newest first, and none of them has a reply yet.
        comments(list, 10, 0);
        assertEquals("第十条评论", shownText(list.getChildAt(0), R.id.cContent));

        // Replying to group 0 adds a child to it, and that child is shown at flat position 1, just
        // under its comment.
        list.getChildAt(0).findViewById(R.id.tCommentBt).performClick();
        ((EditText) screen.findViewById(R.id.commentEdt)).setText("谢谢你的支持");
        click(screen, R.id.sendCommentBt);
        InfoMsgCommentAdatper adapter = comments(list, 10, 1);
        assertEquals("谢谢你的支持", shownText(list.getChildAt(1), R.id.cContent));
        // The next assert checks that the reply still shows the replier's name after group 1 has
        // been bound in between.
        adapter.getGroupView(1, false, null, list); // scrolling up binds the comment below before the reply
        assertEquals("小红:", shownText(adapter.getChildView(0, 0, true, null, list), R.id.cInstituteName));
        assertTrue(latestComments(1).contains("谢谢你的支持"));

        // Flat position 1 is the reply. Deleting it leaves ten groups with no replies, and the
        // server no longer has it.
        delete(list, 1);
        comments(list, 10, 0);
        assertFalse(latestComments(1).contains("谢谢你的支持"));

        // Deleting a comment reloads the list with a new adapter. The wait is on the adapter's
        // identity because the count stays at ten as the next comment moves up, so waiting on the
        // count would pass at once.
        delete(list, 0);
        final InfoMsgCommentAdatper before = (InfoMsgCommentAdatper) list.getExpandableListAdapter();
        waitFor("the comments reloaded", new Callable<Boolean>() {
            public Boolean call() {
                return list.getExpandableListAdapter() != before;
            }
        });
        assertEquals("收藏了", comments(list, 10, 0).getGroup(0).content);
        assertFalse(latestComments(1).contains("第十条评论"));
    }

    @Test
    public void loadingMoreCommentsAppendsTheNextPage() {
        MessageCommentAyt screen = open(openMessages("13800000001", "小明"), R.id.message_comments, MessageCommentAyt.class);
        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.msgCommentList);
        comments(list, 10, 0);

        // Go to the end, then pull the list up past it.
        waitFor("the end of the list", new Callable<Boolean>() {
            public Boolean call() {
                list.setSelection(list.getCount() - 1);
                return !list.canScrollVertically(1);
            }
        });
        View pull = screen.findViewById(R.id.refresh_view);
        long t = SystemClock.uptimeMillis();
        // A drag from y = 600 to y = 100 on the refresh view pulls the list up 500 px past its
        // end. The second of looper time that follows lets the delayed load run.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Page two adds one comment after the first ten: index 0 is unchanged, and the new one at
        // index 10 already carries a reply.
        InfoMsgCommentAdatper adapter = comments(list, 11, 0);
        assertEquals("第十条评论", adapter.getGroup(0).content);
        assertEquals("弹得不错，注意节奏", adapter.getGroup(10).content);
        assertEquals("谢谢老师", adapter.getChild(10, 0).content);
    }

    @Test
    public void commentsAfterAFailedFirstLoadAFailedPageAndAReplyFromPageTwo() {
        loginAs("13800000001");
        // The first load fails, so the first pull must bring page one.
        MessageCommentAyt screen = openFailing(MessageCommentAyt.class, "latestcomments");
        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.msgCommentList);
        loadMore(screen, screen.listener::onLoadMore);
        comments(list, 10, 0);

        // The second page fails, then comes on the next pull.
        System.setProperty("server.fail", "latestcomments");
        loadMore(screen, screen.listener::onLoadMore);
        settle();
        System.clearProperty("server.fail");
        loadMore(screen, screen.listener::onLoadMore);
        assertEquals("弹得不错，注意节奏", comments(list, 11, 0).getGroup(10).content);

        // A reply reloads the list from its first page.
        list.getChildAt(0).findViewById(R.id.tCommentBt).performClick();
        ((EditText) screen.findViewById(R.id.commentEdt)).setText("谢谢你的支持");
        click(screen, R.id.sendCommentBt);
        assertEquals("第十条评论", comments(list, 10, 1).getGroup(0).content);
    }
}
