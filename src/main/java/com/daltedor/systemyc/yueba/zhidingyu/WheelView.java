package com.daltedor.systemyc.yueba.zhidingyu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件. Only the type is used: the OnWheel* listeners receive the wheel that fired.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
