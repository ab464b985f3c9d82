package com.daltedor.systemyc.yueba.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义内容的对话框，链式设置
 */
public class DialogBuilder {
    private Dialog dialog;

    public DialogBuilder(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view draws its own background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public DialogBuilder setContentView(View view) {
        dialog.setContentView(view);
        return this;
    }

    /**
     * @param gravity where the window sits, e.g. Gravity.BOTTOM or Gravity.CENTER
     */
    public DialogBuilder setGravity(int gravity) {
        dialog.getWindow().setGravity(gravity);
        return this;
    }

    /**
     * @param styleRes a style with the window enter/exit animations (R.style.dialog_anim)
     */
    public DialogBuilder setAnimStyle(int styleRes) {
        dialog.getWindow().setWindowAnimations(styleRes);
        return this;
    }

    /**
     * Call after setContentView, which resets the window size of a dialog.
     */
    public DialogBuilder setWidthMatchParent() {
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
