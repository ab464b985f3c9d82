/*
 * Tests the profile editing screen against the server. Each field is changed through the control a
 * user would use, and after saving, the profile is read back from the server's user data.
 * openFromMyPage reaches the screen through my page and waits for the loaded name. pick runs a
 * picker screen started for a result, taps a row and forwards the result by hand, and userdata
 * fetches the stored profile. The second test covers the big-picture option before the data has
 * loaded, a camera answer with no picture, and a crop that answers with a file Uri instead of a
 * bitmap extra.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.MainActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.zhidingyu.BigHeadDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChangeInfoAtyTest extends AppTestBase {

    /** Opens my page and taps my picture, as the user does, and waits for my data. */
    private ChangeInfoAty openFromMyPage() {
        loginAs("13800000001");
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_fl5);
        waitFor("my page", new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.myNickName) != null && "小明".equals(text(main, R.id.myNickName));
            }
        });
        // Tapping my picture opens the profile screen, and its intent comes from the application's
        // queue.
        click(main, R.id.myFaceImg);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final ChangeInfoAty activity = Robolectric.buildActivity(ChangeInfoAty.class, next).setup().get();
        // The wait ends once the name from the server is shown in the field.
        waitFor("my data", new Callable<Boolean>() {
            public Boolean call() {
                return "小明".equals(text(activity, R.id.info_name));
            }
        });
        return activity;
    }

    /** Runs the screen started for a result until its list has rows, taps row n and hands the result back. */
    private static void pick(Activity from, Class<? extends Activity> screen, final int listId, int n, int rowViewId) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        final Activity picker = Robolectric.buildActivity(screen, request.intent).setup().get();
        // Polls until the list has more than two rows, so the row index used below exists.
        waitFor("the list", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) picker.findViewById(listId);
                return list.getAdapter() != null && list.getAdapter().getCount() > 2;
            }
        });
        ListView list = (ListView) picker.findViewById(listId);
        // A rowViewId of 0 means the whole row is tapped through performItemClick, with a null
        // view; otherwise the adapter builds the row and the named child is clicked.
        if (rowViewId == 0) {
            list.performItemClick(null, n, n);
        } else {
            list.getAdapter().getView(n, null, list).findViewById(rowViewId).performClick();
        }
        // The picker finishes itself on the tap, so its result code and intent are set by now.
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver results between separately built activities, so the result
        // is forwarded to the caller here.
        shadowOf(from).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static JsonObject userdata() {
        // Only the main object is returned, because that is where the profile fields checked below
        // are held.
        return new JsonParser().parse(post("http://api.service.example/v1/personal/userdata.form?token=t1"))
                .getAsJsonObject().getAsJsonObject("main");
    }

    @Test
    public void myProfileChangesAreSavedOnTheServerPictureIncluded() {
        final ChangeInfoAty activity = openFromMyPage();
        // These are the seeded user's starting values, which the save below has to replace.
        assertEquals("男", text(activity, R.id.info_sex));
        assertEquals("2010-5-1", text(activity, R.id.info_age));
        assertEquals("星光琴行", text(activity, R.id.info_school));

        // A name another user has is refused.
        EditText name = (EditText) activity.findViewById(R.id.info_name);
        name.setText("小红");
        click(activity, R.id.titleRight);
        waitForToast("该用户名已存在，请重新输入");
        // The refused save leaves the screen open, so the edits go on in the same screen.
        assertFalse(activity.isFinishing());
        name.setText("明明");

        click(activity, R.id.infolayout1);
        // The dialog's deteleBtn switches the sex shown to 女, which the server later stores as 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.deteleBtn).performClick();
        assertEquals("女", text(activity, R.id.info_sex));

        click(activity, R.id.infolayout2);
        Dialog birth = ShadowDialog.getLatestDialog();
        // The birth dialog's content root holds the picker group first and the confirm button
        // second; the year picker is the group's first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) birth.findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).setValue(2012);
        root.getChildAt(1).performClick();
        // Only the year is set, to 2012, and the date shown becomes 2012-3-29.
        assertEquals("2012-3-29", text(activity, R.id.info_age));

        click(activity, R.id.infolayout3);
        // Row 1 of the instrument list is picked with an item click.
        pick(activity, SelectInstrumentAty.class, R.id.select_instrument_list, 1, 0);
        assertEquals("小提琴", text(activity, R.id.info_speciality));

        click(activity, R.id.infolayout5);
        // Changing the school goes through a dialog button before the school list opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_change_organization).performClick();
        // Row 1's institutionLayou child is the click target; the school chosen is saved with
        // instituteid 2.
        pick(activity, SelectSchoolAty.class, R.id.selectschoolList, 1, R.id.institutionLayou);
        assertEquals("天籁音乐学校", text(activity, R.id.info_school));

        // The big picture, then a new one from the gallery, cropped.
        click(activity, R.id.info_headimg);
        // With the data loaded, the show option opens the big picture in a BigHeadDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.showHeadBt).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BigHeadDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(activity, R.id.info_headimg);
        ShadowDialog.getLatestDialog().findViewById(R.id.replyBtnP).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Storage is marked mounted before the gallery result arrives; the crop request checked
        // next follows that result.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cropped = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
        // The crop answers with a filled 280×280 bitmap in the data extra.
        cropped.eraseColor(0xFF3366CC);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        click(activity, R.id.titleRight);
        waitForToast("修改成功！");
        // A successful save closes the screen.
        assertTrue(activity.isFinishing());
        JsonObject me = userdata();
        assertEquals("明明", me.get("nickname").getAsString());
        assertEquals(2, me.get("sex").getAsInt());
        assertEquals("2012-3-29", me.get("birth").getAsString());
        assertEquals("小提琴", me.get("matier").getAsString());
        assertEquals(2, me.get("instituteid").getAsInt());
        String picture = me.get("headimg").getAsString();
        // The stored picture has a new address, and fetching it returns a non-empty body, so the
        // new picture reached the server.
        assertNotEquals("http://api.server.example/img/u1.jpg", picture);
        assertFalse(post(picture).isEmpty());
    }

    @Test
    public void theBigPictureBeforeMyDataACameraWithoutAPictureAndACropAnsweringWithItsFile() throws Exception {
        loginAs("13800000001");
        // With server.fail set to userdata, this screen is built before any of my data has loaded.
        System.setProperty("server.fail", "userdata");
        ChangeInfoAty early = Robolectric.buildActivity(ChangeInfoAty.class).setup().get();
        click(early, R.id.info_headimg);
        ShadowDialog.getLatestDialog().findViewById(R.id.showHeadBt).performClick();
        // Without loaded data, the show option opens no BigHeadDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BigHeadDialog);
        System.clearProperty("server.fail");

        final ChangeInfoAty activity = openFromMyPage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(activity, R.id.info_headimg);
        ShadowDialog.getLatestDialog().findViewById(R.id.deteleBtnP).performClick();
        // deteleBtnP starts the camera; its answer carries no picture, and the test goes on with
        // the same screen.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());

        click(activity, R.id.info_headimg);
        ShadowDialog.getLatestDialog().findViewById(R.id.replyBtnP).performClick();
        // The crop's answer below is a file Uri pointing to this 280×280 JPEG, not a bitmap extra.
        File file = new File(activity.getCacheDir(), "cropped.jpg");
        Bitmap cropped = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
        cropped.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The gallery result is delivered first and the crop result second, the same order in
        // which the screen started them.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        click(activity, R.id.titleRight);
        waitForToast("修改成功！");
        // The saved picture differs from the seeded one, so the picture taken from the file was
        // stored.
        assertNotEquals("http://api.server.example/img/u1.jpg", userdata().get("headimg").getAsString());
    }
}
