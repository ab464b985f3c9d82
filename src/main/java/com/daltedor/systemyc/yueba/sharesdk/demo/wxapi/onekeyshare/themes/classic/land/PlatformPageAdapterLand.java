/*
 * The landscape kind of PlatformPageAdapter adds nothing of its own. Its constructor passes the
 * page and the shared cell list straight to the base class, which stores both as given.
 */
package com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.themes.classic.land;

import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.themes.classic.PlatformPage;
import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * Platform cells of the landscape page.
 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

    public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
        super(page, cells);
    }
}
