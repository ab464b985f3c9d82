/*
 * Stand-in for the xUtils 2 library, which is not served here: where BitmapUtils got a bitmap
 * from (this stand-in has no cache, so always URI).
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
