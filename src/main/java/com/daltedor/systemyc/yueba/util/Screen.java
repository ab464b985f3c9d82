/*
 * Reads the default display's metrics through the activity's window manager and returns the width
 * and height in pixels as a two-element array.
 */
package com.daltedor.systemyc.yueba.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class Screen {
    /**
     * @return [0] 宽, [1] 高 (px)
     */
    public static int[] getScreenWH(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
