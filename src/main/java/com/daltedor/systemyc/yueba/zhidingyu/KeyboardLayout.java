package com.daltedor.systemyc.yueba.zhidingyu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出和收起的布局。The window must resize for the keyboard (adjustResize): the layout
 * then gets shorter when the keyboard shows and taller when it hides.
 */
public class KeyboardLayout extends RelativeLayout {
    private OnKeyboardStateChangeListener onKeyboardStateChangeListener;

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangeListener(OnKeyboardStateChangeListener listener) {
        this.onKeyboardStateChangeListener = listener;
    }

    /**
     * Only height changes at an unchanged width count, so the first layout and rotations are not
     * taken for the keyboard.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onKeyboardStateChangeListener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (h < oldh) {
            onKeyboardStateChangeListener.onKeyboardShow();
        } else if (h > oldh) {
            onKeyboardStateChangeListener.onKeyboardHide();
        }
    }

    public interface OnKeyboardStateChangeListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }
}
