/*
 * Portrait variant of the classic platform grid page: it requests portrait orientation before the
 * base page builds itself, and hands the base page a portrait adapter whenever it asks for one.
 */
package com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.themes.classic.port;

import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.OnekeyShareThemeImpl;
import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.themes.classic.PlatformPage;
import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * 九宫格平台选择列表，竖版 PlatformPagePort
 */
public class PlatformPagePort extends PlatformPage {

    public PlatformPagePort(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    @Override
    public void onCreate() {
        // The request comes before super.onCreate, so the grid is built while the page is already
        // in portrait.
        requestPortraitOrientation();
        super.onCreate();
    }

    @Override
    protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
        return new PlatformPageAdapterPort(this, cells);
    }

}
