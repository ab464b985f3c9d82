package com.daltedor.systemyc.yueba;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * 所有Fragment的基类：加载对话框
 */
public class BaseFragment extends Fragment {
    /**
     * One loading dialog per fragment, made on first use and dropped when the fragment leaves its
     * activity.
     */
    private ProgressDialog progressDialog;

    /**
     * 显示加载对话框. Does nothing once the fragment has no activity.
     *
     * @param msg 提示文字
     */
    public void showDialog(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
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

    @Override
    public void onDetach() {
        dissmiss();
        progressDialog = null;
        super.onDetach();
    }
}
