/*
 * An ImageView whose measured size can be fixed from code, in pixels. Until both width and height
 * are set above zero, it measures like a plain ImageView.
 */
package com.daltedor.systemyc.yueba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可以指定宽高的ImageView
 */
public class ScaleImageView extends ImageView {
    /**
     * 0 means not set; the view then measures like a plain ImageView.
     */
    private int imageWidth;
    /**
     * Follows the same rule as imageWidth.
     */
    private int imageHeight;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageWidth(int w) {
        imageWidth = w;
        // Triggers a new measure so the new size takes effect.
        requestLayout();
    }

    public void setImageHeight(int h) {
        imageHeight = h;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Setting only one of the two has no effect. When both are set, the parent's measure specs
        // are ignored.
        if (imageWidth > 0 && imageHeight > 0) {
            setMeasuredDimension(imageWidth, imageHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
