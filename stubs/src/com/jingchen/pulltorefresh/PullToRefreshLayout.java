/*
 * Stand-in for the jingchen pull-to-refresh library, which is not served here: the same widget as
 * the app's own pullToRefresh.PullToRefreshLayout under the library's names, so it is a thin
 * layer over it. setOnPullListener hands the own layout a listener that calls the OnPullListener
 * with this layout; autoRefresh refreshes as a pull past the trigger distance does;
 * setPullDownEnable maps to canDown. SUCCEED, refreshFinish and loadmoreFinish are inherited.
 */
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshLayout extends com.daltedor.systemyc.yueba.pullToRefresh.PullToRefreshLayout {

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullListener(final OnPullListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.daltedor.systemyc.yueba.pullToRefresh.PullToRefreshLayout layout) {
                listener.onRefresh(PullToRefreshLayout.this);
            }

            @Override
            public void onLoadMore(com.daltedor.systemyc.yueba.pullToRefresh.PullToRefreshLayout layout) {
                listener.onLoadMore(PullToRefreshLayout.this);
            }
        });
    }

    public void autoRefresh() {
        refresh();
    }

    public void setPullDownEnable(boolean enable) {
        canDown(enable);
    }

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
