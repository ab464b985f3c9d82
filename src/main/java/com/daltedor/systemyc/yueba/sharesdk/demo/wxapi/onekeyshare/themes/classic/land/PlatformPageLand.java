/*
 * Landscape variant of the classic platform grid page: it requests landscape orientation before
 * the base page builds itself, and hands the base page a landscape adapter whenever it asks for
 * one.
 */
package com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.themes.classic.land;

import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.OnekeyShareThemeImpl;
import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.themes.classic.PlatformPage;
import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * 九宫格平台选择列表，横版 PlatformPageLand
 */
public class PlatformPageLand extends PlatformPage {

    public PlatformPageLand(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    @Override
    public void onCreate() {
        // Orientation is requested before super.onCreate, so the base page builds its grid while
        // already in landscape.
        requestLandscapeOrientation();
        super.onCreate();
    }

    @Override
    protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
        return new PlatformPageAdapterLand(this, cells);
    }

}
