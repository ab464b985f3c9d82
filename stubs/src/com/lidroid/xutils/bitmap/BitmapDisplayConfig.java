/*
 * Stand-in for the xUtils 2 library, which is not served here: only a parameter type of
 * BitmapLoadCallBack.onLoadCompleted; the app reads nothing from it.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
