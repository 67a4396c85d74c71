// Stand-in for Aliyun VOD player 3.x (com.aliyun.vodplayer.downloader.AliyunDownloadManager): keeps
// the media list and downloads over HTTP into the configured directory (a ".tmp" file renamed when
// done), at most maxNums at once, the rest waiting. A vid is downloaded when it is itself an
// http(s) URL; any other vid needs the Aliyun VOD service and is reported through onError.
// Listeners are called on the main thread.
package com.aliyun.vodplayer.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.vodplayer.media.AliyunVidSts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AliyunDownloadManager {
    static final int ERROR_NETWORK = 107, ERROR_SOURCE = 4001, ERROR_NO_DIR = 4002;
    private static AliyunDownloadManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AliyunDownloadInfoListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AliyunDownloadMediaInfo> medias = new ArrayList<>();
    private final Map<AliyunDownloadMediaInfo, Thread> active = new HashMap<>();
    private AliyunDownloadConfig config;
    private AliyunRefreshStsCallback stsCallback;

    /**
     * This stub ignores the context and makes one shared instance without it, unlike the Aliyun
     * SDK, which uses it.
     */
    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) instance = new AliyunDownloadManager();
        return instance;
    }

    public synchronized void setDownloadConfig(AliyunDownloadConfig config) {
        this.config = config;
    }

    /**
     * This stub keeps the callback but never calls it, so a download never asks for fresh STS
     * credentials as the Aliyun manager does when they run out.
     */
    public void setRefreshStsCallback(AliyunRefreshStsCallback callback) {
        stsCallback = callback;
    }

    public void addDownloadInfoListener(AliyunDownloadInfoListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeDownloadInfoListener(AliyunDownloadInfoListener l) {
        listeners.remove(l);
    }

    private interface Call {
        void on(AliyunDownloadInfoListener l);
    }

    private void emit(Call c) {
        main.post(() -> {
            for (AliyunDownloadInfoListener l : listeners) c.on(l);
        });
    }

    /** Looks the source up (its size) and reports the one quality it has through onPrepared. */
    public void prepareDownloadMedia(AliyunVidSts sts) {
        AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
        String vid = sts.getVid() == null ? "" : sts.getVid();
        info.setVid(vid);
        info.setTitle(sts.getTitle() == null ? "" : sts.getTitle());
        info.setQuality(sts.getQuality() == null ? "OD" : sts.getQuality());
        String path = vid.replaceAll("[?#].*$", "");
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        info.setFormat(path.lastIndexOf('.') > path.lastIndexOf('/') && ext.matches("[a-z0-9]{1,4}") ? ext : "mp4");
        String dir = dir();
        if (dir != null) info.setSavePath(new File(dir, Integer.toHexString(vid.hashCode()) + "_" + info.getQuality() + "." + info.getFormat()).getPath());
        if (!vid.startsWith("http://") && !vid.startsWith("https://")) {
            fail(info, ERROR_SOURCE, "vid " + vid + " needs the Aliyun VOD service, which this build does not reach");
        } else if (dir == null) {
            fail(info, ERROR_NO_DIR, "no download directory configured");
        } else {
            new Thread(() -> {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(vid).openConnection();
                    c.setRequestMethod("HEAD");
                    int code = c.getResponseCode();
                    info.setSize(Math.max(0, c.getContentLengthLong()));
                    c.disconnect();
                    if (code >= 400) fail(info, code, "HTTP " + code);
                    else emit(l -> l.onPrepared(new ArrayList<>(Collections.singletonList(info))));
                } catch (IOException e) {
                    fail(info, ERROR_NETWORK, String.valueOf(e.getMessage()));
                }
            }, "download-prepare").start();
        }
    }

    public synchronized void addDownloadMedia(AliyunDownloadMediaInfo info) {
        if (find(info) == null) medias.add(info);
    }

    public synchronized void startDownloadMedia(AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo m = find(info);
        if (m == null) medias.add(m = info);
        if (active.containsKey(m) || m.getStatus() == AliyunDownloadMediaInfo.Status.Complete) return;
        if (active.size() >= max()) {
            m.setStatus(AliyunDownloadMediaInfo.Status.Wait);
            AliyunDownloadMediaInfo w = m;
            emit(l -> l.onWait(w));
        } else {
            begin(m);
        }
    }

    public synchronized void stopDownloadMedia(AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo m = find(info);
        if (m == null) return;
        boolean was = active.remove(m) != null || m.getStatus() == AliyunDownloadMediaInfo.Status.Wait;
        if (!was) return;
        m.setStatus(AliyunDownloadMediaInfo.Status.Stop);
        emit(l -> l.onStop(m));
        next();
    }

    public void stopDownloadMedias(List<AliyunDownloadMediaInfo> infos) {
        for (AliyunDownloadMediaInfo i : new ArrayList<>(infos)) stopDownloadMedia(i);
    }

    public synchronized void removeDownloadMedia(AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo m = find(info);
        if (m == null) return;
        active.remove(m);
        medias.remove(m);
        if (m.getSavePath() != null) new File(m.getSavePath() + ".tmp").delete();
        next();
    }

    public synchronized List<AliyunDownloadMediaInfo> getDownloadingMedias() {
        return new ArrayList<>(medias);
    }

    private AliyunDownloadMediaInfo find(AliyunDownloadMediaInfo info) {
        int i = medias.indexOf(info);
        return i < 0 ? null : medias.get(i);
    }

    private String dir() {
        AliyunDownloadConfig c = config;
        return c == null ? null : c.getDownloadDir();
    }

    private int max() {
        return config == null ? 1 : Math.max(1, config.getMaxNums());
    }

    private void begin(AliyunDownloadMediaInfo m) {
        m.setStatus(AliyunDownloadMediaInfo.Status.Start);
        emit(l -> l.onStart(m));
        Thread t = new Thread(() -> download(m), "download");
        active.put(m, t);
        t.start();
    }

    private synchronized void next() {
        for (AliyunDownloadMediaInfo m : medias)
            if (active.size() < max() && m.getStatus() == AliyunDownloadMediaInfo.Status.Wait) begin(m);
    }

    private synchronized boolean mine(AliyunDownloadMediaInfo m) {
        return active.get(m) == Thread.currentThread();
    }

    private void fail(AliyunDownloadMediaInfo m, int code, String msg) {
        synchronized (this) {
            active.remove(m);
            m.setStatus(AliyunDownloadMediaInfo.Status.Error);
        }
        emit(l -> l.onError(m, code, msg, ""));
        next();
    }

    private void download(AliyunDownloadMediaInfo m) {
        if (m.getSavePath() == null) {
            fail(m, ERROR_NO_DIR, "no download directory configured");
            return;
        }
        File file = new File(m.getSavePath()), tmp = new File(m.getSavePath() + ".tmp");
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(m.getVid()).openConnection();
            long have = tmp.length();
            if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
            int code = c.getResponseCode();
            if (code >= 400) {
                if (mine(m)) fail(m, code, "HTTP " + code);
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) have = 0;
            long total = c.getContentLengthLong() < 0 ? -1 : c.getContentLengthLong() + have;
            if (total > 0) m.setSize(total);
            int last = -1;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp, have > 0)) {
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    have += n;
                    int p = total > 0 ? (int) (have * 100 / total) : 0;
                    synchronized (this) {
                        if (!mine(m)) return;
                        if (p == last) continue;
                        m.setProgress(last = p);
                        m.setStatus(AliyunDownloadMediaInfo.Status.Downloading);
                    }
                    emit(l -> l.onProgress(m, p));
                }
            }
            synchronized (this) {
                if (!mine(m)) return;
                if (!tmp.renameTo(file)) throw new IOException("cannot move " + tmp + " to " + file);
                active.remove(m);
                m.setProgress(100);
                m.setStatus(AliyunDownloadMediaInfo.Status.Complete);
            }
            emit(l -> l.onCompletion(m));
            next();
        } catch (IOException e) {
            if (mine(m)) fail(m, ERROR_NETWORK, String.valueOf(e.getMessage()));
        }
    }
}
