// Stand-in for Aliyun VOD player 3.x (com.aliyun.vodplayer.media.AliyunVodPlayer). A player is a
// device and is not rebuilt here: this one decodes nothing and keeps a playback clock, so its callers
// see what the real one reports (prepared, first frame, position, seek, completion). A local source
// plays when its file exists or it is a URL, in one quality (OD) for DURATION ms; a vid plays when it
// is itself an http(s) URL, with the qualities and length of the VOD service's play info, which the
// host serving its file answers here; any other vid needs the Aliyun VOD service and ends in onError.
package com.aliyun.vodplayer.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    static final int ERROR_SOURCE = 4001, ERROR_QUALITY = 4002;
    static final int DURATION = 10 * 60 * 1000;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable end = this::complete;
    private PlayerState state = PlayerState.Idle;
    private AliyunMediaInfo mediaInfo;
    private String quality = "";
    private int volume = 100, source, duration = DURATION;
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
        String vid = sts.getVid() == null ? "" : sts.getVid();
        AliyunMediaInfo media = mediaInfo = new AliyunMediaInfo(vid, sts.getTitle());
        String error = null;
        if (!vid.startsWith("http://") && !vid.startsWith("https://")) {
            error = "vid " + vid + " needs the Aliyun VOD service, which this build does not reach";
        } else {
            try {
                playInfo(vid, media);
            } catch (IOException | JSONException e) {
                error = "no play info for " + vid + ": " + e.getMessage();
            }
        }
        open(media, sts.getQuality(), error);
    }

    public void prepareAsync(AliyunLocalSource local) {
        String path = local.getSource() == null ? "" : local.getSource();
        AliyunMediaInfo media = mediaInfo = new AliyunMediaInfo("", local.getTitle());
        media.qualities.add("OD");
        media.duration = DURATION;
        open(media, null, path.contains("://") || new File(path).isFile() ? null : "cannot open " + path);
    }

    /**
     * The VOD service's play info of a vid: the qualities it is offered in and its length (s). Read at
     * once from the local host, so the prepared source follows as the app's own replies do.
     */
    private static void playInfo(String vid, AliyunMediaInfo media) throws IOException, JSONException {
        JSONObject info;
        try (InputStream in = new URL(new URL(vid), "/vod/GetPlayInfo?VideoId=" + URLEncoder.encode(vid, "UTF-8")).openStream()) {
            info = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray streams = info.getJSONObject("PlayInfoList").getJSONArray("PlayInfo");
        for (int i = 0; i < streams.length(); i++) media.qualities.add(streams.getJSONObject(i).getString("Definition"));
        media.duration = (int) (info.getJSONObject("VideoBase").getDouble("Duration") * 1000);
    }

    /** Loads the source a moment later, as the real player does, in the quality asked for if it is offered; a newer source or a reset cancels it. */
    private void open(AliyunMediaInfo media, String wanted, String error) {
        int mine = ++source;
        main.removeCallbacks(end);
        state = PlayerState.Idle;
        position = 0;
        firstFrame = false;
        if (loadingListener != null) loadingListener.onLoadStart();
        main.post(() -> {
            if (mine != source) return;
            if (error != null) {
                fail(ERROR_SOURCE, 0, error);
                return;
            }
            state = PlayerState.Prepared;
            quality = media.qualities.contains(wanted) ? wanted : media.qualities.get(0);
            duration = media.duration;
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
        position = duration;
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
        main.postDelayed(end, (long) ((duration - position) / speed));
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
        position = Math.max(0, Math.min(duration, ms));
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
        return ready() || state == PlayerState.Stopped ? duration : 0;
    }

    public long getCurrentPosition() {
        if (state != PlayerState.Started) return ready() || state == PlayerState.Stopped ? position : 0;
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - since) * speed));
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

    /** Plays on, from the same position, in another of the qualities the source is offered in; one it lacks fails. */
    public void changeQuality(String q) {
        main.post(() -> {
            boolean offered = mediaInfo != null && mediaInfo.qualities.contains(q);
            if (offered) quality = q;
            if (qualityListener == null) return;
            if (offered) qualityListener.onChangeQualitySuccess(q);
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
