/*
 * Wraps an AliyunVodPlayer in a stack of full-size child views (gesture layer, cover image,
 * TextureView surface and a control overlay) and routes taps, drags and control buttons to
 * playback, volume, brightness and screen-mode changes. NetWatchdog callbacks pause playback and
 * show a dialog on disconnect, or on mobile data until the user agrees, then resume or re-prepare
 * the last URL kept in playUrl. The host must forward onResume, onPause and release; onPause saves
 * the player state that onResume restores. Flags such as loading, userPaused and userAllowedPlay
 * are shared between listeners to decide whether playback may restart.
 */
package com.sollalix.online.utils.ali.playview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.vondear.rxtools.view.dialog.RxDialogSureCancel;
import com.sollalix.online.R;
import com.sollalix.online.listener.PlayCompleteListener;
import com.sollalix.online.utils.ali.WatchDog.NetWatchdog;
import com.sollalix.online.utils.ali.WatchDog.OrientationWatchDog;
import com.sollalix.online.utils.ali.dialog.AliyunScreenTKMode;
import com.sollalix.online.utils.ali.dialog.GestureAdjuster;
import com.sollalix.online.utils.ali.dialog.GestureViewTK;
import com.sollalix.online.utils.ali.interfaces.ViewAction;
import com.sollalix.online.utils.dialog.ShareDialog;

import app.device.DeviceUtils;
import app.device.ResourceUtils;
import lib.log.core.Logger;

/**
 *
 * 描述：基于阿里云播放器的播放视图
 *
 */
public class AliTKLivePlay extends RelativeLayout implements IAliyunVodPlayer.OnPreparedListener,
        IAliyunVodPlayer.OnCompletionListener, NetWatchdog.NetStatusListener,NetWatchdog.ConnectivityCallback {

    /**
     * Created in init; release stops it and sets it to null.
     */
    private AliyunVodPlayer player;
    private OrientationWatchDog orientationWatchDog;
    private NetWatchdog netWatchdog;
    private BaseControlTKView controlView;
    private VideoTKView videoView;
    /**
     * Only created when the context is an Activity; every gesture path checks it for null, so
     * without it volume and brightness drags do nothing.
     */
    private GestureAdjuster screenVolumeHelper;
    private TextureView textureView;
    private GestureViewTK gestureView;
    private RxDialogSureCancel mobileDataDialog, networkErrorDialog;
    /**
     * Current mode, starting as Small; double tap and the full-screen button flip it through
     * setScreenMode.
     */
    private AliyunScreenTKMode screenMode = AliyunScreenTKMode.Small;

    /**
     * True from prepareSource until onPrepared; the control view reads it through isBusy.
     */
    private boolean loading = false;
    /**
     * When true, setScreenMode turns every request into Full, and onResume picks a mode from the
     * device orientation.
     */
    private boolean lockedFullScreen = false;
    /**
     * Set once the user accepts playing on mobile data and not reset anywhere here, so the mobile
     * data dialog stops blocking later reconnects.
     */
    private boolean userAllowedPlay = false;
    /**
     * Set when the user pauses with the play button and cleared when they resume or a new source
     * is prepared; network recovery checks it so a reconnect does not override a manual pause.
     */
    private boolean userPaused = false;
    private Surface surface;
    private int volume;
    /**
     * Inline height recorded after a posted runnable runs, used to restore Small mode when the
     * view is resized instead of rotated.
     */
    private int smallHeight = 0;
    /**
     * Snapshot taken in pauseForBackground and read by syncPlayback; it stays null until the first
     * onPause.
     */
    private IAliyunVodPlayer.PlayerState playerState;
    private IAliyunVodPlayer.LockPortraitListener lockPortraitListener = null;
    private PlayCompleteListener playCompleteListener = null;
    private ShareDialog shareDialog;
    /**
     * Last URL given to prepareSource; network recovery and the mobile data dialog prepare it
     * again when nothing has played yet.
     */
    private String playUrl = "";
    /**
     * Passed to the share dialog as its data id.
     */
    private String liveId = "";

    public AliTKLivePlay(Context context) {
        super(context);
        init();
    }

    public AliTKLivePlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    //所有子View都通过这里铺满添加到布局中
    void addChildView(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, params);
    }

    /**
     * Children are stacked in add order (gesture, cover, texture, controls), so the control view
     * is drawn on top. The player must exist before setPlayerListeners and the surface callback
     * use it.
     */
    void init() {
        setKeepScreenOn(true);
        player = new AliyunVodPlayer(getContext());
        initScreenHelper();
        initGestureView();
        initVideoView();
        initTextureView();
        setPlayerListeners();
        initNetWatchdog();
        initMobileDataDialog();
        initNetworkErrorDialog();
        initControlView();
    }

    private void initScreenHelper() {
        Context context = getContext();
        // Without an Activity no helper is made.
        if (context instanceof Activity) { //context是Activity的一个实例
            Activity activity = (Activity) context;
            screenVolumeHelper = new GestureAdjuster(activity);
        }
    }

    private void initGestureView() {
        gestureView = new GestureViewTK(getContext());
        addChildView(gestureView);
        gestureView.setOnGestureListener(new GestureViewTK.GestureEventListener() {
            @Override
            public void onDoubleTap() {
                // Double tap toggles between Full and Small.
                setScreenMode(screenMode == AliyunScreenTKMode.Full ? AliyunScreenTKMode.Small : AliyunScreenTKMode.Full);
            }

            @Override
            public void onSingleTap() {
                // Single tap hides the controls if shown, otherwise restores them.
                if (controlView != null) {
                    if (controlView.isVisible()) {
                        controlView.hideControls(ViewAction.HideType.Normal);
                    } else {
                        controlView.restoreControls();
                    }
                }
            }

            @Override
            public void onVolumeGesture(float lastY, float newY) {
                int height = AliTKLivePlay.this.getHeight();
                // Vertical drag as a percentage of the view's height. For example, dragging 200
                // px on a view 800 px tall gives 25. Dragging down gives a positive value.
                int cur = (int) ((newY - lastY) * 100 / height);

                // The current player volume is shown in the indicator, then the drag percentage is
                // turned into a new volume by the helper and applied to the player.
                int volume_current_value = player.getVolume();
                if (screenVolumeHelper != null) {
                    screenVolumeHelper.showVolume(AliTKLivePlay.this, volume_current_value);
                    volume = screenVolumeHelper.updateVolume(cur);
                    player.setVolume(volume);
                }
            }

            @Override
            public void onBrightnessGesture(float lastY, float newY) {
                int height = AliTKLivePlay.this.getHeight();
                // Same percentage as the volume gesture: 200 px dragged on an 800 px view gives
                // 25, which the helper turns into a brightness value for the player.
                int target = (int) ((newY - lastY) * 100 / height);
                if (screenVolumeHelper != null) {
                    screenVolumeHelper.showBrightness(AliTKLivePlay.this);
                    int brightness = screenVolumeHelper.updateBrightness(target);
                    player.setScreenBrightness(brightness);
                }
            }

            @Override
            public void onSeekGesture(float startX, float targetX) {

            }

            @Override
            public void onGestureEnd() {

                // Both indicators are hidden when any gesture ends.
                if (screenVolumeHelper != null) {
                    screenVolumeHelper.hideBrightness();
                    screenVolumeHelper.hideVolume();
                }
            }
        });
    }

    private void initNetWatchdog() {
        // This view is both the status listener and the connectivity callback.
        netWatchdog = new NetWatchdog(getContext());
        netWatchdog.setStatusListener(this);
        netWatchdog.setConnectivityCallback(this);
    }

    /**
     * 移动网络弹窗
     */
    private void initMobileDataDialog() {

        mobileDataDialog = new RxDialogSureCancel(getContext());

        TextView title = mobileDataDialog.getTitleView();
        title.setText(ResourceUtils.getString2(R.string.Tips));
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));//标题

        TextView cancelTextView = mobileDataDialog.getCancelView();
        cancelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        TextView sureTextView = mobileDataDialog.getSureView();
        sureTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.yellow_f64c0f));

        mobileDataDialog.setContent("您正处于3G/4G环境下播放视频将花费您的流量");//内容
        mobileDataDialog.setSure("关闭视频");
        mobileDataDialog.setCancel("任性观看");
        // Closing leaves full screen first, or finishes the Activity when already small.
        mobileDataDialog.setSureListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exitFullScreenOrFinish();
                mobileDataDialog.dismiss();
            }
        });
        mobileDataDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records consent, so onConnected and onAvailable no longer pause or show this
                // dialog.
                userAllowedPlay = true;

                // A nonzero position means a source was already playing, so start resumes it; at
                // position 0 the saved URL is prepared again.
                if (player != null && player.getCurrentPosition() != 0) {
                    player.start();
                } else {
                    prepareSource(playUrl);
                }

                mobileDataDialog.dismiss();
            }
        });
    }

    /**
     * 网络连接错误弹窗
     */
    private void initNetworkErrorDialog() {
        networkErrorDialog = new RxDialogSureCancel(getContext());

        TextView title = networkErrorDialog.getTitleView();
        title.setText(ResourceUtils.getString2(R.string.Tips));
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));//标题

        TextView cancelTextView = networkErrorDialog.getCancelView();
        cancelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        TextView sureTextView = networkErrorDialog.getSureView();
        sureTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.yellow_f64c0f));

        networkErrorDialog.setContent("网络连接失败，请检查网络设置");//内容
        networkErrorDialog.setSure("关闭视频");
        networkErrorDialog.setCancel("我知道了");
        networkErrorDialog.setSureListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same exit path as the back button.
                exitFullScreenOrFinish();
                networkErrorDialog.dismiss();
            }
        });
        networkErrorDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; onAvailable also dismisses this dialog when the network returns.
                networkErrorDialog.dismiss();
            }
        });
    }

    //把视频展示View加到布局中
    private void initVideoView() {
        videoView = new VideoTKView(getContext());
        addChildView(videoView);
    }

    void initTextureView() {
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Video frames are drawn only after the player has this Surface; it is created
                // anew each time the texture becomes available.
                AliTKLivePlay.this.surface = new Surface(surface);
                AliTKLivePlay.this.player.setSurface(AliTKLivePlay.this.surface);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The wrapping Surface is released here, and returning true lets TextureView
                // release the SurfaceTexture itself.
                if (AliTKLivePlay.this.surface != null) {
                    AliTKLivePlay.this.surface.release();
                    AliTKLivePlay.this.surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addChildView(textureView);
    }

    //恢复进入后台前保存的播放状态
    private void syncPlayback() {
        if (player == null) return;
        if (playerState == IAliyunVodPlayer.PlayerState.Paused) {
            pausePlayback();
        } else if (playerState == IAliyunVodPlayer.PlayerState.Started) {
            startPlayback();
        }
    }

    //对播放状态的控制：播放，暂停，恢复
    private void pausePlayback() {
        // Pauses only when started or playing, and updates the control view's play icon to match.
        if (player.getPlayerState() == IAliyunVodPlayer.PlayerState.Started || player.isPlaying()) {
            player.pause();
            controlView.setPlayState(false);
        }
    }

    private void pauseForBackground() {
        if (player == null) return;
        // The state is read before pausing so that Started is remembered and restored by onResume.
        playerState = player.getPlayerState();
        pausePlayback();
    }

    private void startPlayback() {
        IAliyunVodPlayer.PlayerState state = player.getPlayerState();
        // Start is allowed from Paused or Prepared, or called again while already playing; the
        // control view's icon is set to playing.
        if (state == IAliyunVodPlayer.PlayerState.Paused
                || state == IAliyunVodPlayer.PlayerState.Prepared
                || player.isPlaying()) {
            player.start();
            controlView.setPlayState(true);
        }
    }

    /**
     * Started pauses and marks a user pause; Paused or Prepared starts and clears it; other
     * states, such as while preparing, are ignored.
     */
    private void togglePlayPause() {
        IAliyunVodPlayer.PlayerState state = player.getPlayerState();
        if (state == IAliyunVodPlayer.PlayerState.Started) {
            pausePlayback();
            userPaused = true;
        } else if (state == IAliyunVodPlayer.PlayerState.Paused || state == IAliyunVodPlayer.PlayerState.Prepared) {
            startPlayback();
            userPaused = false;
        }
    }

    /**
     * 控制器
     */
    private void initControlView() {
        controlView = new BaseControlTKView(getContext());
        // ShareDialog takes the context cast to Activity, so this view has to be created with an
        // Activity context.
        shareDialog = new ShareDialog((Activity) getContext());

        //布局完成后给控制器加上状态栏高度的顶部内边距
        post(new Runnable() {
            @Override
            public void run() {
                controlView.setTopPadding(DeviceUtils.getStatusBarHeight(getContext()) + ResourceUtils.getDimensionPx(R.dimen.dp_3));
            }
        });

        addChildView(controlView);
        // The control view is put in its simplified mode before listeners are attached.
        controlView.setSimplifiedMode();
        controlView.setImageListener(new BaseControlTKView.ControlListener() {

            @Override
            public void onAudioClick() {

            }

            @Override
            public void onBackClick() {
                exitFullScreenOrFinish();
            }

            @Override
            public void onLockChanged(boolean lock) {
                // Locking stops the gesture layer from reacting.
                gestureView.setScreenLockStatus(lock);
            }

            @Override
            public void onPlayClick() {
                togglePlayPause();
            }

            @Override
            public void onShareClick() {
                // Shares the current liveId as a live item.
                shareDialog.setDataId(liveId);
                shareDialog.setShareType(ShareDialog.Companion.getLiveType());
                shareDialog.show();
            }

            @Override
            public void onNextClick() {

            }

            @Override
            public void onFullScreenClick() {
                // Same toggle as double tap.
                setScreenMode(screenMode == AliyunScreenTKMode.Small ? AliyunScreenTKMode.Full : AliyunScreenTKMode.Small);
            }

            @Override
            public void onTimingClick() {

            }
        });
        controlView.setTextListener(new BaseControlTKView.TextListener() {

            @Override
            public void onSpeedClick() {

            }

            @Override
            public void onQualityClick() {

            }

            @Override
            public void onDirectoryClick() {

            }
        });
        // Controls treat the view as busy while a source is loading; isAllowed always returns
        // true.
        controlView.setStateChangeListener(new BaseControlTKView.StateListener() {
            @Override
            public boolean isBusy() {
                return loading;//等待数据
            }

            @Override
            public boolean isAllowed() {
                return true;
            }
        });
    }

    //自定义播放器之间的监听
    void setPlayerListeners() {
        post(new Runnable() {
            @Override
            public void run() {
                // Records the inline height for restoring Small mode.
                smallHeight = getHeight();
            }
        });

        // Prepared and completion events are handled by this class itself.
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        //播放切换码流的监听
        player.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {

            }

            @Override
            public void onChangeQualityFail(int code, String msg) {

            }
        });

        player.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {

            @Override
            public void onLoadProgress(int percent) {
                // Buffering progress is only logged.
                Logger.log("playerlogs", "加载进度：" + percent);
            }

            @Override
            public void onLoadStart() {
                // Buffering shows and hides the control view's loading indicator.
                if (controlView != null) {
                    controlView.showLoading();
                }
            }

            @Override
            public void onLoadEnd() {
                Logger.log("playerlog", "onLoadEnd");

                if (controlView != null) {
                    controlView.hideLoading();
                }
            }
        });
    }

    public void setCoverUrl(String coverUrl) {
        if (videoView != null) videoView.loadImage(coverUrl);
    }

    public void setVideoTitle(String title) {
        if (controlView != null) controlView.setTitle(title);
    }

    public void setLockPortraitMode(IAliyunVodPlayer.LockPortraitListener listener) {
        this.lockPortraitListener = listener;
    }

    public void setPlayCompleteListener(PlayCompleteListener listener) {
        this.playCompleteListener = listener;
    }

    //横竖屏切换
    public void setScreenMode(AliyunScreenTKMode targetMode) {
        // A locked full screen overrides the request: asking for Small while locked still yields
        // Full.
        final AliyunScreenTKMode targetMode2 = lockedFullScreen ? AliyunScreenTKMode.Full : targetMode;

        // The field changes only when the request differs from the current mode, and then takes
        // the possibly overridden value; e.g. locked, current Full, request Small keeps Full.
        if (targetMode != screenMode) screenMode = targetMode2;

        Context context = getContext();
        if (context instanceof Activity) { //context是Activity的一个实例
            Activity activity = (Activity) context;
            //自动切换横竖屏
            if (targetMode2 == AliyunScreenTKMode.Full) {
                // When a LockPortraitListener is set, the Activity orientation is left alone and
                // the view is resized instead.
                if (getLockPortraitMode() != null) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (targetMode2 == AliyunScreenTKMode.Small) {
                // Back in Small the view height returns to smallHeight, or the Activity is asked
                // for portrait.
                if (getLockPortraitMode() != null) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = smallHeight;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }

        if (controlView != null) {
            // Tells the control view the resulting mode so its buttons match.
            controlView.setScreenModeStatus(targetMode2);
        }
    }

    /**
     * Sets only the height, Full to match parent and anything else to smallHeight, and reassigns
     * the params to apply them; the screenMode field is not changed.
     */
    public void applyScreenMode(AliyunScreenTKMode screenMode) {
        if (screenMode == AliyunScreenTKMode.Full) {
            this.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            this.getLayoutParams().height = smallHeight;
        }
        setLayoutParams(getLayoutParams());
    }

    //退出时，横屏时退出到竖屏
    public boolean exitFullScreenOrFinish() {
        // In full screen, back returns to small and reports true as handled; otherwise the
        // Activity is finished with an exit animation and false is returned.
        if (screenMode == AliyunScreenTKMode.Full) {
            setScreenMode(AliyunScreenTKMode.Small);
            return true;//返回 true 因为他做了退出操作
        }

        Context context = getContext();
        if (context instanceof Activity) {
            Activity tkActivity = (Activity) context;
            tkActivity.finish();
            tkActivity.overridePendingTransition(0, R.anim.y_translate);
            return false;
        }
        return false;
    }

    /**
     * Stops and releases the player and unregisters the watchdogs; the player reference is null
     * afterwards.
     */
    public void release() {
        Logger.log("playerlog", "自定义播放器退出了");
        if (player != null) {
            player.pause();
            player.stop();
            player.release();
            player = null;
        }

        if (orientationWatchDog != null) {
            orientationWatchDog.destroy();
        }
        orientationWatchDog = null;

        if (netWatchdog != null) {
            netWatchdog.unregister();
        }
        netWatchdog = null;
    }

    //定制播放器的生命周期
    public void onResume() {
        //锁定全屏时按当前屏幕方向切换模式
        if (lockedFullScreen) {
            // Portrait maps to Small and landscape to Full; other orientation values change
            // nothing.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setScreenMode(AliyunScreenTKMode.Small);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setScreenMode(AliyunScreenTKMode.Full);
            }
        }

        // Watchers are registered again here because onPause unregisters them; playback is synced
        // last.
        if (netWatchdog != null) {
            netWatchdog.register();
        }
        if (orientationWatchDog != null) {
            orientationWatchDog.startWatch();
        }
        if (controlView != null) {
            controlView.restoreControls();
        }
        syncPlayback();
    }

    /**
     * Watchers are stopped before the player state is saved and playback paused.
     */
    public void onPause() {
        if (netWatchdog != null) {
            netWatchdog.unregister();
        }
        if (orientationWatchDog != null) {
            orientationWatchDog.stopWatch();
        }
        pauseForBackground();
    }

    //开始播放
    public void prepareSource(String url) {
        // Loading UI and flags are set, the previous playback is reset, then the URL is saved and
        // wrapped in a local source for asynchronous preparation; onPrepared starts playback.
        controlView.showLoading();
        loading = true;
        userPaused = false;
        resetPlayer();
        controlView.resetProgress();
        playUrl = url;

        AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        asb.setSource(url);
        AliyunLocalSource localSource = asb.build();

        player.prepareAsync(localSource);
    }

    //停止上一个播放
    void resetPlayer() {
        // Pause, stop and reset return the player to a state where prepareAsync can be called
        // again.
        player.pause();
        player.stop();
        player.reset();
    }

    @Override
    public void onDisconnected() {
        // Pauses and shows the error dialog unless it is already showing.
        player.pause();
        if (networkErrorDialog != null && !networkErrorDialog.isShowing()) {
            networkErrorDialog.show();
        }
    }

    @Override
    public void onAvailable(boolean wasDisconnected) {
        // On mobile data without the user's consent the mobile data dialog is shown instead.
        // Otherwise resumes at the current position unless the user paused, or re-prepares
        // playUrl. Then the network error dialog is closed.
        if (NetWatchdog.isMobileConnected(getContext()) && !userAllowedPlay) {
            if (mobileDataDialog != null && !mobileDataDialog.isShowing()) {
                mobileDataDialog.show();
            }
        } else if (player != null && player.getCurrentPosition() != 0) {
            if (!userPaused) player.start();
        } else {
            prepareSource(playUrl);
        }

        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            networkErrorDialog.dismiss();
        }
    }

    @Override
    public void onLost() {

    }

    @Override
    public void onConnected() {
        // Without prior consent playback pauses and the mobile data dialog is shown once.
        if (!userAllowedPlay) player.pause();

        if (mobileDataDialog != null && !userAllowedPlay && !mobileDataDialog.isShowing()) {
            mobileDataDialog.show();
        }
    }

    @Override
    public void onSwitched() {
        // Same resume-or-prepare rule as onAvailable, after which the mobile data dialog is
        // closed.
        if (player != null && player.getCurrentPosition() != 0) {
            if (!userPaused) player.start();
        } else {
            prepareSource(playUrl);
        }

        if (mobileDataDialog != null && mobileDataDialog.isShowing()) {
            mobileDataDialog.dismiss();
        }
    }


    @Override
    public void onPrepared() {
        // Starts at once, clears loading, passes the player to the controls, hides the loading
        // indicator and the cover's back view.
        player.start();
        loading = false;
        Logger.log("playerlog", "OnPreared");
        controlView.setVideoInfo(player, null);
        controlView.setPlayState(true);
        controlView.hideLoading();
        videoView.setBackVisible(false);
    }

    @Override
    public void onCompletion() {
        // Completion is only forwarded to the listener, if one is set.
        if (playCompleteListener != null) {
            playCompleteListener.onCompletion();
        }
    }

    public String getLiveID() {
        return this.liveId;
    }

    /**
     * A non-null listener means screen mode changes resize the view instead of rotating the
     * Activity.
     */
    public IAliyunVodPlayer.LockPortraitListener getLockPortraitMode() {
        return lockPortraitListener;
    }

    public void setLiveID(String liveId) {
        this.liveId = liveId;
    }
}
