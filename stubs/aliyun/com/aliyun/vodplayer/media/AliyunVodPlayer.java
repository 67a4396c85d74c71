// Stand-in for Aliyun VOD player 3.x (com.aliyun.vodplayer.media.AliyunVodPlayer): a player over
// android.media.MediaPlayer. A local source (file path or URL) plays as given; a vid plays when it
// is itself an http(s) URL, any other vid needs the Aliyun VOD service and ends in onError.
package com.aliyun.vodplayer.media;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    static final int ERROR_SOURCE = 4001, ERROR_QUALITY = 4002;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaPlayer mp;
    private Surface surface;
    private PlayerState state = PlayerState.Idle;
    private AliyunMediaInfo mediaInfo;
    private String quality = "";
    private int volume = 100;
    private float speed = 1f;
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
        mediaInfo = new AliyunMediaInfo(sts.getVid(), sts.getTitle(), quality);
        String vid = sts.getVid() == null ? "" : sts.getVid();
        if (vid.startsWith("http://") || vid.startsWith("https://")) open(vid);
        else fail(ERROR_SOURCE, 0, "vid " + vid + " needs the Aliyun VOD service, which this build does not reach");
    }

    public void prepareAsync(AliyunLocalSource source) {
        quality = "OD";
        mediaInfo = new AliyunMediaInfo("", source.getTitle(), quality);
        open(source.getSource());
    }

    private void open(String source) {
        if (mp != null) mp.release();
        mp = new MediaPlayer();
        state = PlayerState.Idle;
        firstFrame = false;
        mp.setOnPreparedListener(p -> {
            state = PlayerState.Prepared;
            if (loadingListener != null) loadingListener.onLoadEnd();
            if (mediaInfo != null) mediaInfo.duration = mp.getDuration();
            if (preparedListener != null) preparedListener.onPrepared();
        });
        mp.setOnCompletionListener(p -> {
            state = PlayerState.Completion;
            if (completionListener != null) completionListener.onCompletion();
        });
        mp.setOnSeekCompleteListener(p -> {
            if (seekListener != null) seekListener.onSeekComplete();
        });
        mp.setOnBufferingUpdateListener((p, percent) -> {
            if (loadingListener != null) loadingListener.onLoadProgress(percent);
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (loadingListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) loadingListener.onLoadStart();
            if (loadingListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) loadingListener.onLoadEnd();
            return false;
        });
        mp.setOnErrorListener((p, what, extra) -> {
            state = PlayerState.Error;
            if (errorListener != null) errorListener.onError(what, extra, "playback error");
            return true;
        });
        if (surface != null) mp.setSurface(surface);
        mp.setVolume(volume / 100f, volume / 100f);
        if (loadingListener != null) loadingListener.onLoadStart();
        try {
            mp.setDataSource(source);
            mp.prepareAsync();
        } catch (Exception e) {
            fail(ERROR_SOURCE, 0, "cannot open " + source + ": " + e.getMessage());
        }
    }

    private void fail(int code, int extra, String msg) {
        state = PlayerState.Error;
        main.post(() -> {
            if (errorListener != null) errorListener.onError(code, extra, msg);
        });
    }

    private boolean ready() {
        return mp != null && (state == PlayerState.Prepared || state == PlayerState.Started || state == PlayerState.Paused || state == PlayerState.Completion);
    }

    public void start() {
        if (!ready()) return;
        mp.start();
        state = PlayerState.Started;
        if (speed != 1f) setPlaySpeed(speed);
        if (!firstFrame) {
            firstFrame = true;
            main.post(() -> {
                if (firstFrameListener != null) firstFrameListener.onFirstFrameStart();
            });
        }
    }

    public void pause() {
        if (state != PlayerState.Started) return;
        mp.pause();
        state = PlayerState.Paused;
    }

    public void stop() {
        if (!ready()) return;
        mp.stop();
        state = PlayerState.Stopped;
    }

    public void reset() {
        if (mp != null) mp.reset();
        state = PlayerState.Idle;
        mediaInfo = null;
    }

    public void release() {
        if (mp != null) mp.release();
        mp = null;
        state = PlayerState.Released;
    }

    public void seekTo(int ms) {
        if (ready()) mp.seekTo(ms);
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public long getDuration() {
        return ready() ? mp.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return ready() ? mp.getCurrentPosition() : 0;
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
        if (mp != null) mp.setVolume(volume / 100f, volume / 100f);
    }

    public void setScreenBrightness(int percent) {
        if (!(context instanceof Activity)) return;
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.screenBrightness = Math.max(0, Math.min(100, percent)) / 100f;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void setSurface(Surface s) {
        surface = s;
        if (mp != null) mp.setSurface(s);
    }

    /** Applied while playing (a new speed would otherwise start a paused MediaPlayer). */
    public void setPlaySpeed(float s) {
        speed = s;
        if (state != PlayerState.Started) return;
        try {
            mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(s));
        } catch (RuntimeException ignored) {
            // the platform player may not support the speed
        }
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
