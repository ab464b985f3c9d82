package com.daltedor.systemyc.yueba;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the replacement server and launches the app the way Android
 * does (the manifest's Application class, then its launcher activity), prints the visible texts
 * of each screen (with its showing dialogs and a new toast) and saves a screenshot of it under
 * target/. -Dtaps=id,id=text,id#n,id#n/id,pick=path,back,... then acts as a user: a view id alone
 * is tapped, id=text types into that field, id#n taps row n of that list or grid (id#n/id a view in
 * that row), pick=path answers the screen's request to another app (a picker, the camera, a crop)
 * with that file, back sends the back key; any other step taps the shown view with exactly that
 * text. Views are looked up in a showing popup, then in every showing dialog (newest first), then
 * among the shown views of the screen. Screens that get started are opened (the one below pauses),
 * a screen that finishes hands its result back to the one below it, which resumes, and started
 * services run. As a device, it has external storage mounted and apps for the requests above.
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
    /** Started services by class, created once and handed each start, as Android runs them. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
    private int startId;
    private int shot;
    private Toast lastToast;

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        for (String action : new String[]{Intent.ACTION_CHOOSER, MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE,
                Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, "com.android.camera.action.CROP"}) {
            ResolveInfo other = new ResolveInfo();
            other.activityInfo = new ActivityInfo();
            other.activityInfo.packageName = "android";
            other.activityInfo.name = action;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), other);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch, null);
        for (String step : System.getProperty("taps", "").split(",")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            String[] parts = step.trim().split("[=#]", 2);
            int id = app.getResources().getIdentifier(parts[0], "id", app.getPackageName());
            String label = id == 0 ? step.trim() : null;
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View view = popup != null && popup.isShowing() ? shown(popup.getContentView(), id, label) : null;
            for (Dialog dialog : showingDialogs()) {
                if (view == null) {
                    view = shown(dialog.getWindow().getDecorView(), id, label);
                }
            }
            if (view == null) {
                view = shown(screens.peek().getWindow().getDecorView(), id, label);
            }
            if (view == null && id != 0) {
                view = screens.peek().findViewById(id);
            }
            System.out.println("== " + step.trim());
            if (step.trim().equals("back")) {
                // The key goes to the window in front: the newest showing dialog, else the screen.
                Window.Callback front = showingDialogs().isEmpty() ? screens.peek() : showingDialogs().get(0);
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (parts[0].equals("pick")) {
                pick(new File(parts[1]).getAbsoluteFile());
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

    /**
     * The other app answers the request with the file. A video gets a frame for its thumbnail, as
     * a device decodes one, and a crop asked to return its data gets the picture as a Bitmap.
     */
    private void pick(File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        if (type != null && type.startsWith("video/")) {
            Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
            // ThumbnailUtils asks for the frame at time 0, getFrameAtTime() here for the one at 1.
            ShadowMediaMetadataRetriever.addFrame(file.getPath(), 0, frame);
            ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, frame);
        }
        Intent answer = new Intent().setData(Uri.fromFile(file));
        if (outside.intent.getBooleanExtra("return-data", false)) {
            answer.putExtra("data", BitmapFactory.decodeFile(file.getPath()));
        }
        shadowOf(screens.peek()).receiveResult(outside.intent, Activity.RESULT_OK, answer);
    }

    /** Runs the services started since the last step, then ends those that stopped themselves. */
    private boolean runServices() throws Exception {
        boolean ran = false;
        Intent start;
        while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = start.getComponent().getClassName();
            if (!services.containsKey(name)) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                services.put(name, Robolectric.buildService(type, start).create());
            }
            services.get(name).get().onStartCommand(start, 0, ++startId);
            ran = true;
        }
        for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                it.remove();
            }
        }
        return ran;
    }

    /** The showing dialogs, newest first. */
    private static List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<Dialog>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(0, dialog);
            }
        }
        return showing;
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
        if (runServices()) {
            settle();
        }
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
        if (top.isFinishing()) {
            System.out.println("== the app has closed");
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
        for (Dialog dialog : showingDialogs()) {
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

    /**
     * The shown view with this id (hidden tabs keep views with the same ids), or with exactly this
     * text when the step names no id.
     */
    private static View shown(View view, int id, String label) {
        if (!view.isShown()) {
            return null;
        }
        if (id != 0 ? view.getId() == id : view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id, label);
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
