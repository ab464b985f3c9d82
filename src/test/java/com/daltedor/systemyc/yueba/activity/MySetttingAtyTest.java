/*
 * Robolectric tests for the settings screen that the 我的 tab's title-right button opens. Each test
 * logs in through openMyPage, reaches the screen with MyPageTestBase.open and then drives it by
 * taps and typed text. The tests check dialogs, toasts, started intents, values kept in
 * UserInfoShare, and the recorded requests that post(url) returns for a URL. They rely on
 * AppTestBase's shared context and its click, text, waitFor and waitForToast helpers.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.daltedor.systemyc.yueba.MainActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.RequestCode;
import com.daltedor.systemyc.yueba.util.UserInfoShare;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MySetttingAtyTest extends MyPageTestBase {

    /**
     * Polls until the assistant label reads exactly the expected string, which also serves as the
     * wait's label.
     */
    private static void waitForText(final MySetttingAty settings, final String expected) {
        waitFor(expected, new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(settings, R.id.imageviewf5));
            }
        });
    }

    /**
     * Broadcasts the push receive action to this package only, then idles the main looper so the
     * receiver has run before the test reads stored state.
     */
    private void push(String content) {
        context.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(context.getPackageName()).putExtra("content", content));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myAssistantIsShownCalledAndChangedByPhone() {
        MySetttingAty settings = open(openMyPage("13800000001", "小明"), R.id.titleRight, MySetttingAty.class);
        waitForText(settings, "李助理 13900000004");
        // This user is not an assistant, so the salesman query row stays hidden. Compare the next
        // test, which logs in with the assistant's own number.
        assertFalse(settings.findViewById(R.id.layout_salesman_query).isShown());

        click(settings, R.id.phoneLayout);
        // btn_1 dials the assistant's number without leaving the app's control: the test only
        // checks that an ACTION_DIAL intent for that number was started.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000004", dial.getDataString());

        click(settings, R.id.phoneLayout);
        // btn_2 opens a second dialog, so getLatestDialog now returns the phone-entry dialog
        // rather than the choice dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.phoneEdt)).setText("13800000002");
        change.findViewById(R.id.changeTv).performClick();
        // An unknown number only shows a toast and leaves the dialog open, so the same EditText is
        // reused for the second try.
        waitForToast("没有该助理，请重新输入电话");
        ((EditText) change.findViewById(R.id.phoneEdt)).setText("13900000007");
        change.findViewById(R.id.changeTv).performClick();
        waitForText(settings, "王助理 13900000007");
        assertFalse(change.isShowing());
        // The successful change closes the dialog, updates the label and sends the new number in
        // the mySalesman request for token t1.
        assertTrue(post("http://api.service.example/v1/personal/mySalesman.form?token=t1").contains("13900000007"));
    }

    @Test
    public void aSalesmanOpensTheSalesmanPage() {
        MySetttingAty settings = open(openMyPage("13900000004", "李助理"), R.id.titleRight, MySetttingAty.class);
        CustomWebViewActivity page = open(settings, R.id.layout_salesman_query, CustomWebViewActivity.class);
        assertEquals("业务员查询入口", text(page, R.id.title));
        assertEquals("http://api.service.example/v1/share/salesManIndex.form?randomId=4",
                shadowOf((WebView) page.findViewById(R.id.myWeb)).getLastLoadedUrl());
    }

    @Test
    public void pushUpdateShareHelpPagesAndFeedback() {
        MySetttingAty settings = open(openMyPage("13800000001", "小明"), R.id.titleRight, MySetttingAty.class);
        // Two taps bring the push switch back to where it started. In that state the "4,3" push
        // leaves the new id at 0. After a third tap the same payload stores 3.
        click(settings, R.id.setting_push);
        click(settings, R.id.setting_push);
        push("4,3");
        assertEquals(0, UserInfoShare.getNewId(context));
        click(settings, R.id.setting_push);
        push("4,3");
        assertEquals(3, UserInfoShare.getNewId(context));

        click(settings, R.id.updateLayout);
        waitForToast("当前已是最新版本");

        // Earlier steps may have queued started intents, so the queue is cleared to make
        // nextStarted return the share intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(settings, R.id.setting_share);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and its text is the part
        // checked.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("芋儿拍"));

        int[] entries = {R.id.teachLayout, R.id.problemLayout, R.id.aboutLayout};
        String[] titles = {"新手教程", "常见问题", "关于芋儿拍"};
        // Entry i opens SettingAty with titles[i] and page i+1. For example, problemLayout (i = 1)
        // must load problem2/2.form.
        for (int i = 0; i < 3; i++) {
            SettingAty page = open(settings, entries[i], SettingAty.class);
            assertEquals(titles[i], text(page, R.id.title));
            assertEquals("http://app-server.example/v1/share/problem2/" + (i + 1) + ".form",
                    shadowOf((WebView) page.findViewById(R.id.myWeb)).getLastLoadedUrl());
        }

        FeedbackMsgActivity feedback = open(settings, R.id.setting_opinion, FeedbackMsgActivity.class);
        click(feedback, R.id.feedback_send);
        // An empty feedback text gives only a toast. The text is set on the next line and sent on
        // the second tap.
        waitForToast("反馈内容不能为空");
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加古筝教程");
        click(feedback, R.id.feedback_send);
        waitForToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        assertTrue(post("http://api.service.example/state/feedback").contains("希望增加古筝教程"));
    }

    @Test
    public void loggingOutOpensLoginAndTheMainScreenShowsTheFirstTab() {
        final MainActivity main = openMyPage("13800000001", "小明");
        MySetttingAty settings = open(main, R.id.titleRight, MySetttingAty.class);
        // The main screen started settings for a result with RequestCode.RESTART; that request is
        // replayed at the end.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RequestCode.RESTART, request.requestCode);

        click(settings, R.id.exitInfo);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(UserInfoShare.isLogin(context));
        assertTrue(settings.isFinishing());

        // Hands the settings screen's result to the main screen, as the framework would on return,
        // so the main screen can rebuild itself for a logged-out user.
        shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        waitFor("the first tab", new Callable<Boolean>() {
            public Boolean call() {
                return shown(main.getWindow().getDecorView(), R.id.gridview) != null;
            }
        });
        // After the restart the first tab's grid is shown and the 我的 page's nickname view is no
        // longer shown.
        assertNull(shown(main.getWindow().getDecorView(), R.id.myNickName));
    }
}
