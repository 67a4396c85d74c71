/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external cache directory too. getTotalCacheSize adds up file lengths recursively through
 * getFolderSize, then formatSize turns the byte count into a two-decimal string with a K, M, G or
 * T suffix. clearCache deletes both directories recursively through deleteDir, which removes each
 * directory itself after its contents.
 */
package com.sollalix.online.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 获取缓存与清理缓存
 */

public class CacheUtils {
    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     *
     * @param context
     */

    public static void clearCache(Context context) {
        //删除内部缓存(/data/data/com.xxx.xxx/cache)
        File dir = context.getCacheDir();
        // The boolean result is ignored, so a partial deletion goes unreported.
        deleteDir(dir);
        //删除外部缓存/sdcard/Android/data/<application package>/cache
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dire = context.getExternalCacheDir();
            deleteDir(dire);
        }
    }

    /*
     * 递归删除文件或文件夹
     * */
    private static boolean deleteDir(File file) {
        // Children are deleted first, because File.delete fails on a non-empty directory. The
        // first failure stops the walk and leaves the rest in place.
        if (file != null && file.isDirectory()) {
            String[] children = file.list();

            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // A plain file is simply deleted; a null file returns false.
        return file != null && file.delete();
    }

    /*
     * 获取文件夹大小
     * */

    public static long getFolderSize(File file) {
        long size = 0;
        try {
            // A null file, or a path that listFiles returns null for, throws here. The catch then
            // returns the size counted so far, which is 0 for a null cacheDir.
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size = size + getFolderSize(files[i]);
                } else {
                    size = size + files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /*
     * 计算缓存的大小转化为K,M,G,T
     * */
    public static String formatSize(double size) {
        // Anything under 1 MB is shown in K, even below 1 KB. For example, 512 bytes gives
        // "0.50K", and 1572864 bytes gives 1.5 MB, which is "1.50M".
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            //显示为KB
            BigDecimal decimal = new BigDecimal(Double.toString(kiloByte));
            // Rounds half up to two decimals; toPlainString avoids exponent notation.
            String totalCache = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();

            return ("" + totalCache + "K");
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            //显示为M
            BigDecimal decimal = new BigDecimal(Double.toString(megaByte));
            String totalCache = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();

            return ("" + totalCache + "M");
        }
        double teraByte = gigaByte / 1024;
        if (teraByte < 1) {
            //显示为G
            BigDecimal decimal = new BigDecimal(Double.toString(gigaByte));
            String totalCache = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();

            return ("" + totalCache + "G");
        }
        //显示为T
        BigDecimal decimal = new BigDecimal(teraByte);
        String totalCache = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();

        return ("" + totalCache + "T");
    }

    /**
     * 计算缓存大小
     *
     * @param context
     */
    public static String getTotalCacheSize(Context context) {

        //缓存大小
        long cache = 0;

        //1.内部存储缓存cache
        File cacheDir = context.getCacheDir();
        // The internal cache is always counted.
        cache += getFolderSize(cacheDir);

        //2.外部存储缓存cache
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The external cache is counted only while storage is mounted, the same condition
            // clearCache uses.
            cacheDir = context.getExternalCacheDir();
            cache += getFolderSize(cacheDir);
        }
        //格式化缓存大小
        return formatSize(cache);
    }
}
