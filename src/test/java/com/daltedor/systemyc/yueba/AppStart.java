package com.daltedor.systemyc.yueba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the replacement server and launches the app the way Android
 * does (the manifest's Application class, then its launcher activity), prints the visible texts
 * of each screen and saves a screenshot of it under target/. -Dtaps=id,id=text,id#n,id#n/id,back,...
 * then acts as a user: a view id alone is tapped, id=text types into that field, id#n taps row n of
 * that list or grid (id#n/id a view in that row), back presses back; screens that get started are opened, and a screen that
 * finishes hands its result back to the one below it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Deque<Activity> screens = new ArrayDeque<Activity>();
    private int shot;

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        for (String step : System.getProperty("taps", "").split(",")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            String[] parts = step.trim().split("[=#]", 2);
            View view = screens.peek().findViewById(app.getResources().getIdentifier(parts[0], "id", app.getPackageName()));
            System.out.println("== " + step.trim());
            if (step.trim().equals("back")) {
                screens.peek().onBackPressed();
            } else if (step.contains("#")) {
                String[] row = parts[1].split("/", 2);
                int position = Integer.parseInt(row[0]);
                AdapterView<?> list = (AdapterView<?>) view;
                View item = list.getChildAt(position - list.getFirstVisiblePosition());
                if (row.length == 2) {
                    item.findViewById(app.getResources().getIdentifier(row[1], "id", app.getPackageName())).performClick();
                } else {
                    list.performItemClick(item, position, list.getItemIdAtPosition(position));
                }
            } else if (parts.length == 2) {
                ((EditText) view).setText(parts[1]);
            } else {
                view.performClick();
            }
            settle();
            follow();
        }
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screens.push(Robolectric.buildActivity(screen, intent).setup().get());
        settle();
        follow();
    }

    /** Opens what the top screen started, returns from finished screens, then shows the top one. */
    private void follow() throws Exception {
        Activity top = screens.peek();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next);
            return;
        }
        if (top.isFinishing() && screens.size() > 1) {
            screens.pop();
            ShadowActivity finished = shadowOf(top);
            ShadowActivity.IntentForResult request = shadowOf(screens.peek()).getNextStartedActivityForResult();
            if (request != null) {
                shadowOf(screens.peek()).receiveResult(request.intent, finished.getResultCode(), finished.getResultIntent());
            }
            settle();
            follow();
            return;
        }
        show(top);
    }

    /** Lets the screen's requests answer and its posted work run. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 75; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "screen-" + (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   screenshot: " + file.getPath());
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
