// Stand-in for RxTools 1.7 (com.vondear.rxtools.RxFileTool): the directory/file helpers the app calls.
package com.vondear.rxtools;

import java.io.File;

public class RxFileTool {
    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null || dirPath.trim().isEmpty()) return false;
        File dir = new File(dirPath);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        if (path == null) return false;
        File file = new File(path);
        // This stub empties and removes a directory, while RxTools' deleteFile returns false for a
        // directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) for (File c : children) deleteFile(c.getPath());
        }
        return !file.exists() || file.delete();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }
}
