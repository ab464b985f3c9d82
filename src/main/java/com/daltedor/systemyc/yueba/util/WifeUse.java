/*
 * Asks the ConnectivityManager for the active network and reports whether it is connected.
 */
package com.daltedor.systemyc.yueba.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class WifeUse {
    /**
     * True when a network (wifi or mobile) is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The info is null when no network is active, and that counts as unavailable.
        return info != null && info.isConnected();
    }
}
