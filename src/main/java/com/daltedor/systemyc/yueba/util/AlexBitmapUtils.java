/*
 * Loads a url into a ScaleImageView with one shared BitmapUtils, then sizes the view to the screen
 * width and half that width as height before setting the bitmap.
 */
package com.daltedor.systemyc.yueba.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.daltedor.systemyc.yueba.widget.ScaleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * 快速显示图片
 */
public class AlexBitmapUtils {
    /**
     * Built on the first getBitmapUtils call with that call's Context, and reused on every later
     * call.
     */
    private static BitmapUtils utils;
    public static BitmapUtils getBitmapUtils(Context context){
        if (utils==null){
            utils=new BitmapUtils(context);
        }
        return utils;
    }

    /**
     * 快速设置图片
     * @param url
     * @param context
     */
    public static void showImg(String url,final Context context, final ScaleImageView siv){
        getBitmapUtils(context).display(siv, url, new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View view, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                try {
                    // The context must be an Activity for this cast; if it or any later step
                    // throws, the exception is swallowed and the bitmap is not set here.
                    int screenWidth=Screen.getScreenWH((Activity)context)[0];
                    siv.setImageWidth(screenWidth);
                    double bili=0.5;
                    // The height is half the width, truncated: a 1080-pixel screen gives 540, and
                    // a 1081-pixel screen also gives 540.
                    int height= (int) (screenWidth*bili);
                    siv.setImageHeight(height);
                    siv.setImageBitmap(bitmap);
                } catch (Exception e) {
                }

            }

            @Override
            public void onLoadFailed(View view, String url, Drawable drawable) {

            }
        });
    }
}
