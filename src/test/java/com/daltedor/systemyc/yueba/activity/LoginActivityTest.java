/*
 * Tests the login screen against seeded server accounts, and the shared HTTP helper's handling of
 * an expired login. typeAndSend builds a fresh screen, fills phone and password and presses login.
 * The tests then wait for the screen to finish or for a toast and check what UserInfoShare holds.
 * The last test sends a request with a token the server rejects and checks that the helper handles
 * it itself.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.User;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity typeAndSend(String phone, String password) {
        // A new screen per call, so no text or state carries over between tests.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        click(activity, R.id.login_btn);
        return activity;
    }

    @Test
    public void aSeededUserLogsIn() {
        final LoginActivity activity = typeAndSend("13800000001", "123456");
        // Finishing is the sign of success. After it, the result code is OK and the stored user
        // holds the seeded token t1 and the typed phone.
        waitFor("login", new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(UserInfoShare.isLogin(context));
        assertEquals("t1", UserInfoShare.getUserInfo(context).main.token);
        assertEquals("13800000001", UserInfoShare.getLoginAccount(context));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity activity = typeAndSend("13800000001", "654321");
        // Waits for any toast rather than a particular text, so a different message fails the next
        // assert with its actual wording instead of timing out.
        waitFor("an answer", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(UserInfoShare.isLogin(context));
    }

    @Test
    public void anExpiredLoginIsClearedAndOpensLogin() {
        // Logs in with a token the server will not accept, so the following request is refused as
        // expired.
        UserInfoShare.login(context, new Gson().fromJson("{\"stats\":1,\"main\":{\"id\":1,\"token\":\"expired\"}}", User.class));
        // A one-element array lets the anonymous callbacks record a call, since they can only
        // capture an effectively final local.
        final boolean[] called = {false};
        new HttpUtilsHandler().send(0, HttpRequest.HttpMethod.POST, "https://api.service.example/v1/personal/userdata.form",
                new HttpUtilsHandler.HttpTypeCallback() {
                    public void onFailure(int what, HttpException error, String msg) {
                        called[0] = true;
                    }

                    public void onSuccess(int what, ResponseInfo<Object> responseInfo) {
                        called[0] = true;
                    }
                }, context);
        // The helper shows the timeout toast, clears the login and opens the login screen without
        // calling either callback, so called[0] stays false.
        waitForToast("登录超时");
        assertFalse(UserInfoShare.isLogin(context));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(called[0]);
    }
}
