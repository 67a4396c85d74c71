/*
 * Static helpers that format a millisecond duration as minutes and seconds, copy a build-specific
 * encrypted data asset into app storage, and cache an icon typeface. The copy runs only when the
 * target file does not yet exist. After an IO error it deletes the partly written file, so a later
 * call tries again.
 */
package com.sollalix.online.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.sollalix.online.MyApp;

import app.device.UiHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppUtils {

    public static String formatDuration(Long duration) {

        // Integer division drops any fraction of a second. For example, 125500 ms gives 125 s, so
        // minute is 2 and second is 5, giving "02:05". Minutes never roll into hours, so 3600000
        // ms gives "60:00". A null duration throws when it is unboxed.
        Long longValue = duration/1000;

        String minute = String.valueOf(longValue/60);
        String second = String.valueOf(longValue%60);
        // Pads with a zero only for single-digit values.
        String minuteStr = minute.length() == 1 ? ("0" + minute) : minute;
        String secondStr = second.length() == 1 ? ("0" + second) : second;

        return (minuteStr + ":" + secondStr);
    }

    public static void copyEncryptedApp(Context context) {
        String f = "进来XYTKUtils里面路径判断存在不存在:" + new File(AppHelper.INSTANCE.getEncryptedAppPath(context)).exists();
        if(!new File(AppHelper.INSTANCE.getEncryptedAppPath(context)).exists()) {
            FileOutputStream out = null;
            InputStream inputStream = null;
            try {

                // The storage directory must exist before createNewFile, or creating the file
                // would fail.
                if(!new File(UiHelper.INSTANCE.getStoragePath(context,"")).exists()) {
                    new File(UiHelper.INSTANCE.getStoragePath(context,"")).mkdirs();
                }
                new File(AppHelper.INSTANCE.getEncryptedAppPath(context)).createNewFile();
                out = new FileOutputStream(new File(AppHelper.INSTANCE.getEncryptedAppPath(context)));
                // Debug builds read the debug asset and all other builds read the release asset.
                if(MyApp.isDebug()){
                    inputStream = context.getAssets().open("encrypt/encryptedApp_debug.dat");
                }else {
                    inputStream = context.getAssets().open("encrypt/encryptedApp_release.dat");
                }

                byte[] buffer = new byte[1024];
                int bytesRead;
                // Copies in 1 KB chunks until read returns -1 at the end of the asset.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
                out.flush();
                out.close();
                inputStream.close();


            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(out);
                closeQuietly(inputStream);
                // Removes the partial file, so the existence check at the top does not treat it as
                // a finished copy.
                new File(AppHelper.INSTANCE.getEncryptedAppPath(context)).delete();
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static Typeface iconTypeface;
    public static Typeface getIconTypeface(Context context){
        // Loaded once from the assets of the first caller's context and then reused; later calls
        // ignore their context.
        if(iconTypeface==null){
            iconTypeface = Typeface.createFromAsset(context.getAssets(), "icon.ttf");
        }
        return iconTypeface;
    }
}
