package com.daltedor.systemyc.yueba;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * 所有页面的基类：提示和加载对话框
 */
public class BaseActivity extends Activity {
    /**
     * One loading dialog per screen, made on first use and reused afterwards.
     */
    private ProgressDialog progressDialog;

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载对话框
     *
     * @param msg 提示文字
     */
    public void showDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭加载对话框. Does nothing when it is not showing.
     */
    public void dissmiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
