package com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.themes.classic;

import java.util.ArrayList;

/**
 * Holds the platform cells of a PlatformPage; the landscape and portrait kinds lay them out.
 */
public class PlatformPageAdapter {
    protected PlatformPage page;
    protected ArrayList<Object> cells;

    public PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells) {
        this.page = page;
        this.cells = cells;
    }
}
