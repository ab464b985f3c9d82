/*
 * Stand-in for the Qupai video recording SDK, which is not served here: hands out the
 * QupaiService, whose record page is the device's own video capture.
 */
package com.duanqu.qupai.sdk.android;

import android.content.Context;

public class QupaiManager {

    public static QupaiService getQupaiService(Context context) {
        return new QupaiService();
    }
}
