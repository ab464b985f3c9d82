package com.daltedor.systemyc.yueba.zhidingyu;

/**
 * Wheel clicked listener interface.
 */
public interface OnWheelClickedListener {

    /**
     * 当条目被点击时调用
     *
     * @param wheel WheelView.
     * @param itemIndex 被点击条目的下标
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
