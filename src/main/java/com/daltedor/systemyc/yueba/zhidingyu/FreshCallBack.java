/*
 * Lets a list screen handle pull-to-refresh and load-more, and report whether more remains.
 */
package com.daltedor.systemyc.yueba.zhidingyu;

public interface FreshCallBack {
    //下拉刷新
    void onRefresh();

    //上拉加载
    void loadData();

    boolean canLoadMore();
}
