/*
 * Wraps its first child in a pull gesture. dispatchTouchEvent turns vertical moves into offsetY
 * while the child cannot scroll further that way. onLayout shifts the child and the two tip
 * TextViews by that offset. A release past triggerDist calls refresh or loadMore, which hold the
 * header or footer open and call the listener. The state then stays REFRESHING or LOADING, and
 * further pulls are ignored, until the caller calls refreshFinish or loadmoreFinish. Both of those
 * reset the offset to zero and the tips to their first text.
 */
package com.daltedor.systemyc.yueba.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局。布局文件中的第一个子View是可滚动的内容：
 * 它在顶部时可以下拉刷新，在底部时可以上拉加载。
 */
public class PullToRefreshLayout extends RelativeLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private int state = INIT;
    private OnRefreshListener mListener;
    private boolean canPullDown = true;
    /**
     * How far the content is moved: positive while pulled down, negative while pulled up.
     */
    private float offsetY;
    private float lastY;
    /**
     * Pulling farther than this starts a refresh or a load.
     */
    private float triggerDist;
    private View content;
    private TextView headView;
    private TextView footView;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 60 dp in pixels. At density 2.0, a pull past 120 px triggers, and newTip makes
        // each tip that tall.
        triggerDist = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after inflation, so child 0 is the content from the layout file. The tips are
        // added after it and never take index 0.
        content = getChildAt(0);
        headView = newTip("下拉刷新");
        footView = newTip("上拉加载更多");
    }

    private TextView newTip(String text) {
        TextView tip = new TextView(getContext());
        tip.setText(text);
        tip.setGravity(Gravity.CENTER);
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, (int) triggerDist));
        return tip;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 禁止下拉刷新
     */
    public void canNotDown() {
        canPullDown = false;
    }

    /**
     * 设置是否可以下拉刷新
     */
    public void canDown(boolean down) {
        canPullDown = down;
    }

    /**
     * Holds the header open and calls onRefresh, as a pull past the trigger distance does.
     */
    public void refresh() {
        state = REFRESHING;
        offsetY = triggerDist;
        headView.setText("正在刷新...");
        requestLayout();
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void loadMore() {
        state = LOADING;
        offsetY = -triggerDist;
        footView.setText("正在加载...");
        requestLayout();
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    /**
     * 刷新结束，收起头部
     *
     * @param refreshResult SUCCEED or FAIL
     */
    public void refreshFinish(int refreshResult) {
        // refreshResult is not read, so SUCCEED and FAIL both just reset.
        reset();
    }

    /**
     * 加载结束，收起底部
     *
     * @param refreshResult SUCCEED or FAIL
     */
    public void loadmoreFinish(int refreshResult) {
        reset();
    }

    private void reset() {
        state = INIT;
        offsetY = 0;
        headView.setText("下拉刷新");
        footView.setText("上拉加载更多");
        requestLayout();
    }

    /**
     * While the content is pulled, moves go to the offset instead of the content, which gets a
     * cancel once.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY moves on every move, even an ignored one, so a pull that starts later
                // measures dy from the latest point, not from the press.
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (state != INIT || content == null) {
                    break;
                }
                // wasPulled lets a move that brings the offset back to zero still relayout and
                // consume the event. It also marks the first pulling move, which sends the cancel.
                boolean wasPulled = offsetY != 0;
                // A pull-down goes on while offsetY is positive, or starts only at the content's
                // top when canPullDown allows it. The pull-up branch mirrors this with no flag.
                if (offsetY > 0 || (offsetY == 0 && dy > 0 && canPullDown && !content.canScrollVertically(-1))) {
                    // The offset moves half as far as the finger, so 100 px of drag moves the
                    // content 50 px. Clamping at zero keeps one move from flipping a pull-down
                    // into a pull-up.
                    offsetY = Math.max(0, offsetY + dy / 2);
                } else if (offsetY < 0 || (offsetY == 0 && dy < 0 && !content.canScrollVertically(1))) {
                    offsetY = Math.min(0, offsetY + dy / 2);
                }
                if (offsetY != 0 || wasPulled) {
                    headView.setText(offsetY > triggerDist ? "释放立即刷新" : "下拉刷新");
                    footView.setText(-offsetY > triggerDist ? "释放立即加载" : "上拉加载更多");
                    requestLayout();
                    if (!wasPulled) {
                        // The child already got the press and earlier moves. It gets one cancel
                        // when the pull begins, and later moves are not passed to it.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == INIT && offsetY != 0) {
                    // With triggerDist = 120, releasing at offsetY = 130 refreshes, and releasing
                    // at -50 resets.
                    if (offsetY > triggerDist) {
                        refresh();
                    } else if (-offsetY > triggerDist) {
                        loadMore();
                    } else {
                        reset();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The header sits right above the content and the footer right below it, all moved by the
     * offset.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (content == null) {
            return;
        }
        // The offset is cut to whole pixels. The header ends where the content starts and the
        // footer starts where it ends, so at offset 0 both tips lie outside the content's span.
        int y = (int) offsetY;
        int h = content.getMeasuredHeight();
        content.layout(content.getLeft(), y, content.getLeft() + content.getMeasuredWidth(), y + h);
        headView.layout(0, y - headView.getMeasuredHeight(), headView.getMeasuredWidth(), y);
        footView.layout(0, y + h, footView.getMeasuredWidth(), y + h + footView.getMeasuredHeight());
    }

    public interface OnRefreshListener {
        /**
         * 刷新操作
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 加载操作
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
