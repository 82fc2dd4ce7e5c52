package com.jk.shoushua.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

/**
 * 图片加载（Glide）：轮播图的每一项，以及银行图标
 */
public class BannerImageLoader extends ImageLoader {

    /**
     * Banner items: a drawable resource id, a URL or image bytes.
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * Loads a URL or image bytes into the view; the resource shows while it loads and when it
     * fails.
     */
    public static void loadImage(Context context, Object image, ImageView imageView, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        Glide.with(context).load(image).apply(new RequestOptions().placeholder(drawable).error(drawable)).into(imageView);
    }
}
