package com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare;

/**
 * The share GUI's theme; its pages (themes.classic.PlatformPage and kin) are built with it.
 */
public class OnekeyShareThemeImpl {
}
