/*
 * An AdapterView that lays out every adapter item in one row, left to right, and scrolls by
 * shifting all children by a horizontal offset. onMeasure creates the children from the adapter
 * whenever there are none, and a data change removes them so the next pass rebuilds them. onLayout
 * clamps the offset to the row's width. The touch methods turn sideways drags into offset changes,
 * and a tap without a drag clicks the item under the finger.
 */
package com.daltedor.systemyc.yueba.zhidingyu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向的列表：所有条目从左到右排开，拖动可左右滚动，点击条目回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * How far the row is scrolled to the left, in pixels.
     */
    private int mOffsetX;
    /**
     * Stored only for getSelectedView; it is not drawn and does not move the row.
     */
    private int mSelected = INVALID_POSITION;
    /**
     * The x of the touch-down, and the x of the last drag event, used for the next step.
     */
    private float mDownX, mLastX;
    private boolean mDragging;
    private final int mTouchSlop;

    /**
     * Drops all children so onMeasure builds them again from the adapter.
     */
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            removeAllViewsInLayout();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts scrolled to its first item.
        mOffsetX = 0;
        mObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return mSelected >= 0 ? getChildAt(mSelected) : null;
    }

    @Override
    public void setSelection(int position) {
        mSelected = position;
    }

    /**
     * 滚动到指定位置
     *
     * @param position the cell to show first; kept within the row
     */
    public void scrollTo(int position) {
        // Sums the widths of the cells before position. For example, cells 80, 80 and 120 px wide
        // with position 2 give 160. onLayout clamps the offset, so a position past the end stops
        // at the end of the row.
        int x = 0;
        for (int i = 0; i < position && i < getChildCount(); i++) {
            x += getChildAt(i).getMeasuredWidth();
        }
        mOffsetX = x;
        requestLayout();
    }

    /**
     * Children are made from the adapter once per data change, every item at once.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0 && mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // No view is reused: getView always gets null, and every item is built at once.
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // addViewInLayout adds the child without requesting another layout, since this
                // runs inside measure.
                addViewInLayout(child, -1, params, true);
            }
        }
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A fixed positive width is kept exactly; otherwise the child takes its natural width.
            int childWidthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), params.height));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Asks for the full row width; the parent's spec may cut it down, and that is when
        // scrolling is needed.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // This is the farthest allowed offset. For example, cells totalling 500 px in a 300 px
        // view with no padding give maxX 200, so an offset of 260 becomes 200; a row narrower than
        // the view gives 0.
        int maxX = Math.max(0, total + getPaddingLeft() + getPaddingRight() - (r - l));
        mOffsetX = Math.max(0, Math.min(mOffsetX, maxX));
        int left = getPaddingLeft() - mOffsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /**
     * A sideways move past the touch slop is taken from the children as a drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger moves sideways past the slop, the gesture becomes a drag and the
                // rest of it is taken from the children.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                    // Keeps ancestors, such as a vertical scroller, from taking the gesture during
                    // the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return mDragging;
    }

    /**
     * A drag scrolls the row; a release without a drag clicks the item under the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // Moving the finger right lowers the offset and reveals earlier items. For
                    // example, going from x 200 to 230 drops the offset by 30.
                    mOffsetX -= (int) (ev.getX() - mLastX);
                    mLastX = ev.getX();
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        // Child bounds already include the offset, so the touch x maps directly to
                        // the visible cell.
                        if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
                            performItemClick(child, i, mAdapter.getItemId(i));
                            break;
                        }
                    }
                }
                mDragging = false;
                break;
        }
        // Claims every event so the rest of the gesture keeps coming here.
        return true;
    }
}
