package com.daltedor.systemyc.yueba.photoview;

import android.view.View;

/**
 * 大图查看的点击回调
 */
public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /**
         * @param view the tapped view
         * @param x    where the tap fell, as a fraction of the view's width
         * @param y    where the tap fell, as a fraction of the view's height
         */
        void onPhotoTap(View view, float x, float y);
    }
}
