/*
 * Resolves colors, strings, drawables and dimensions through the application context from
 * AppManager, and converts dip to pixels. Several alias methods do nothing but delegate to the
 * versions ending in 2. setStatusBar applies one of three status-bar styles to an activity's
 * window.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import d.e.app.AppManager;

public class ResourceUtils {

    public static int getColor2(int id) {
        return getResources2().getColor(id);
    }

    public static Context getAppContext() {
        return AppManager.getAppContext();
    }

    /**
     * Truncates the dimension's float pixel value toward zero.
     */
    public static int getDimensionPx(int id) {
        return (int) getResources2().getDimension(id);
    }

    public static String getString2(int id) {
        return getResources2().getString(id);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 10 dip at density 2.75 is 27.5,
     * and adding 0.5 gives 28.
     */
    public static int dipToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dip * density) + .5f);
    }

    public static Resources getResources2() {
        return getAppContext().getResources();
    }

    public static Drawable getDrawable2(int id) {
        return getResources2().getDrawable(id);
    }

    // 调用处使用的同义写法
    public static String getString(int id) {
        return getString2(id);
    }

    public static String string2(int id) {
        return getString2(id);
    }

    public static int getColor(int id) {
        return getColor2(id);
    }

    public static int color2(int id) {
        return getColor2(id);
    }

    public static Drawable getDrawable(int id) {
        return getDrawable2(id);
    }

    public static Drawable drawable2(int id) {
        return getDrawable2(id);
    }

    public static int getDimension(int id) {
        return getDimensionPx(id);
    }

    public static int getScreenHeight(Context context) {
        return DeviceUtils.getScreenHeight(context);
    }

    /**
     * 状态栏透明设置:
     * 1.当前透明包括4.4 及以上设置
     * 2.当前透明包括除透明其他颜色，可供设置
     */
    public static void setStatusBar(Activity activity, int type, int color) {
        // A NullPointerException inside, for instance from a null activity, is ignored. Types
        // other than 1, 2 and 3 change nothing.
        try {
            Window window = activity.getWindow();
            switch (type) {
                case 1://半透明效果
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        //如果系统版本低于5.0,设置状态栏为透明
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置透明
                        return;
                    }
                    //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    // Lets the layout extend under the status bar, so the transparent bar shows
                    // the content behind it.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    //设置状态栏颜色
                    window.setStatusBarColor(Color.TRANSPARENT);//设置成透明色
                    break;
                case 2:
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示，无状态栏
                    break;
                case 3:
                    // Below Lollipop the color request is ignored. The color argument is a
                    // resource id and is used only in this case.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
                    // 设置状态栏颜色
                    window.setStatusBarColor(activity.getResources().getColor(color));
                    break;
            }
        }catch (NullPointerException e){
        }
    }
}
