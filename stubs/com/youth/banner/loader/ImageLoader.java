// Stand-in for the Banner library's image loader base (com.youth.banner is not served): the app's
// util.BannerImageLoader extends it to put each banner item into the view that Banner gives it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
