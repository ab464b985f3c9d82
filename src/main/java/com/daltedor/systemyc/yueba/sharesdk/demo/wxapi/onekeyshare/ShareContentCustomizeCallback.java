/*
 * Callback that lets callers adjust the share parameters for each target platform before sharing.
 */
package com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
