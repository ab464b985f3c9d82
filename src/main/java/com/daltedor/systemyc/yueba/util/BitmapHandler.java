/*
 * Crops a bitmap to a circle. It draws a circle onto a new square ARGB bitmap, as wide as the
 * shorter side, with a paint whose shader samples the source, and shifts the shader so the circle
 * covers the source's middle.
 */
package com.daltedor.systemyc.yueba.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 图片处理
 */
public class BitmapHandler {

    /**
     * 圆形图片: the centred square of the bitmap, cut to a circle (transparent outside).
     */
    public static Bitmap createCircleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.min(width, height);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The shift is half the extra length on each axis. For a 400 x 300 bitmap, size is 300 and
        // the shift is (-50, 0), so source columns 50 to 349 fill the square.
        matrix.setTranslate(-(width - size) / 2f, -(height - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
