package com.daltedor.systemyc.yueba;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the replacement server and launches the app the way Android
 * does (the manifest's Application class, then its launcher activity), prints the visible texts
 * of each screen (with its showing dialog and a new toast) and saves a screenshot of it under
 * target/. -Dtaps=id,id=text,id#n,id#n/id,pick=path,back,... then acts as a user: a view id alone
 * is tapped, id=text types into that field, id#n taps row n of that list or grid (id#n/id a view in
 * that row), pick=path answers the screen's request to another app (a picker, the camera) with
 * that file, back presses back. Ids are looked up in a showing popup or dialog first, then among
 * the shown views of the screen. Screens that get started are opened (the one below pauses), and a
 * screen that finishes hands its result back to the one below it, which resumes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Deque<Activity> screens = new ArrayDeque<Activity>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();
    /** A request the top screen sent to another app (a picker, the camera), answered by pick=path. */
    private ShadowActivity.IntentForResult outside;
    /** The request that started a screen for a result, to answer when it finishes. */
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<Activity, ShadowActivity.IntentForResult>();
    private int shot;
    private Toast lastToast;

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch, null);
        for (String step : System.getProperty("taps", "").split(",")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            String[] parts = step.trim().split("[=#]", 2);
            int id = app.getResources().getIdentifier(parts[0], "id", app.getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View view = popup != null && popup.isShowing() ? shown(popup.getContentView(), id) : null;
            if (view == null && dialog != null && dialog.isShowing()) {
                view = shown(dialog.getWindow().getDecorView(), id);
            }
            if (view == null) {
                view = shown(screens.peek().getWindow().getDecorView(), id);
            }
            if (view == null) {
                view = screens.peek().findViewById(id);
            }
            System.out.println("== " + step.trim());
            if (step.trim().equals("back")) {
                screens.peek().onBackPressed();
            } else if (parts[0].equals("pick")) {
                shadowOf(screens.peek()).receiveResult(outside.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(parts[1]))));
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

    private void open(Intent intent, ShadowActivity.IntentForResult request) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!screens.isEmpty()) {
            controllers.get(screens.peek()).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.push(controller.get());
        controllers.put(controller.get(), controller);
        if (request != null) {
            requests.put(screens.peek(), request);
        }
        settle();
        follow();
    }

    /** Opens what the top screen started, returns from finished screens, then shows the top one. */
    private void follow() throws Exception {
        Activity top = screens.peek();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            outside = shadowOf(top).getNextStartedActivityForResult();
        } else if (next != null && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && below(next) != null) {
            Activity target = below(next);
            while (screens.peek() != target) {
                screens.pop().finish();
            }
            controllers.get(target).newIntent(next).start().resume();
            settle();
            follow();
            return;
        } else if (next != null) {
            ShadowActivity.IntentForResult request = shadowOf(top).peekNextStartedActivityForResult();
            open(next, request != null && request.intent.filterEquals(next) ? shadowOf(top).getNextStartedActivityForResult() : null);
            return;
        }
        if (top.isFinishing() && screens.size() > 1) {
            screens.pop();
            ShadowActivity finished = shadowOf(top);
            ShadowActivity.IntentForResult request = requests.remove(top);
            if (request != null) {
                shadowOf(screens.peek()).receiveResult(request.intent, finished.getResultCode(), finished.getResultIntent());
            }
            controllers.remove(top);
            controllers.get(screens.peek()).start().resume();
            settle();
            follow();
            return;
        }
        show(top);
    }

    /** The screen of the intent's class under the top one, if any. */
    private Activity below(Intent intent) {
        for (Activity screen : screens) {
            if (screen != screens.peek() && screen.getClass().getName().equals(intent.getComponent().getClassName())) {
                return screen;
            }
        }
        return null;
    }

    /** Lets the screen's requests answer and its posted work run, as time passes. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 75; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append(" dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            texts.append(" toast: [").append(ShadowToast.getTextOfLatestToast()).append(']');
            lastToast = toast;
        }
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "screen-" + (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   screenshot: " + file.getPath());
    }

    /** The shown view with this id: hidden tabs keep views with the same ids. */
    private static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
