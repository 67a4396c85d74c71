/*
 * Starts Glide loads into an ImageView for a URL, file or drawable resource. A load can add a
 * placeholder that also serves as the error image, rounded corners or a circle crop. Every load
 * ends in into, which drops the request when the context or view is null or the Activity is
 * finishing or destroyed, and otherwise builds it with request and applies the options. The many
 * named overloads only forward to load, loadRoundImage or loadCircleImage, so behavior changes
 * belong in those.
 */
package app.device.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 图片加载。model 可为网址、文件或 drawable 资源 id；placeholder 为 drawable 资源 id，
 * radius 为 dimen 资源 id。
 */
public class ImageLoader2 {

    private static RequestBuilder<Drawable> request(Context context, Object model) {
        // An Integer is routed to load(Integer) so Glide treats it as a drawable resource id
        // rather than a generic model. An autoboxed int from loadResource lands here too.
        if (model instanceof Integer) return Glide.with(context).load((Integer) model);
        return Glide.with(context).load(model);
    }

    private static boolean cannotLoad(Context context, ImageView view) {
        if (context == null || view == null) return true;
        // Glide refuses to start a load for a destroyed Activity, so such requests are skipped
        // quietly. Contexts that are not Activities always pass.
        return context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing());
    }

    private static void into(Context context, Object model, RequestOptions options, ImageView view) {
        if (cannotLoad(context, view)) return;
        request(context, model).apply(options).into(view);
    }

    private static RequestOptions placeholder(int placeholder) {
        // The same drawable covers both loading and failure, so a broken URL still shows the
        // placeholder.
        return new RequestOptions().placeholder(placeholder).error(placeholder);
    }

    public static void load(Context context, Object model, ImageView view) {
        into(context, model, new RequestOptions(), view);
    }

    public static void load(Context context, Object model, int placeholder, ImageView view) {
        into(context, model, placeholder(placeholder), view);
    }

    public static void loadRoundImage(Context context, Object model, int radius, ImageView view) {
        loadRoundImage(context, model, radius, 0, view);
    }

    public static void loadRoundImage(Context context, Object model, int radius, int placeholder, ImageView view) {
        // Checked before the dimen lookup, which needs a non-null context.
        if (cannotLoad(context, view)) return;
        int px = context.getResources().getDimensionPixelSize(radius);
        // A placeholder of 0 means none.
        RequestOptions options = placeholder == 0 ? new RequestOptions() : placeholder(placeholder);
        // CenterCrop runs first so the corners round the cropped output. The radius is at least 1
        // px because RoundedCorners rejects 0.
        into(context, model, options.transform(new CenterCrop(), new RoundedCorners(Math.max(px, 1))), view);
    }

    public static void loadCircleImage(Context context, Object model, ImageView view) {
        // No placeholder is set; the circle crop comes from ImageTransformation.
        into(context, model, RequestOptions.bitmapTransform(new ImageTransformation()), view);
    }

    // 以下为调用处使用的同义写法

    public static void loadImage(Context context, Object model, ImageView view) {
        load(context, model, view);
    }

    public static void loadImage(Context context, Object model, int placeholder, ImageView view) {
        load(context, model, placeholder, view);
    }

    /**
     * With two int arguments this overload rounds corners: the first int is a dimen id for the
     * radius. In the three-argument loadImage the single int is a placeholder instead.
     */
    public static void loadImage(Context context, Object model, int radius, int placeholder, ImageView view) {
        loadRoundImage(context, model, radius, placeholder, view);
    }

    public static void loadImageWithPlaceholder(Context context, Object model, int placeholder, ImageView view) {
        load(context, model, placeholder, view);
    }

    public static void loadWithPlaceholder(Context context, Object model, int placeholder, ImageView view) {
        load(context, model, placeholder, view);
    }

    public static void loadPhoto(Context context, Object model, int placeholder, ImageView view) {
        load(context, model, placeholder, view);
    }

    public static void loadUrl(Context context, Object model, int placeholder, ImageView view) {
        load(context, model, placeholder, view);
    }

    public static void loadAvatar(Context context, Object model, ImageView view) {
        load(context, model, view);
    }

    public static void loadResource(Context context, int res, ImageView view) {
        // res is autoboxed to Integer, so request loads it as a resource id.
        load(context, res, view);
    }

    public static void loadResourceImage(Context context, int res, ImageView view) {
        load(context, res, view);
    }

    public static void loadPlaceholder(Context context, int res, ImageView view) {
        load(context, res, view);
    }

    public static void loadRounded(Context context, Object model, int radius, int placeholder, ImageView view) {
        loadRoundImage(context, model, radius, placeholder, view);
    }

    public static void loadRoundedImage(Context context, Object model, int radius, ImageView view) {
        loadRoundImage(context, model, radius, view);
    }
}
