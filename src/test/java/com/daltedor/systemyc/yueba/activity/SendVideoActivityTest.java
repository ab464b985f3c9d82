/*
 * Drives SendVideoActivity through a publish that fails and then a retry that succeeds. It then
 * checks through the myWork listing that the work carries the typed title and has, as its cover,
 * the bytes of the newest photo in the public pictures directory. Instrument and camera results
 * are passed straight to onActivityResult. The server.fail property is set only around the first
 * click, so only that attempt fails.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.InfoFirstClass;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendVideoActivityTest extends AppTestBase {

    /**
     * Fills a 30x30 ARGB_8888 bitmap with one colour, so the two camera results differ in content.
     */
    private static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Reads the whole body at the URL into memory in 4096-byte chunks until read returns -1, so
     * the published cover can be compared with a file byte for byte.
     */
    private static byte[] bytes(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void aFailedUploadCanBeRetriedAndPublishesTheLastPhotoTaken() throws Exception {
        loginAs("13800000001");
        // The public pictures directory is looked up only after external storage reports mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File video = new File(context.getExternalFilesDir(null), "take.mp4");
        Files.write(video.toPath(), "the take".getBytes("UTF-8"));
        File thumb = new File(context.getExternalFilesDir(null), "take.jpg");
        FileOutputStream out = new FileOutputStream(thumb);
        picture(Color.GRAY).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        final SendVideoActivity a = Robolectric.buildActivity(SendVideoActivity.class, new Intent(context, SendVideoActivity.class)
                .putExtra("videoPath", video.getPath()).putExtra("thum", thumb.getPath())).setup().get();

        // Request code 2 carries the instrument choice and code 1 carries the photo as the "data"
        // extra.
        a.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("title", "小提琴").putExtra("instrumentId", 2));
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.RED)));
        Thread.sleep(1100); // the camera's photos are named by the second
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.BLUE)));
        // Sorting by path puts the most recently named photo last; the final assertion requires
        // the published cover to match this file's bytes.
        File[] taken = pictures.listFiles();
        Arrays.sort(taken);
        File last = taken[taken.length - 1];
        ((EditText) a.findViewById(R.id.select_title)).setText("新曲");
        ((EditText) a.findViewById(R.id.work_deteli)).setText("刚拍的");

        // While server.fail names /v/upload, the first attempt must end with the busy-network
        // toast and a dismissed dialog.
        System.setProperty("server.fail", "/v/upload");
        click(a, R.id.titleRight);
        // Taken right after the click and before the toast, so the assertion checks the dialog
        // this attempt opened.
        final Dialog sending = ShadowDialog.getLatestDialog();
        waitForToast("网络繁忙，请稍后再试");
        assertFalse(sending.isShowing());

        // Once the property is cleared, the same screen must publish on a second click, and
        // finishing the activity marks success.
        System.clearProperty("server.fail");
        click(a, R.id.titleRight);
        waitFor("the work published", () -> a.isFinishing());
        // Fetches the first page of six of token t1's works; its first entry must carry the edited
        // title.
        InfoFirstClass mine = new Gson().fromJson(post("http://api.service.example/v1/personal/myWork.form?token=t1&pageNow=1&pageSize=6"), InfoFirstClass.class);
        assertEquals("新曲", mine.list.get(0).title);
        assertArrayEquals(Files.readAllBytes(last.toPath()), bytes(mine.list.get(0).faceimg));
    }
}
