/*
 * Starts the app the way the launcher does and walks its bottom tabs. launch resolves the
 * package's launch intent, loads the named activity class by reflection and builds it with that
 * intent; nextStarted pops the next intent the application started. The tabs are tried twice on
 * the same main screen. Logged out, the upload and my-page tabs open LoginActivity. After loginAs,
 * the upload tab opens the chooser and my page shows the user's name, so the login state is read
 * at tap time, not at launch.
 */
package com.daltedor.systemyc.yueba;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.daltedor.systemyc.yueba.activity.ChooseUploadActivity;
import com.daltedor.systemyc.yueba.activity.LoginActivity;
import com.daltedor.systemyc.yueba.util.UserInfoShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    private Activity launch() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // Robolectric builds the application class the manifest names; this check confirms the
        // screen runs under MyApplication.
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        return Robolectric.buildActivity(screen, launch).setup().get();
    }

    private static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing intent fails here as a plain assertion rather than as a null pointer on
        // getComponent.
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    @Test
    public void theLauncherShowsTheServersWorksAndTheTabs() throws Exception {
        final Activity main = launch();
        assertEquals(MainActivity.class, main.getClass());
        // With nothing saved yet, each of the three stored lists reads back as one empty entry,
        // not as an empty list.
        assertEquals(Collections.singletonList(""), UserInfoShare.read(context));
        assertEquals(Collections.singletonList(""), UserInfoShare.readMatch(context));
        assertEquals(Collections.singletonList(""), UserInfoShare.readInstution(context));
        // The feed arrives asynchronously, so the test polls until the grid has an adapter with at
        // least one item before it reads the first title.
        waitFor("the home feed", new Callable<Boolean>() {
            public Boolean call() {
                GridView grid = (GridView) main.findViewById(R.id.gridview);
                return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
            }
        });
        assertEquals("小星星", text(main, R.id.ftitle));

        click(main, R.id.main_fl2);
        waitFor("hot videos", new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.hotViewPager) != null;
            }
        });
        click(main, R.id.main_fl4);
        waitFor("discover", new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.interactViewPager) != null;
            }
        });
        // Logged out, both the upload tab and the my-page tab send the user to login instead of
        // switching.
        click(main, R.id.main_fl3);
        assertEquals(LoginActivity.class.getName(), nextStarted());
        click(main, R.id.main_fl5);
        assertEquals(LoginActivity.class.getName(), nextStarted());

        loginAs("13800000001");
        click(main, R.id.main_fl3);
        assertEquals(ChooseUploadActivity.class.getName(), nextStarted());
        click(main, R.id.main_fl5);
        waitFor("my page", new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.myNickName) != null && "小明".equals(text(main, R.id.myNickName));
            }
        });
        assertTrue(main.findViewById(R.id.myNickName).isShown());
    }
}
