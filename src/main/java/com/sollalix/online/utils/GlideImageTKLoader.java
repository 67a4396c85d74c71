/*
 * Adapts the banner library's image loader to ImageLoader2. Each banner path is loaded into its
 * view, passing the dp_10 dimension resource and the bg_default_course image along with it.
 */
package com.sollalix.online.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;
import com.sollalix.online.R;

import app.device.image.ImageLoader2;

/*
    bannner图片加载
 */
public class GlideImageTKLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
       //默认拽转图
       int shandow =  R.mipmap.bg_default_course;

        ImageLoader2.loadImage(context, path, R.dimen.dp_10, shandow, imageView);
    }
}
