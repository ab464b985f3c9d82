package com.daltedor.systemyc.yueba.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片压缩与缩放
 */
public class BitmapUtil {
    /**
     * Largest JPEG size compressImage aims for, in KB.
     */
    private static final int MAX_SIZE_KB = 100;

    /**
     * 质量压缩: lowers the JPEG quality in steps of 10 until the image is at most 100 KB (or the
     * quality reaches 10), and returns the image decoded from that JPEG.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > MAX_SIZE_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * Decodes the image file at a reduced sample size and scales it to w x h.
     *
     * @return null when the file cannot be decoded
     */
    public static Bitmap getScaleBitmap(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (options.outWidth > w || options.outHeight > h) {
            sample = Math.max(options.outWidth / w, options.outHeight / h);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(sample, 1);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
