/*
 * Tests publishing a local video end to end. The path runs from MainActivity's shoot tab through
 * ChooseUploadActivity to UploadVideoActivity_copy, covering picker checks, saving a draft on
 * back, cropping a cover, choosing an instrument and form validation. It ends with
 * UploadService_copy uploading, after which the feed and myWork listings are read back. Each
 * activity or service the app starts is taken in start order from the application's shadow and
 * answered with receiveResult, so the helper calls must follow the order in which the screens
 * start them. Two smaller tests start the service with a null intent, and drive the older
 * UploadVideoActivity with progress broadcasts.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.MainActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.InfoFirstClass;
import com.daltedor.systemyc.yueba.entity.WorksClass;
import com.daltedor.systemyc.yueba.service.UploadService_copy;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadVideoTest extends AppTestBase {
    /**
     * Its shadow records every started activity and service; the helpers take intents from it in
     * start order.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The shoot tab, then 上传本地视频: the upload screen MainActivity opens. */
    private UploadVideoActivity_copy openUpload(MainActivity main) {
        // Clicking the third tab starts the chooser screen; clicking its upload option sets its
        // result, which main answers by starting the upload screen.
        click(main, R.id.main_fl3);
        Intent choose = shadowOf(app).getNextStartedActivity();
        ChooseUploadActivity chooser = Robolectric.buildActivity(ChooseUploadActivity.class, choose).setup().get();
        click(chooser, R.id.layout_choose_upload);
        // The two activities are built separately, so the chooser's result code and intent are
        // delivered to main explicitly.
        shadowOf(main).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Intent upload = shadowOf(app).getNextStartedActivity();
        assertEquals(UploadVideoActivity_copy.class.getName(), upload.getComponent().getClassName());
        return Robolectric.buildActivity(UploadVideoActivity_copy.class, upload).setup().get();
    }

    /** The device's picker answers the chooser the screen opened with this file. */
    private void pick(UploadVideoActivity_copy upload, File file) {
        // The choose button must start an ACTION_CHOOSER intent; the reply carries the file's URI
        // as data, as a system picker would.
        click(upload, R.id.tv_choose_video_button);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Creates the parent directories, overwrites the file with the UTF-8 text and returns the same
     * File, so a caller can name and create it in one step.
     */
    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * Reads the whole body at the URL in 4096-byte chunks; used to compare the published cover
     * with the cropped file.
     */
    private static byte[] bytes(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    @Test
    public void aPickedVideoIsPublishedAndShowsInTheFeedAndMyWorks() throws Exception {
        loginAs("13800000001");
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "ChooserActivity";
        // Registers an activity for ACTION_CHOOSER intents, so package-manager queries for the
        // chooser find one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), picker);
        File dir = app.getExternalFilesDir(null);
        File photo = write(new File(dir, "photo.jpg"), "jpeg");
        File video = write(new File(dir, "song.mp4"), "the song's video bytes");
        // the device decodes one frame of the video for its thumbnail
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        // Zero duration, with one 64x64 frame at time 0 that matches the declared width and
        // height.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UploadVideoActivity_copy upload = openUpload(main);
        // With nothing chosen the screen must refuse with the choose-a-video toast, and the JPEG
        // must be refused as not a video; only after the .mp4 is picked does the video layout
        // become visible.
        click(upload, R.id.btn_start_upload_video);
        waitForToast("请先选择视频");
        pick(upload, photo);
        waitForToast("请选择视频文件");
        pick(upload, video);
        assertEquals(View.VISIBLE, upload.findViewById(R.id.layout_video).getVisibility());
        field(upload, R.id.select_title).setText("我的第一首曲子");

        // leaving halfway keeps a draft, which the next visit brings back
        upload.onBackPressed();
        // Back with input pending must ask whether to save a draft. The main looper is idled after
        // the positive button, so posted work runs before the finishing check.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否保存草稿？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upload.isFinishing());
        // A second screen opened the same way must bring back both the title and the chosen video.
        upload = openUpload(main);
        assertEquals("我的第一首曲子", text(upload, R.id.select_title));
        assertEquals(View.VISIBLE, upload.findViewById(R.id.layout_video).getVisibility());

        // a cover picked from the album and cropped replaces the video's thumbnail
        click(upload, R.id.tv_change_video_mask);
        // replyBtnP in the dialog opened by change-mask starts the album pick. The album's reply
        // must then lead to a crop intent whose "output" extra is the cover's URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.replyBtnP).performClick();
        Intent album = shadowOf(app).getNextStartedActivity();
        shadowOf(upload).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cover = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        // No crop activity runs, so a 45x45 JPEG is written to the output path here and success is
        // reported with an empty intent.
        FileOutputStream out = new FileOutputStream(cover);
        Bitmap.createBitmap(45, 45, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(upload).receiveResult(crop, Activity.RESULT_OK, new Intent());

        click(upload, R.id.btn_start_upload_video);
        // The title is already set, so the error this click must report is the missing instrument.
        waitForToast("请选择乐器类型");
        click(upload, R.id.select_instrument);
        Intent select = shadowOf(app).getNextStartedActivity();
        final SelectInstrumentAty instruments = Robolectric.buildActivity(SelectInstrumentAty.class, select).setup().get();
        // The list fills asynchronously; waiting for four child rows makes position 1 exist before
        // it is clicked.
        waitFor("the instruments", new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) instruments.findViewById(R.id.select_instrument_list)).getChildCount() == 4;
            }
        });
        ListView list = (ListView) instruments.findViewById(R.id.select_instrument_list);
        // The item at position 1 must come back to the upload screen as 小提琴; its result is
        // delivered the same way as the chooser's.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        shadowOf(upload).receiveResult(select, shadowOf(instruments).getResultCode(), shadowOf(instruments).getResultIntent());
        assertEquals("小提琴", text(upload, R.id.select_instrument));

        // Twenty-one characters, and the error must appear on the field itself; the shorter title
        // then moves validation on to the description.
        field(upload, R.id.select_title).setText("一二三四五六七八九十一二三四五六七八九十一");
        click(upload, R.id.btn_start_upload_video);
        assertEquals("标题太长了", field(upload, R.id.select_title).getError().toString());
        field(upload, R.id.select_title).setText("梁祝选段");
        click(upload, R.id.btn_start_upload_video);
        assertEquals("描述不能为空", field(upload, R.id.work_description).getError().toString());
        // new char[101] holds 101 '\0' characters, each replaced by 长, which is one more than the
        // 100 the message names.
        field(upload, R.id.work_description).setText(new String(new char[101]).replace('\0', '长'));
        click(upload, R.id.btn_start_upload_video);
        assertEquals("描述不能超过100个字", field(upload, R.id.work_description).getError().toString());
        field(upload, R.id.work_description).setText("练了三个月");
        click(upload, R.id.btn_start_upload_video);

        // the screen starts the service, which uploads, publishes and reports back to the screen
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UploadService_copy.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(UploadService_copy.class, start).create().startCommand(0, 1);
        // upload is reassigned above, so the anonymous Callable needs this final copy.
        final UploadVideoActivity_copy screen = upload;
        waitFor("the work published", new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // Reading 100 % after finishing shows the service's progress reached the screen.
        assertEquals("100 %", text(upload, R.id.progressTv));

        // The public feed's first page must lead with the new work.
        WorksClass newest = new Gson().fromJson(post("http://api.service.example/v1/yueba/getYuebaListActivity.form?type=-1&title=&pageNow=1&pageSize=21"), WorksClass.class);
        assertEquals("梁祝选段", newest.list.get(0).title);
        InfoFirstClass mine = new Gson().fromJson(post("http://api.service.example/v1/personal/myWork.form?token=t1&pageNow=1&pageSize=6"), InfoFirstClass.class);
        assertEquals("梁祝选段", mine.list.get(0).title);
        assertEquals("练了三个月", mine.list.get(0).description);
        assertEquals("小提琴", mine.list.get(0).ytitle);
        // Fetching the stored video URL must return exactly the text written into song.mp4.
        assertEquals("the song's video bytes", post(mine.list.get(0).videoUrl));
        assertArrayEquals(Files.readAllBytes(cover.toPath()), bytes(mine.list.get(0).faceimg));
    }

    @Test
    public void theUploadServiceRestartedWithoutItsIntentOrCancelledBeforeAnUploadGoesOn() {
        // Built with no intent and started with a null intent and START_FLAG_RETRY, the service
        // must show the no-file toast. A cancel through its binder must then complete with nothing
        // uploading.
        UploadService_copy service = Robolectric.buildService(UploadService_copy.class).create().get();
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2); // the system restarts the sticky service
        assertEquals("没有选择文件", ShadowToast.getTextOfLatestToast());
        ((UploadService_copy.UploadBinder) service.onBind(new Intent())).getUploadService().cancelUpload();
    }

    @Test
    public void theFirstUploadScreenSendsTheWholeFormAndShowsTheProgress() throws Exception {
        loginAs("13800000001");
        File video = write(new File(app.getExternalFilesDir(null), "take.mp4"), "a take");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // Built without an intent; request code 112 is how this screen receives the instrument
        // choice.
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        click(upload, R.id.tv_choose_video_button);
        shadowOf(upload).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        upload.onActivityResult(112, Activity.RESULT_OK, new Intent().putExtra("title", "小提琴").putExtra("instrumentId", 2));
        field(upload, R.id.select_title).setText("梁祝");
        field(upload, R.id.work_description).setText("练了一周");
        click(upload, R.id.btn_start_upload_video);

        // Besides the video path under EXTRA_VIDEO_FILE, the service intent must carry token,
        // title and desc, plus the instrument id as the string "2", although it arrived as an int
        // extra.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(video.getPath(), start.getStringExtra(UploadService_copy.EXTRA_VIDEO_FILE));
        assertEquals("t1", start.getStringExtra("token"));
        assertEquals("梁祝", start.getStringExtra("title"));
        assertEquals("练了一周", start.getStringExtra("desc"));
        assertEquals("2", start.getStringExtra("instrumenttypeid"));

        // Sends status 1 and then 2, each with progress 40, on the action and extra key the screen
        // reads. sendBroadcastSync delivers before it returns, so the text can be checked without
        // idling.
        for (int status = 1; status <= 2; status++) {
            Bundle report = new Bundle();
            report.putInt("status", status);
            report.putInt("progress", 40);
            LocalBroadcastManager.getInstance(upload).sendBroadcastSync(new Intent("com.example.yueba.BROADCAST.UPLOAD").putExtra("bundle.DATA", report));
        }
        assertEquals("40 %", text(upload, R.id.progressTv));
    }
}
