package com.daltedor.systemyc.yueba.zhidingyu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.daltedor.systemyc.yueba.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片缓存：内存 (LruCache) 和硬盘 (应用缓存目录)
 */
public class ImageShowManager {
    private static final String TAG = "ImageShowManager";
    private LruCache<String, Bitmap> memoryCache;
    private File diskDir;

    public ImageShowManager(Context context) {
        // An eighth of the app's memory, counted in KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        diskDir = new File(context.getCacheDir(), "thumbnails");
        diskDir.mkdirs();
    }

    public Bitmap getBitmapFromMemory(String url) {
        return memoryCache.get(url);
    }

    /**
     * @return null when the url has no file in the disk cache
     */
    public Bitmap getBitmapFormDisk(String url) {
        File file = diskFile(url);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * A null bitmap (an image that could not be decoded) is not cached.
     */
    public void putBitmapToMemery(String url, Bitmap bitmap) {
        if (bitmap != null) {
            memoryCache.put(url, bitmap);
        }
    }

    /**
     * Writes the bitmap as a PNG file named after the url. A null bitmap is not cached.
     */
    public void putBitmapToDisk(String url, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(diskFile(url));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "putBitmapToDisk " + e);
        }
    }

    /**
     * The cache file of a url: the MD5 of the url in hex, so any path maps to a safe file name.
     */
    private File diskFile(String url) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return new File(diskDir, sb.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
