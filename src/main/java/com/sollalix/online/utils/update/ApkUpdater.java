/*
 * Downloads an APK from a URL, shows progress in a horizontal dialog, and opens the system package
 * installer on the downloaded file. download stores the activity that the install and cancel steps
 * later use, creates the dialog, and tags the request with that activity. Cancelling the dialog
 * therefore cancels the request and notifies an optional CancelListener. One shared instance
 * serves all callers, so each new download replaces the stored activity and dialog.
 */
package com.sollalix.online.utils.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import app.device.AppUtils;
import lib.http.core.HttpRequest;
import com.lzy.okgo.callback.FileCallback;
import lib.log.core.Logger;

import java.io.File;

public class ApkUpdater {
    private static ApkUpdater instance = new ApkUpdater();
    private Activity activity;
    private CancelListener cancelListener;
    private ProgressDialog progressDialog;

    private void installApk(File apkFile) {
        Logger.debug("", apkFile.getAbsolutePath());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } else {
            // The authority is the package name plus .fileprovider. It must match a FileProvider
            // declared in the manifest whose paths cover the download location, or getUriForFile
            // throws IllegalArgumentException.
            Uri fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }

    public interface CancelListener {
        void onCancel2();
    }

    public static ApkUpdater getInstance() {
        return instance;
    }

    private void createProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
        // The back key cancels the dialog but touching outside does not; cancelling triggers the
        // listener below.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancels every request tagged with this activity, including the one started in
                // download.
                HttpRequest.getInstance().cancelTag(activity);
                if (cancelListener != null) {
                    cancelListener.onCancel2();
                }
            }
        });

    }

    public void download(String url, Activity activity) {
        this.activity = activity;
        createProgressDialog();
        // identity asks the server not to compress the body, so the saved file holds the APK bytes
        // as served.
        HttpRequest.<File>get(url).headers("Accept-Encoding", "identity")
                .tag(activity)
                .execute(new FileCallback() {
                    @Override
                    public void onSuccess(Response<File> response) {
                        // Passes the downloaded file's path string to AppUtils.handlePath, then
                        // installs the file.
                        AppUtils.handlePath(response.body().toString());
                        ApkUpdater.this.installApk(response.body());
                    }

                    @Override
                    public void onProgress(Progress progress) {//progress是用来显示进度条的
                        // The dialog is shown only when the first progress callback arrives.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        // fraction runs from 0 to 1, so 0.375 becomes 37 after truncation; at
                        // exactly 1 the dialog is dismissed.
                        progressDialog.setProgress((int) (progress.fraction * 100));
                        if (progress.fraction == 1f) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }
}
