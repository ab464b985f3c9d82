/*
 * A ScrollView that hands each scroll change to one optional listener, passing only the new
 * vertical scroll position.
 */
package com.daltedor.systemyc.yueba.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新的ScrollView，滚动时回调当前位置
 */
public class PullableScrollView extends ScrollView {
    private OnScrollListener onScrollListener;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the listener sees the scroll already applied. The horizontal and
        // old positions are dropped.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        /**
         * @param scrollY 当前垂直滚动的距离
         */
        void onScroll(int scrollY);
    }
}
