/*
 * Supplies an item count, item views and an empty view, each built with an optional convertView,
 * and accepts data-set observers.
 */
package com.daltedor.systemyc.yueba.zhidingyu;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    //获取条目的数量
    int getItemsCount();

    //获取一个item
    View getItem(int index, View convertView, ViewGroup parent);

    //获取一个空的item
    View getEmptyItem(View convertView, ViewGroup parent);

    //注册数据观察者
    void registerDataSetObserver(DataSetObserver observer);

    //注销数据的观察者
    void unregisterDataSetObserver(DataSetObserver observer);
}
