package com.daltedor.systemyc.yueba.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Endless banner: the pager counts nearly without end and page N shows view N % size, so the
 * callers start in the middle (size * 1000 - 1) and can scroll either way. The list holds the
 * ImageViews and is kept by reference; callers fill it and then call notifyDataSetChanged.
 */
public class MyPagerAdapter extends PagerAdapter {
    private List<Object> list;

    public MyPagerAdapter(List<Object> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Nothing to show (and nothing to take a modulo of) until the list is filled.
        return list.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) list.get(position % list.size());
        // With few images the same view serves several neighbouring pages, so it is moved.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
