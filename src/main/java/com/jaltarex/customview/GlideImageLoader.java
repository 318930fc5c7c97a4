/*
 * Loads banner images with Glide. Each path is cross-faded into the view and its transformed
 * result is cached on disk. The application context keeps requests from being tied to the calling
 * screen.
 */
package com.jaltarex.customview;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context.getApplicationContext())
                .load(path)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);

    }
}
