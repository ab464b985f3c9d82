package com.daltedor.systemyc.yueba.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per hot work fragment; pages far from the current one are destroyed and rebuilt from
 * the list when shown again.
 */
public class HotPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> list;

    public HotPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
