/*
 * Stand-in for the Qupai video recording SDK, which is not served here. The record page is the
 * device's own camera: showRecordPage asks Android for a video capture (ACTION_VIDEO_CAPTURE) for
 * result; the result comes back to the activity's onActivityResult(requestCode, ...). The device
 * camera has no guide screen, so the guide flag changes nothing.
 */
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class QupaiService {

    public void showRecordPage(Activity activity, int requestCode, boolean guide) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), requestCode);
    }
}
