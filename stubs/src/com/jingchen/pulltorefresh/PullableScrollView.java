/*
 * Stand-in for the jingchen pull-to-refresh library, which is not served here: its scrolling
 * content view is the app's own pullToRefresh.PullableScrollView under the library's name.
 */
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

public class PullableScrollView extends com.daltedor.systemyc.yueba.pullToRefresh.PullableScrollView {

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
