package com.daltedor.systemyc.yueba.util;

import android.content.Context;

/**
 * 单位转换
 */
public class DensityUtil {
    /**
     * dp 转 px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
