// Stand-in for RxTools 1.7 (com.vondear.rxtools.RxImageTool): dp conversion, bitmap load/save, big-image viewer.
package com.vondear.rxtools;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class RxImageTool {
    public static int dp2px(float dp) {
        return (int) (dp * RxTool.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap getBitmap(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format) {
        if (src == null || src.isRecycled() || file == null) return false;
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) return false;
        try (OutputStream os = new FileOutputStream(file)) {
            return src.compress(format, 100, os);
        } catch (Exception e) {
            return false;
        }
    }

    /** Shows the bitmap full screen; a tap closes it. */
    public static void showBigImageView(Context context, Bitmap bitmap) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(bitmap);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image, new ViewGroup.LayoutParams(-1, -1));
        dialog.show();
    }
}
