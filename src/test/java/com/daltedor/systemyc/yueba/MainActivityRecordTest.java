/*
 * Drives the record-and-upload path under Robolectric. A logged-in user taps the upload tab and
 * picks shooting in the chooser, and the main screen starts the device's video capture. The test
 * answers that capture with a small file it writes itself. It then checks that the main screen
 * copied the file into DCIM/Camera, wrote a thumbnail beside it, asked the media scanner to index
 * it and opened the upload screen with its path. Each started intent is popped from the
 * application shadow's queue in the order the screens start them, so the steps must keep this
 * order.
 */
package com.daltedor.systemyc.yueba;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.daltedor.systemyc.yueba.activity.ChooseUploadActivity;
import com.daltedor.systemyc.yueba.activity.UploadVideoActivity_copy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityRecordTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRecordedVideoIsKeptInTheCameraFolderAndOpensTheUploadScreen() throws Exception {
        loginAs("13800000001");
        // Storage is marked mounted and the Camera folder is made up front, because the assertions
        // below look for the copy and the thumbnail in that folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_fl3);
        Intent choose = shadowOf(app).getNextStartedActivity();
        ChooseUploadActivity chooser = Robolectric.buildActivity(ChooseUploadActivity.class, choose).setup().get();
        click(chooser, R.id.layout_take_shoot_button);
        // Robolectric does not pass results between separately built activities, so the chooser's
        // result is handed to the main screen by hand; the capture intent is read only after this.
        shadowOf(main).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // the record page is the device's video capture; it answers with the recorded video
        Intent record = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        File video = new File(app.getExternalFilesDir(null), "rec1.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write("recorded".getBytes("UTF-8"));
        out.close();
        // Registering a 32×32 frame for the file's path gives the metadata retriever shadow a
        // picture to return for the thumbnail checked below.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        // The capture answers RESULT_OK with the file's Uri as data, the way the platform's
        // capture activity returns a recorded clip.
        shadowOf(main).receiveResult(record, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        // The Camera copy keeps the file name and the bytes, so reading it back must give the
        // eight bytes written above.
        assertEquals("recorded", new String(Files.readAllBytes(new File(camera, "rec1.mp4").toPath()), "UTF-8"));
        assertTrue(new File(camera, "rec1.mp4.jpg").length() > 0);
        // Only the latest broadcast is checked: it is the scan request, and it names the original
        // file in the app's folder, not the Camera copy.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(video), scan.getData());

        // The upload screen is started last and gets the original path, not the copy's, as its
        // videoPath extra.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(video.getPath(), open.getStringExtra("videoPath"));
        ActivityController<UploadVideoActivity_copy> screen = Robolectric.buildActivity(UploadVideoActivity_copy.class, open).setup();
        UploadVideoActivity_copy upload = screen.get();
        assertEquals(View.VISIBLE, upload.findViewById(R.id.layout_video).getVisibility());
        click(upload, R.id.btn_start_upload_video);
        // Starting the upload before an instrument type is chosen is refused with a toast.
        waitForToast("请选择乐器类型");

        // a deleted video stays deleted after a visit to the instrument list
        click(upload, R.id.img_delete_video);
        // Pause, stop, restart and resume is the lifecycle a screen goes through when another
        // screen covers it and is then closed; the deleted video must still be hidden afterwards.
        screen.pause().stop().restart().resume();
        assertEquals(View.GONE, upload.findViewById(R.id.layout_video).getVisibility());
    }
}
