package com.daltedor.systemyc.yueba.zhidingyu;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局加载对话框
 */
public class UIHelper {
    /**
     * At most one loading dialog at a time; a new one replaces the one showing.
     */
    private static ProgressDialog mLoadingDialog;

    public static void showDialogForLoading(Context context, String msg, boolean cancelable) {
        hideDialogForLoading();
        mLoadingDialog = new ProgressDialog(context);
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public static void hideDialogForLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }
}
