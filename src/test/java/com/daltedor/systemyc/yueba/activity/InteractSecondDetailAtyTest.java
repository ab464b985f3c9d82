package com.daltedor.systemyc.yueba.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.util.UserInfoShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InteractSecondDetailAtyTest extends AppTestBase {

    /**
     * getNextStartedActivity consumes the recorded intent, so each call returns the next one
     * started, or null when none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void anInstitutionsPageShowsItCallsMapsSharesAndBooks() {
        // A map app to take the geo intent.
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Map");
        // Gives the package manager an activity whose filter accepts VIEW intents with the geo
        // scheme, so such an intent resolves to something.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(maps, geo);

        // As the discover list stores it before opening the page.
        UserInfoShare.setJoinId(context, 1);
        // The distance is stored in metres; the screen shows 2400 as 2.4KM.
        UserInfoShare.setDistance(context, 2400f);
        final InteractSecondDetailAty activity = Robolectric.buildActivity(InteractSecondDetailAty.class).setup().get();
        // The title is filled from the server's answer, so it is polled before any other field is
        // read.
        waitFor("the institution", () -> "星光琴行".equals(text(activity, R.id.interact_s_title)));
        assertEquals("星光琴行", text(activity, R.id.workTitle));
        assertEquals("专注少儿钢琴与古筝教学十年", text(activity, R.id.interact_s_content));
        assertEquals("杭州市西湖区文三路1号", text(activity, R.id.interact_s_address));
        assertEquals("距我2.4KM", text(activity, R.id.interact_s_distance));
        assertEquals("会员数量：120人", text(activity, R.id.interact_s_peopelnum));
        assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.s_ratingBar)).getRating(), 0.01f);
        assertEquals("2", text(activity, R.id.imgNum2));
        assertEquals(2, ((AdapterView<?>) activity.findViewById(R.id.interact_s_lesson)).getAdapter().getCount());

        // A best work opens that work.
        AdapterView<?> best = (AdapterView<?>) activity.findViewById(R.id.interact_s_listImg);
        assertEquals(2, best.getAdapter().getCount());
        // Clicks position 1, the second best work. The chosen work id, 2, is stored in
        // UserInfoShare rather than passed as an extra.
        best.performItemClick(null, 1, 1);
        assertEquals(WorkDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(2, UserInfoShare.getWorkId(context));

        click(activity, R.id.btn_2);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057188880001", dial.getDataString());

        click(activity, R.id.institutionLayou);
        Intent map = nextStarted();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:30.27,120.15?z=18&q=星光琴行", map.getDataString());

        click(activity, R.id.titleRight);
        // The started intent is a chooser, and the share intent itself is inside it as
        // EXTRA_INTENT; its text holds the share path for institution 1.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/v1/share/works_details/1.form?"));

        // Booking a trial lesson needs a login.
        click(activity, R.id.btn_1);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        loginAs("13800000001");
        click(activity, R.id.btn_1);
        Intent listen = nextStarted();
        assertEquals(InteractSecondListenAty.class.getName(), listen.getComponent().getClassName());
        final InteractSecondListenAty booking = Robolectric.buildActivity(InteractSecondListenAty.class, listen).setup().get();
        ((EditText) booking.findViewById(R.id.listen_name)).setText("张三");
        ((EditText) booking.findViewById(R.id.listen_phone)).setText("13812345678");
        click(booking, R.id.listen_sure);
        waitForToast("预约成功");
        assertTrue(booking.isFinishing());
    }

    @Test
    public void beforeItsDetailCameItsButtonsDoNothingAndItsPicturesStopWithIt() throws Exception {
        // The detail request fails, so the screen never receives its data. Clicking all four
        // buttons must start no activity.
        System.setProperty("server.fail", "agencyForDetails");
        InteractSecondDetailAty early = Robolectric.buildActivity(InteractSecondDetailAty.class).setup().get();
        for (int id : new int[]{R.id.titleRight, R.id.institutionLayou, R.id.btn_2, R.id.call_butt}) {
            early.findViewById(id).performClick();
        }
        assertNull(nextStarted());
        System.clearProperty("server.fail");

        // A second screen with join id 1 whose detail does arrive; a picture count of 2 shows it
        // has been bound.
        UserInfoShare.setJoinId(context, 1);
        ActivityController<InteractSecondDetailAty> controller = Robolectric.buildActivity(InteractSecondDetailAty.class).setup();
        final InteractSecondDetailAty activity = controller.get();
        waitFor("the institution", () -> "2".equals(text(activity, R.id.imgNum2)));
        // Destroys the screen and runs what was already posted, then records the current page. The
        // later sleep is real time, so anything driven off the main looper would have arrived by
        // the following idle. An unchanged page means nothing kept advancing the pager.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        int shown = ((ViewPager) activity.findViewById(R.id.viewpagerSecond)).getCurrentItem();
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ((ViewPager) activity.findViewById(R.id.viewpagerSecond)).getCurrentItem());
    }
}
