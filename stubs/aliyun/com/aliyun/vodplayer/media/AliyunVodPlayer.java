// Stand-in for Aliyun VOD player 3.x (com.aliyun.vodplayer.media.AliyunVodPlayer). A player is a
// device and is not rebuilt here: this one decodes nothing and keeps a playback clock, so its callers
// see what the real one reports (prepared, first frame, position, seek, completion). A local source
// plays when its file exists or it is a URL; a vid plays when it is itself an http(s) URL, any other
// vid needs the Aliyun VOD service and ends in onError. Every source lasts DURATION ms.
package com.aliyun.vodplayer.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    static final int ERROR_SOURCE = 4001, ERROR_QUALITY = 4002;
    static final int DURATION = 10 * 60 * 1000;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable end = this::complete;
    private PlayerState state = PlayerState.Idle;
    private AliyunMediaInfo mediaInfo;
    private String quality = "";
    private int volume = 100, source;
    private float speed = 1f;
    private long position, since;
    private boolean firstFrame;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnSeekCompleteListener seekListener;
    private OnLoadingListener loadingListener;
    private OnChangeQualityListener qualityListener;
    private OnFirstFrameStartListener firstFrameListener;

    public AliyunVodPlayer(Context context) {
        this.context = context;
    }

    public void prepareAsync(AliyunVidSts sts) {
        quality = sts.getQuality() != null ? sts.getQuality() : "OD";
        String vid = sts.getVid() == null ? "" : sts.getVid();
        mediaInfo = new AliyunMediaInfo(vid, sts.getTitle(), quality);
        open(vid.startsWith("http://") || vid.startsWith("https://"), "vid " + vid + " needs the Aliyun VOD service, which this build does not reach");
    }

    public void prepareAsync(AliyunLocalSource local) {
        quality = "OD";
        String path = local.getSource() == null ? "" : local.getSource();
        mediaInfo = new AliyunMediaInfo("", local.getTitle(), quality);
        open(path.contains("://") || new File(path).isFile(), "cannot open " + path);
    }

    /** Loads the source a moment later, as the real player does; a newer source or a reset cancels it. */
    private void open(boolean playable, String error) {
        int mine = ++source;
        main.removeCallbacks(end);
        state = PlayerState.Idle;
        position = 0;
        firstFrame = false;
        if (loadingListener != null) loadingListener.onLoadStart();
        main.post(() -> {
            if (mine != source) return;
            if (!playable) {
                fail(ERROR_SOURCE, 0, error);
                return;
            }
            state = PlayerState.Prepared;
            mediaInfo.duration = DURATION;
            if (loadingListener != null) loadingListener.onLoadEnd();
            if (preparedListener != null) preparedListener.onPrepared();
        });
    }

    private void fail(int code, int extra, String msg) {
        state = PlayerState.Error;
        main.post(() -> {
            if (errorListener != null) errorListener.onError(code, extra, msg);
        });
    }

    private boolean ready() {
        return state == PlayerState.Prepared || state == PlayerState.Started || state == PlayerState.Paused || state == PlayerState.Completion;
    }

    private void complete() {
        position = DURATION;
        state = PlayerState.Completion;
        if (completionListener != null) completionListener.onCompletion();
    }

    /** Stops the clock at the current position. */
    private void hold() {
        position = getCurrentPosition();
        main.removeCallbacks(end);
    }

    /** Runs the clock from the current position; completion falls due at the end. */
    private void run() {
        since = SystemClock.uptimeMillis();
        main.removeCallbacks(end);
        main.postDelayed(end, (long) ((DURATION - position) / speed));
    }

    public void start() {
        if (!ready() || state == PlayerState.Started) return;
        if (state == PlayerState.Completion) position = 0;
        state = PlayerState.Started;
        run();
        if (!firstFrame) {
            firstFrame = true;
            main.post(() -> {
                if (firstFrameListener != null) firstFrameListener.onFirstFrameStart();
            });
        }
    }

    public void pause() {
        if (state != PlayerState.Started) return;
        hold();
        state = PlayerState.Paused;
    }

    public void stop() {
        if (!ready()) return;
        hold();
        state = PlayerState.Stopped;
    }

    public void reset() {
        source++;
        main.removeCallbacks(end);
        position = 0;
        state = PlayerState.Idle;
        mediaInfo = null;
    }

    public void release() {
        reset();
        state = PlayerState.Released;
    }

    public void seekTo(int ms) {
        if (!ready()) return;
        position = Math.max(0, Math.min(DURATION, ms));
        if (state == PlayerState.Started) run();
        main.post(() -> {
            if (seekListener != null) seekListener.onSeekComplete();
        });
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public long getDuration() {
        return ready() || state == PlayerState.Stopped ? DURATION : 0;
    }

    public long getCurrentPosition() {
        if (state != PlayerState.Started) return ready() || state == PlayerState.Stopped ? position : 0;
        return Math.min(DURATION, position + (long) ((SystemClock.uptimeMillis() - since) * speed));
    }

    public long getCurrentTime() {
        return getCurrentPosition();
    }

    public AliyunMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public String getCurrentQuality() {
        return quality;
    }

    /** A source has one quality here; asking for another fails. */
    public void changeQuality(String q) {
        main.post(() -> {
            if (qualityListener == null) return;
            if (quality.equals(q)) qualityListener.onChangeQualitySuccess(q);
            else qualityListener.onChangeQualityFail(ERROR_QUALITY, "quality " + q + " is not available");
        });
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int v) {
        volume = Math.max(0, Math.min(100, v));
    }

    public void setScreenBrightness(int percent) {
        if (!(context instanceof Activity)) return;
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.screenBrightness = Math.max(0, Math.min(100, percent)) / 100f;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void setSurface(Surface s) {
        // nothing is drawn
    }

    public void setPlaySpeed(float s) {
        if (s <= 0) return;
        boolean playing = state == PlayerState.Started;
        if (playing) hold();
        speed = s;
        if (playing) run();
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekListener = l;
    }

    public void setOnLoadingListener(OnLoadingListener l) {
        loadingListener = l;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener l) {
        qualityListener = l;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) {
        firstFrameListener = l;
    }
}
