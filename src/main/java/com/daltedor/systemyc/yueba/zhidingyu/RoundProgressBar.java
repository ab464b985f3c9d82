/*
 * Draws a light gray ring and, over it, an orange arc for progress out of max. The setters and
 * onDraw share one lock, and postInvalidate lets any thread ask for the redraw.
 */
package com.daltedor.systemyc.yueba.zhidingyu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色圆环上画出 progress/max 的彩色圆弧。setMax 和 setProgress 可在任意线程调用。
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public synchronized void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The stroke is a tenth of the smaller side. The radius takes off one stroke width so the
        // centered stroke stays inside the view: a 200x100 view gives 10 and 45.
        float ringWidth = Math.min(getWidth(), getHeight()) / 10f;
        float radius = (Math.min(getWidth(), getHeight()) - ringWidth) / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        if (max > 0) {
            paint.setColor(Color.rgb(0xFF, 0x66, 0x00));
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // Sweeps clockwise from the top. Math.min caps the arc at a full circle, so 25 of 100
            // gives 90 degrees.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
        }
    }
}
