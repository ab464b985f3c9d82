package com.daltedor.systemyc.yueba.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片模糊处理
 */
public class BlurImageview {

    /**
     * Blurs by shrinking the picture to a tenth of its size and filtering it back up to full
     * size.
     *
     * @return the blurred picture as a drawable for a background
     */
    public static Drawable BlurImages(Bitmap bitmap, Context context) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / 10), Math.max(1, h / 10), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, w, h, true);
        return new BitmapDrawable(context.getResources(), blurred);
    }
}
