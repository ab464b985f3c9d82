package com.daltedor.systemyc.yueba.zhidingyu;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
    /**
     * 获得条目的数量
     * @return the items count
     */
    int getItemsCount();

    //获得最长的item的长度
    int getMaximumLength();

    /**
     * 根据下标获得条目名称
     * @param index the item index
     * @return the wheel item name
     */
    String getItem(int index);

}
