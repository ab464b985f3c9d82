package com.daltedor.systemyc.yueba.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.daltedor.systemyc.yueba.R;
import com.squareup.picasso.Picasso;

/**
 * 图片处理工具
 */
public class ImageUtil {
    /**
     * 设置加载图片结果
     *
     * @param context
     * @param imageView
     *            控件
     **/
    public static void setImageViewResult(Context context, ImageView imageView, String url) {
            // The image is fitted to the view with rounded corners, and image_default shows on
            // error. No placeholder shows while loading. An empty url loads nothing, as null does.
            Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).fit().error(R.drawable.image_default)
                    .transform(new RoundedTransformation(6, 0)).into(imageView);

    }
    /**
     * 设置加载图片结果
     *
     * @param context
     * @param imageView
     *            控件
     **/
    public static void setImageViewResult(Context context, ImageView imageView, String url,int defaultImage) {
        // defaultImage is a drawable resource id. It serves as the placeholder for a non-empty url
        // and is loaded itself when the url is null or empty.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).placeholder(defaultImage).fit().error(R.drawable.image_default)
                    .transform(new RoundedTransformation(6, 0)).into(imageView);
        } else {
            Picasso.with(context).load(defaultImage).error(R.drawable.image_default).fit()
                    .transform(new RoundedTransformation(6, 0)).into(imageView);
        }
    }
}
