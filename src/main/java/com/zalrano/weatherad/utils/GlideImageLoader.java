/*
 * Loads banner images with Glide, bound to the given context. An AdRes.AdsBean item is shown by
 * its getImgurl() value, and any other item goes to Glide as it is.
 */
package com.zalrano.weatherad.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;
import com.zalrano.weatherad.http.AdRes;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Object image = path instanceof AdRes.AdsBean ? ((AdRes.AdsBean) path).getImgurl() : path;
        Glide.with(context).load(image).into(imageView);
    }
}
