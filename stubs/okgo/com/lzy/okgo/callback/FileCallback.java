// Stand-in for OkGo 3's FileCallback: saves the body into the app's download folder, reporting progress.
package com.lzy.okgo.callback;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
        Context ctx = OkGo.getInstance().getContext();
        if (ctx == null) throw new IllegalStateException("OkGo.init(app) was not called");
        // Files go to the app's own external Downloads folder, or to files/download when that is
        // unavailable; OkGo 3's FileCallback defaults to a download folder at the root of external
        // storage.
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = new File(ctx.getFilesDir(), "download");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, fileName(response));
        ResponseBody body = response.body();
        long total = body.contentLength(), done = 0;
        float last = 0f;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                float f = total > 0 ? Math.min(1f, (float) done / total) : 0f;
                if (f - last >= 0.01f && f < 1f) post(last = f);
            }
        }
        post(1f);
        return file;
    }

    private void post(float fraction) {
        Progress p = new Progress();
        p.fraction = fraction;
        main.post(() -> onProgress(p));
    }

    private static String fileName(okhttp3.Response response) {
        String cd = response.header("Content-Disposition");
        if (cd != null && cd.contains("filename=")) {
            String n = cd.substring(cd.indexOf("filename=") + 9).replace("\"", "").trim();
            if (!n.isEmpty()) return new File(n).getName();
        }
        java.util.List<String> seg = response.request().url().pathSegments();
        String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
        return last.isEmpty() ? "download" : last;
    }
}
