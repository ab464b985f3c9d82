package com.daltedor.systemyc.yueba.zhidingyu;

import android.support.v4.app.Fragment;

/**
 * 热推页面的Fragment基类
 */
public class MyFragment extends Fragment {
}
