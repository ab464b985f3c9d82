package com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.themes.classic;

import android.content.pm.ActivityInfo;

import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

/**
 * Grid page of the platforms to share to; the landscape and portrait pages pick the orientation
 * and the cell adapter.
 */
public abstract class PlatformPage {
    protected OnekeyShareThemeImpl impl;
    protected PlatformPageAdapter adapter;
    protected ArrayList<Object> cells = new ArrayList<Object>();
    /** The orientation asked for, as an ActivityInfo.SCREEN_ORIENTATION_* value. */
    protected int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public PlatformPage(OnekeyShareThemeImpl impl) {
        this.impl = impl;
    }

    public void onCreate() {
        adapter = newAdapter(cells);
    }

    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> cells);

    protected void requestLandscapeOrientation() {
        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    protected void requestPortraitOrientation() {
        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
