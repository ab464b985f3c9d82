/*
 * An ImageView that reports taps. onTouchEvent remembers where a press went down. When the press
 * lifts within the touch slop of that point on both axes, it gives the OnPhotoTapListener the tap
 * position as fractions of the view's size.
 */
package com.daltedor.systemyc.yueba.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 大图查看：单击图片时回调点击位置
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnPhotoTapListener mListener;
    private float downX, downY;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mListener = listener;
    }

    /**
     * A press and release that moved less than the touch slop is a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (mListener != null && Math.abs(event.getX() - downX) < slop
                        && Math.abs(event.getY() - downY) < slop) {
                    // A tap at (150, 60) on a 300 x 120 view reports (0.5, 0.5).
                    mListener.onPhotoTap(this, event.getX() / getWidth(), event.getY() / getHeight());
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the later ACTION_UP reach
        // this view at all.
        return true;
    }
}
