package com.daltedor.systemyc.yueba.zhidingyu;

/**
 * Listener for the start and the end of a WheelView scroll.
 */
public interface OnWheelScrollListener {
    /**
     * 开始滚动时调用
     *
     * @param wheel the WheelView object
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 当滚动完成时调用
     *
     * @param wheel the WheelView object
     */
    void onScrollingFinished(WheelView wheel);
}
