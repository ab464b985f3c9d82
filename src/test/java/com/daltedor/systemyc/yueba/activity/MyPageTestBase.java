package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.MainActivity;
import com.daltedor.systemyc.yueba.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Screens reached from the 我的 tab, opened the way the app opens them. */
public abstract class MyPageTestBase extends AppTestBase {

    /** Logs in, opens the main screen's 我的 tab and waits for my name. */
    protected MainActivity openMyPage(String phone, final String name) {
        loginAs(phone);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_fl5);
        waitFor("my page", new Callable<Boolean>() {
            public Boolean call() {
                return name.equals(text(main, R.id.myNickName));
            }
        });
        return main;
    }

    /** Taps the shown view with this id and opens the screen it starts. */
    protected static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        shown(from.getWindow().getDecorView(), id).performClick();
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

}
