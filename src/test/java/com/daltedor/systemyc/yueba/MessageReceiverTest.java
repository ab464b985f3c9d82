/*
 * Checks how a clicked push notification is routed. The test broadcasts the push receiver's action
 * with a content extra and looks at which screen the app starts. When the main screen is already
 * running, the detail screen opens directly, and the content's two numbers are read back from
 * UserInfoShare. When the main screen is not running, it opens first and starts the detail screen
 * itself. A content without numbers still opens the main screen.
 */
package com.daltedor.systemyc.yueba;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.daltedor.systemyc.yueba.activity.InteractFirstDetailAty;
import com.daltedor.systemyc.yueba.activity.WorkDetailActivity;
import com.daltedor.systemyc.yueba.util.UserInfoShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageReceiverTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The push service delivers a clicked notification with this content to the app. */
    private Intent clickPush(String content) {
        // setPackage makes the broadcast explicit to this app, so only its own receivers get it.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName()).putExtra("content", content));
        // Idling the main looper runs the receiver's onReceive before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Polls through the base class's waitFor until the view with that id shows exactly the
     * expected text; the expected string also serves as the wait's label.
     */
    private static void waitForText(final Activity activity, final int id, final String expected) {
        waitFor(expected, new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    @Test
    public void aClickedPushOpensTheMatchWhileTheAppRuns() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Clears whatever MainActivity's setup queued, so the next started intent is the one the
        // push caused.
        shadowOf(app).clearNextStartedActivities();
        Intent open = clickPush("2,2");
        assertEquals(2, UserInfoShare.getNewType(app));
        assertEquals(2, UserInfoShare.getNewId(app));
        assertEquals(InteractFirstDetailAty.class.getName(), open.getComponent().getClassName());
        InteractFirstDetailAty match = Robolectric.buildActivity(InteractFirstDetailAty.class, open).setup().get();
        waitForText(match, R.id.workTitle, "小提琴新星赛");
    }

    @Test
    public void aClickedPushStartsTheAppWhichOpensTheWork() {
        Intent open = clickPush("1,3");
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Built from the push's intent, the main screen starts WorkDetailActivity during setup, so
        // that is the next intent in the queue.
        Robolectric.buildActivity(MainActivity.class, open).setup();
        Intent work = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkDetailActivity.class.getName(), work.getComponent().getClassName());
        WorkDetailActivity detail = Robolectric.buildActivity(WorkDetailActivity.class, work).setup().get();
        waitForText(detail, R.id.desc, "小提琴独奏");
    }

    @Test
    public void aClickedPushWithoutAnIdStillStartsTheApp() {
        assertEquals(MainActivity.class.getName(), clickPush("新消息").getComponent().getClassName());
    }
}
