package com.daltedor.systemyc.yueba.zhidingyu;

import android.support.v4.app.FragmentActivity;

/**
 * 主页面的基类
 */
public class MyFragmentActivity extends FragmentActivity {
}
