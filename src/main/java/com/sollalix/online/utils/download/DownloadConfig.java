/*
 * Shared download folder path, built once at class load under external storage.
 */
package com.sollalix.online.utils.download;

import android.os.Environment;

public class DownloadConfig {

    public static final String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/com.zjedu.xueyuan/.downVideo";

}
