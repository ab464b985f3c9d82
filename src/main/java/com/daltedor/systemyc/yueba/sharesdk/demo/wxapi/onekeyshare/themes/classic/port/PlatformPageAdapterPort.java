/*
 * The portrait counterpart of the landscape adapter, equally empty. It only forwards the owning
 * page and the cell list to the PlatformPageAdapter constructor, which keeps them in its fields.
 */
package com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.themes.classic.port;

import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.themes.classic.PlatformPage;
import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * Platform cells of the portrait page.
 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

    public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
        super(page, cells);
    }
}
