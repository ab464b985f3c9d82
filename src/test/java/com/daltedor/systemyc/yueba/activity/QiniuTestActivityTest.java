package com.daltedor.systemyc.yueba.activity;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.daltedor.systemyc.yueba.AppTestBase;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.service.UploadService_copy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Binds the upload service, starts an upload, then leaves and re-enters the screen, passing only
 * if neither exit throws.
 */
public class QiniuTestActivityTest extends AppTestBase {

    @Test
    public void afterAnUploadTheScreenCanBeLeftTwice() {
        Application app = RuntimeEnvironment.getApplication();
        UploadService_copy service = Robolectric.buildService(UploadService_copy.class).create().get();
        // The activity's bindService connects to this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService_copy.class), service.onBind(null));
        ActivityController<QiniuTestActivity> c = Robolectric.buildActivity(QiniuTestActivity.class).setup();
        click(c.get(), R.id.btn_upload);
        // Runs the work that the upload tap posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        c.pause().stop();
        // as on a device, the connection is no longer bound, so unbinding it again throws
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        c.restart().resume();
        // A second exit, this time with unbinding set to throw; any exception that escapes fails
        // the test.
        c.pause().stop();
    }
}
