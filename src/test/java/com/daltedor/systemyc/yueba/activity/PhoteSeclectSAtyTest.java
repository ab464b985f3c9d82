package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the photo picker against images put into Robolectric's media store. It checks the folder
 * opened by default, the folder popup and its counts, the all-photos entry, the one-photo limit
 * and the paths returned as the result.
 */
public class PhoteSeclectSAtyTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A photo saved the way apps save into the device's media store. */
    private String picture(String dir, String name, long modified) throws Exception {
        // Inserts a JPEG row with a folder, a name and a modification time. It reads back the DATA
        // path that the media store assigned, then writes a 20×20 image there so that a file
        // exists at that path.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, dir);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        String path = row.getString(0);
        row.close();
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return path;
    }

    @Test
    public void theDevicesPhotosAreGroupedByFolderAndOneIsReturned() throws Exception {
        // Two photos go in DCIM/Camera (times 300 and 100) and one in Pictures (200). b.jpg, at
        // 300, is the newest of all three.
        String newest = picture("DCIM/Camera", "b.jpg", 300);
        String older = picture("DCIM/Camera", "a.jpg", 100);
        String saved = picture("Pictures", "c.jpg", 200);

        final PhoteSeclectSAty activity = Robolectric.buildActivity(PhoteSeclectSAty.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.photoGridView);
        // The scan runs asynchronously, so the test waits until the grid shows the Camera folder's
        // two photos.
        waitFor("the camera folder", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() == 2;
            }
        });
        assertEquals("Camera", text(activity, R.id.dirNameTv));

        click(activity, R.id.chooseDirView);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        final ListView dirs = (ListView) pop.getContentView().findViewById(R.id.listView);
        // Three rows: the all-photos entry first, then one row per folder.
        waitFor("the folders", new Callable<Boolean>() {
            public Boolean call() {
                return dirs.getChildCount() == 3;
            }
        });
        assertEquals("所有图片", ((TextView) dirs.getChildAt(0).findViewById(R.id.dirNameTv)).getText().toString());
        assertEquals("3", ((TextView) dirs.getChildAt(0).findViewById(R.id.picCountTv)).getText().toString());
        // Picking row 0 switches the grid to all three photos and the title to 所有图片.
        dirs.performItemClick(dirs.getChildAt(0), 0, 0);
        waitFor("all photos", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() == 3;
            }
        });
        assertEquals("所有图片", text(activity, R.id.dirNameTv));

        // Child 0 is the newest photo, as the returned path shows. A second selection hits the
        // limit of 1: the label stays 1/1 and a toast appears.
        grid.getChildAt(0).findViewById(R.id.selectedLayout).performClick();
        assertEquals("完成(1/1)", text(activity, R.id.okBtn));
        grid.getChildAt(2).findViewById(R.id.selectedLayout).performClick();
        waitForToast("最多只能选择1张图片哦~");
        click(activity, R.id.okBtn);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only the one selected path comes back, in the "paths" list, with RESULT_OK.
        assertEquals(Arrays.asList(newest), shadowOf(activity).getResultIntent().getStringArrayListExtra("paths"));
    }

    @Test
    public void withNoPhotosTheFolderListShowsAnEmptyAllPhotos() {
        final PhoteSeclectSAty activity = Robolectric.buildActivity(PhoteSeclectSAty.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.photoGridView);
        // With no photos there is no row count to wait for, so a non-null adapter marks the end of
        // the scan.
        waitFor("the scan", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        click(activity, R.id.chooseDirView);
        final ListView dirs = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        waitFor("the folders", new Callable<Boolean>() {
            public Boolean call() {
                return dirs.getChildCount() == 1;
            }
        });
        // Even with no photos, the popup keeps a single all-photos row whose count is 0.
        assertEquals("0", ((TextView) dirs.getChildAt(0).findViewById(R.id.picCountTv)).getText().toString());
    }
}
