/*
 * Stand-in for the banner library's image loader type (no registry serves it): only the abstract
 * type that GlideImageLoader extends.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
