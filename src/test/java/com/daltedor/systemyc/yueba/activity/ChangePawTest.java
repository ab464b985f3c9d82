/*
 * Drives the password-change screen, which is opened from settings so it receives the intent
 * settings actually starts. Each step fills all three fields and presses change. The local checks
 * come first, and each is read synchronously from the latest toast. Then a wrong old password goes
 * to the server and the screen stays open. Finally the correct one closes the screen, and the
 * server accepts only the new password at login.
 */
package com.daltedor.systemyc.yueba.activity;

import android.widget.EditText;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChangePawTest extends AppTestBase {

    /**
     * Sets all three fields on every call because the EditTexts keep their text between presses. A
     * step that leaves a field empty must say so explicitly.
     */
    private static void send(ChangePaw activity, String old, String first, String second) {
        ((EditText) activity.findViewById(R.id.change_old_paw)).setText(old);
        ((EditText) activity.findViewById(R.id.change_new_paw)).setText(first);
        ((EditText) activity.findViewById(R.id.change_new_paw2)).setText(second);
        click(activity, R.id.change_paw);
    }

    private static void checkSays(ChangePaw activity, String old, String first, String second, String toast) {
        // Clearing first makes a press that shows no toast yield null. Otherwise the previous
        // step's text would still be there and could match.
        ShadowToast.reset();
        send(activity, old, first, second);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChecksRunInOrderAndTheNewPasswordLogsIn() {
        loginAs("13800000001");
        MySetttingAty settings = Robolectric.buildActivity(MySetttingAty.class).setup().get();
        click(settings, R.id.setting_change_paw);
        ChangePaw activity = Robolectric.buildActivity(ChangePaw.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        // Each step satisfies one more rule than the one before, so the toast names the first
        // unmet rule in the screen's order. The last step sends matching five-digit passwords,
        // which passes the earlier rules and reaches the length check.
        checkSays(activity, "", "", "", "旧密码不能为空");
        checkSays(activity, "123456", "", "", "新密码不能为空");
        checkSays(activity, "123456", "654321", "", "请确认新密码");
        checkSays(activity, "123456", "654321", "654320", "两次新密码输入不相同，请重新确认新密码");
        checkSays(activity, "123456", "54321", "54321", "密码不能少于6位数");

        // A wrong old password passes every local check, so the answer comes back asynchronously
        // from the server. That is why it is awaited with waitForToast rather than read at once as
        // in checkSays.
        send(activity, "111111", "654321", "654321");
        waitForToast("旧密码输入不正确，请重新输入");
        assertFalse(activity.isFinishing());

        send(activity, "123456", "654321", "654321");
        waitForToast("修改成功");
        assertTrue(activity.isFinishing());
        // The login answer for the new password carries stats 1 and the one for the old password
        // carries stats 2. Together they show the change was stored on the server, not just
        // acknowledged.
        assertTrue(post("http://api.service.example/v1/login.form?phone=13800000001&password=654321").contains("\"stats\":1"));
        assertTrue(post("http://api.service.example/v1/login.form?phone=13800000001&password=123456").contains("\"stats\":2"));
    }
}
