/*
 * An ImageView that draws its image itself as a circle. The drawable is turned into a bitmap,
 * wrapped in a shader that is scaled to cover the view and centred, and painted through the
 * largest circle that fits. super.onDraw is never called, so the view's scale type does not change
 * what is drawn.
 */
package com.daltedor.systemyc.yueba.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片裁成圆形显示
 */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The picture fills the largest circle centred in the view, scaled to cover it and cropped.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth();
        int h = getHeight();
        // There is nothing to draw before layout or without an image.
        if (drawable == null || w == 0 || h == 0) {
            return;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // A drawable that reports no intrinsic size (zero or below) is rendered at the view's
            // size instead.
            int dw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
            int dh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
            bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            drawable.setBounds(0, 0, dw, dh);
            drawable.draw(c);
        }
        if (bitmap == null) {
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Taking the larger ratio makes the image cover both sides. For example, a 200x100 bitmap
        // in a 100x100 view gets scale max(0.5, 1.0) = 1.0 and is shifted by (100 - 200) / 2 = -50
        // px, so its middle square shows.
        float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
    }
}
