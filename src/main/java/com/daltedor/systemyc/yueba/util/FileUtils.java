package com.daltedor.systemyc.yueba.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {
    /**
     * Saves the bitmap as a JPEG in the app cache dir under a new name.
     *
     * @return the saved file's path, or null when it could not be written
     */
    public static String savePicture(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            LogUtil.e("FileUtils", "savePicture " + e);
            return null;
        }
        return file.getAbsolutePath();
    }
}
