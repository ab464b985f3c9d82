package com.daltedor.systemyc.yueba;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存全局 Context
 */
public class MyApplication extends Application {
    /**
     * The application context, set in onCreate. Classes without a Context of their own (such as
     * HttpUtilsHandler) read the stored user through it.
     */
    private static Context myContext;

    @Override
    public void onCreate() {
        super.onCreate();
        myContext = getApplicationContext();
    }

    public static Context getMyContext() {
        return myContext;
    }
}
