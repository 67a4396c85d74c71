/*
 * Hosts an online or downloaded course inside one RelativeLayout, using two Aliyun VOD players:
 * mainPlayer for the lesson and subPlayer for an optional intro clip, each drawing into its own
 * TextureView under gesture, video, audio and control overlays. playCourse picks a source:
 * playLocalVideo for a downloaded file, or playOnlineVideo, which fetches STS credentials first.
 * Either may first prepare the intro through prepareLocalAd or prepareAdFromSts, and both
 * onPrepared and the intro's completion lead into beginPlayback, which starts or seeks mainPlayer.
 * Shared flags such as loading, adPlayed, playStarted, userPaused, localPlayback and
 * freeWatchAllowed link these paths with the network callbacks, which pause, resume or prompt. A
 * weak-referenced handler ticks every progressIntervalMs to refresh the position and open timed
 * quizzes. The host must call onHostResumed and onHostPaused, and releasePlayers at the end.
 */
package com.sollalix.online.utils.ali.playview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.vondear.rxtools.RxFileTool;
import com.vondear.rxtools.view.RxToast;
import com.vondear.rxtools.view.dialog.RxDialogSureCancel;
import com.sollalix.online.R;
import com.sollalix.online.Bean.ClassDetailsDirectionTKBean;
import com.sollalix.online.Bean.DownLoadOneTKBean;
import com.sollalix.online.Bean.DownLoadTwoTKBean;
import com.sollalix.online.Bean.STSTKBean;
import com.sollalix.online.classdetail.PlayDirectoryAdapter2;
import com.sollalix.online.database.DownloadDao;
import com.sollalix.online.database.DownloadTwoDao;
import com.sollalix.online.database.PlayProgressDao;
import com.sollalix.online.listener.PlayCompleteListener;
import com.sollalix.online.receiver.ShowPlayWindowReceiver;
import com.sollalix.online.ui.act.ALiPlayTKActivity;
import com.sollalix.online.utils.PageNavigator;
import com.sollalix.online.utils.StsTokenFetcher;
import com.sollalix.online.utils.ali.WatchDog.NetWatchdog;
import com.sollalix.online.utils.ali.WatchDog.OrientationWatchDog;
import com.sollalix.online.utils.ali.aliadapter.QualityAdapter;
import com.sollalix.online.utils.ali.aliadapter.SpeedTKAdapter;
import com.sollalix.online.utils.ali.aliadapter.TimingTKAdapter;
import com.sollalix.online.utils.ali.dialog.AliyunScreenTKMode;
import com.sollalix.online.utils.ali.dialog.GestureAdjuster;
import com.sollalix.online.utils.ali.dialog.GestureViewTK;
import com.sollalix.online.utils.ali.dialog.YxsTKPlayState;
import com.sollalix.online.utils.ali.interfaces.ActionCallback;
import com.sollalix.online.utils.ali.interfaces.ProgressCallback;
import com.sollalix.online.utils.ali.interfaces.TextCallback;
import com.sollalix.online.utils.ali.interfaces.ViewAction;
import com.sollalix.online.utils.dialog.ShareDialog;
import com.sollalix.online.utils.playback.ProgressUploader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import d.e.app.AppManager;
import app.device.AppPrefs;
import app.device.ConvertUtils;
import app.device.DeviceUtils;
import app.device.ResourceUtils;
import app.device.UiHelper;
import lib.log.core.Logger;
import ui.adapter.BaseListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives mainPlayer's prepared and completion events, registered in initPlayerListeners, and
 * NetWatchdog's network callbacks, registered in initNetWatchdog.
 */
public class AliTKPlayView extends RelativeLayout implements IAliyunVodPlayer.OnPreparedListener,
        IAliyunVodPlayer.OnCompletionListener, NetWatchdog.NetStatusListener, NetWatchdog.ConnectivityCallback {
    /**
     * Plays the lesson itself; releasePlayers sets it to null, which is why several callbacks
     * check it before use.
     */
    private AliyunVodPlayer mainPlayer;
    /**
     * Plays only the intro clip, on subTextureView; its own prepared and completion listeners are
     * set in initPlayerListeners.
     */
    private AliyunVodPlayer subPlayer;
    private BaseControlTKView baseControlView;
    private AudioTKView audioView;
    private RightControlTKView rightControlView;
    private GestureViewTK gestureView;
    private QualityAdapter qualityAdapter;
    private VideoTKView videoView;
    private ShareDialog shareDialog;
    private OrientationWatchDog orientationWatchDog;
    private NetWatchdog netWatchdog;
    /**
     * Snapshot taken by refreshPlayerState when the host pauses, and read back by syncPlayState
     * when it resumes.
     */
    private IAliyunVodPlayer.PlayerState playerState;
    private SpeedTKAdapter speedAdapter;
    private TimingTKAdapter timingAdapter;
    private PlayDirectoryAdapter2 courseAdapter;
    private TextureView mainTextureView;
    private TextureView subTextureView;
    private Surface surface;
    private Surface subSurface;
    /**
     * Current layout mode; applyScreenMode returns early when asked for this same mode.
     */
    private AliyunScreenTKMode screenMode = AliyunScreenTKMode.Small;
    private GestureAdjuster gestureAdjuster;
    /**
     * Set while the user drags the seek bar and after a seek is issued; the seek-complete listener
     * clears it.
     */
    private boolean seeking;
    /**
     * True from the moment a prepare is issued (playLocalVideo, or the STS callback in
     * playOnlineVideo) until onPrepared. While set, the progress tick skips UI updates, network
     * callbacks do nothing, and the intro's completion does not start the lesson.
     */
    private boolean loading = false;
    private boolean lockFullscreen = false;
    /**
     * Only message code 0 is used; each delivery runs updateProgress, which schedules the next
     * tick, so the loop runs until cancelProgressUpdate.
     */
    private WeakViewHandler handler = new WeakViewHandler(this);
    /**
     * Set by onCompletion and cleared by onPrepared. While set, a new play does not upload
     * "unfinished" progress for the item that just ended, and releasing the seek bar only clears
     * seeking.
     */
    private boolean completed = false;
    private boolean localPlayback = false;
    /**
     * Set only when the user picks the cancel button of the mobile-data dialog; nothing in this
     * class resets it.
     */
    private boolean freeWatchAllowed = false;
    /**
     * True once the intro has finished or was skipped. onPrepared passes it to beginPlayback as
     * the skip flag, so a lesson that prepares while the intro is still pending is not started
     * there.
     */
    private boolean adPlayed = false;
    /**
     * Set in beginPlayback and cleared in onCompletion; the network callbacks act only while it is
     * true.
     */
    private boolean playStarted = false;
    /**
     * Records an explicit pause from togglePlayPause, so network recovery and the mobile-data path
     * do not restart playback on their own.
     */
    private boolean userPaused = false;
    /**
     * While true and on mobile data, playCourse shows the audio/video size picker instead of
     * playing; either choice in videoView clears it.
     */
    private boolean firstLoad = true;
    private boolean fromAbout = false;
    /**
     * View height in Small mode, taken after the first layout pass; used to restore the height
     * when leaving Full.
     */
    private int smallHeight = 0;
    private YxsTKPlayState mediaType = YxsTKPlayState.Video;
    private IAliyunVodPlayer.LockPortraitListener lockPortraitListener = null;
    private PlayCompleteListener playCompleteListener = null;
    private RxDialogSureCancel mobileDataDialog;
    private RxDialogSureCancel networkErrorDialog;
    private String title = "";
    /**
     * currentCourse and currentLocalVideo: playLocalVideo clears currentCourse, and playCourse
     * clears currentLocalVideo whenever it receives a different course.
     */
    private ClassDetailsDirectionTKBean.KcmlBean currentCourse = null;
    private DownLoadTwoTKBean currentLocalVideo = null;
    private int currentIndex = 0;
    private String classId = "-1";
    /**
     * Stays "-1" until beginPlayback sets it, and recordPlayProgress uploads nothing while it is
     * "-1".
     */
    private String videoId = "-1";
    /**
     * Wall-clock start of the current session; -1 until beginPlayback, which also blocks uploads.
     */
    private long playStartTime = -1;
    /**
     * Resume point in milliseconds. 0 or -1 means play from the start, and getIsLoadAd allows the
     * intro only when it is 0.
     */
    private int startPosition = 0;
    /**
     * Filled by setTitles. It is the VOD id of the STS intro, and together with lbId it is the key
     * for the download check in beginPlayback.
     */
    private String vid = "";
    /**
     * Key used by prepareLocalAd to look up a downloaded intro; playLocalVideo overwrites it with
     * the item's data type.
     */
    private String lbId = "";
    /**
     * Delay between progress ticks: 1000 ms normally, and 500 ms above 1x speed (set in the speed
     * adapter).
     */
    private int progressIntervalMs = 1000;
    /**
     * Maps the control bar's time text to a quiz id; playCourse refills it, and updateProgress
     * removes each entry once its quiz has opened.
     */
    private Map<String, String> questionTimeMap = new HashMap<>();

    /**
     * Both constructors build the whole view tree and both players through initViews.
     */
    public AliTKPlayView(Context context) {
        super(context);
        initViews();
    }

    public AliTKPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Restores the state snapshot taken by refreshPlayerState: a paused item stays paused, and a
     * started item resumes only when it was streamed. A local item is therefore left paused after
     * the host returns to the foreground.
     */
    private void syncPlayState() {
        if (mainPlayer == null) return;
        IAliyunVodPlayer.PlayerState state = playerState;
        if (state == IAliyunVodPlayer.PlayerState.Paused) {
            pausePlayback();
        } else if (state == IAliyunVodPlayer.PlayerState.Started && !isLocalPlayback()) {
            resumePlayback();
        }
    }

    /**
     * Snapshots the state before pausing, so syncPlayState can tell whether playback was running.
     * Also used before opening a quiz.
     */
    private void refreshPlayerState() {
        if (mainPlayer == null) return;
        playerState = mainPlayer.getPlayerState();
        pausePlayback();
    }

    /**
     * Removing any pending tick first keeps a single tick in the queue, even when the first-frame
     * listener and updateProgress both schedule one.
     */
    private void scheduleProgressUpdate() {
        if (handler != null) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, progressIntervalMs);
        }
    }

    private void cancelProgressUpdate() {
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    /**
     * Only Started, Paused and Prepared change anything; in any other player state a tap is
     * ignored.
     */
    private void togglePlayPause() {
        IAliyunVodPlayer.PlayerState state = mainPlayer.getPlayerState();
        if (state == IAliyunVodPlayer.PlayerState.Started) {
            pausePlayback();
            userPaused = true;
        } else if (state == IAliyunVodPlayer.PlayerState.Paused || state == IAliyunVodPlayer.PlayerState.Prepared) {
            resumePlayback();
            userPaused = false;
        }
    }

    /**
     * The UI refresh is skipped while loading, but the tick is always rescheduled at the end, so
     * the loop survives loads. Example: if the bar shows text T and T is a key in the map, the
     * player is paused and its state snapshotted, the quiz opens with that id, and T is removed so
     * the next tick within the same second does not reopen it.
     */
    private void updateProgress(Message msg) {
        if (!loading) {
            if (mainPlayer != null) {
                baseControlView.setVideoPosition((int) mainPlayer.getCurrentPosition());
                // Pause and open the quiz bound to the current playback time, once per quiz
                if (!questionTimeMap.isEmpty() && mediaType == YxsTKPlayState.Video) {
                    if (questionTimeMap.containsKey(baseControlView.getNowTextTime())) {
                        refreshPlayerState();
                        Bundle args = new Bundle();
                        args.putString("shijuan_id", questionTimeMap.get(baseControlView.getNowTextTime()));
                        PageNavigator.instance.startVideoStartQuestion((Activity) getContext(), args);
                        questionTimeMap.remove(baseControlView.getNowTextTime());
                    }
                }
            }
            // Feeds the current position and total duration to the timing adapter on every tick.
            if (rightControlView != null && timingAdapter != null) {
                timingAdapter.updateCurrentDuration(mainPlayer.getCurrentPosition(), mainPlayer.getDuration());
            }
        }
        scheduleProgressUpdate();
    }

    /**
     * Creates the bottom/top control bar and the share dialog, and routes every button to player
     * actions. The panel callbacks use rightControlView and the adapters, which initAdapters
     * creates later in initViews.
     */
    private void initControlView() {
        baseControlView = new BaseControlTKView(getContext());
        shareDialog = new ShareDialog((Activity) getContext());
        shareDialog.setShareType(ShareDialog.Companion.getCourseType());
        // Posted so the status-bar-based top padding is applied from the UI queue once
        // construction has returned.
        post(new Runnable() {
            @Override
            public void run() {
                baseControlView.setTopPadding(DeviceUtils.getStatusBarHeight(getContext()) + ResourceUtils.getDimensionPx(R.dimen.dp_3));
            }
        });
        // Added after the gesture, video, audio and texture views, so it draws above them; only
        // rightControlView, added later, sits higher.
        addFullSizeView(baseControlView);
        baseControlView.setImageListener(new BaseControlTKView.ControlListener() {
            @Override
            public void onTimingClick() {
                // The timing, speed, quality and directory buttons share a pattern: hide the bars,
                // load the matching adapter into the side panel, then toggle the panel.
                hideBaseControls();
                rightControlView.setPortraitAdapter(timingAdapter);
                rightControlView.toggle();
            }

            @Override
            public void onShareClick() {
                shareDialog.setDataId(classId);
                shareDialog.show();
            }

            @Override
            public void onNextClick() {
                // Moving to the next item goes through the same listener as a natural completion,
                // but does not record progress.
                if (playCompleteListener != null) {
                    playCompleteListener.onCompletion();
                }
            }

            @Override
            public void onPlayClick() {
                // Nothing has been chosen yet, neither a course nor a local file, so the user is
                // asked to pick one.
                if (currentCourse == null && currentLocalVideo == null) {
                    RxToast.info(ResourceUtils.getString2(R.string.please_choose_video));
                } else {
                    togglePlayPause();
                }
            }

            @Override
            public void onLockChanged(boolean locked) {
                gestureView.setScreenLockStatus(locked);
            }

            @Override
            public void onFullScreenClick() {
                // Flips between Small and Full; applyScreenMode may still force Full when
                // lockFullscreen is set.
                AliyunScreenTKMode newMode = (screenMode == AliyunScreenTKMode.Small) ? AliyunScreenTKMode.Full : AliyunScreenTKMode.Small;
                applyScreenMode(newMode);
            }

            @Override
            public void onBackClick() {
                handleBack();
            }

            @Override
            public void onAudioClick() {
                if (currentCourse == null && currentLocalVideo == null) {
                    RxToast.info(ResourceUtils.getString2(R.string.please_choose_video));
                } else {
                    Logger.log("wqz", "点击了切换音频");
                    if (mediaType == YxsTKPlayState.Video) {
                        switchToAudio();
                    } else {
                        switchToVideo();
                    }
                }
            }
        });
        baseControlView.setTextListener(new BaseControlTKView.TextListener() {
            @Override
            public void onSpeedClick() {
                hideBaseControls();
                rightControlView.setPortraitAdapter(speedAdapter);
                rightControlView.toggle();
            }

            @Override
            public void onQualityClick() {
                hideBaseControls();
                rightControlView.setPortraitAdapter(qualityAdapter);
                rightControlView.toggle();
            }

            @Override
            public void onDirectoryClick() {
                hideBaseControls();
                rightControlView.setLandAdapter(courseAdapter);
                rightControlView.toggle();
            }
        });
        baseControlView.setSeekListener(new BaseControlTKView.SeekListener() {
            @Override
            public void onSeekStart() {
                // After a drag with completed set, the drop only clears the flag; otherwise seekTo
                // also restarts playback.
                seeking = true;
            }

            @Override
            public void onSeekEnd(int position) {
                if (completed) {
                    seeking = false;
                } else {
                    seekTo(position);
                    seeking = true;
                }
            }
        });
        baseControlView.setStateChangeListener(new BaseControlTKView.StateListener() {
            @Override
            public boolean isBusy() {
                // isBusy mirrors the loading flag.
                return loading;
            }

            @Override
            public boolean isAllowed() {
                // isAllowed holds when subTextureView does not exist or is visible; gesture seek
                // and double tap check it through isStateAllowed.
                return subTextureView == null || subTextureView.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * The adjuster needs an Activity; without one every brightness, volume and seek-preview dialog
     * is skipped.
     */
    private void initGestureHelper() {
        Context ctx = getContext();
        if (ctx instanceof Activity) {
            gestureAdjuster = new GestureAdjuster((Activity) ctx);
        }
    }

    private void initGestureView() {
        gestureView = new GestureViewTK(getContext());
        addFullSizeView(gestureView);
        gestureView.setOnGestureListener(new GestureViewTK.GestureEventListener() {
            @Override
            public void onHorizontalDistance(float downX, float nowX) {
                // Horizontal drags do nothing while the side panel is open or the control state
                // disallows them.
                if (rightControlView.isShowing() || !baseControlView.isStateAllowed()) return;
                long totalDuration = mainPlayer.getDuration();
                long currentPos = mainPlayer.getCurrentPosition();
                long seekPos = 0L;
                if (mainPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Prepared ||
                    mainPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Paused ||
                    mainPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started) {
                    // The offset is proportional to the drag across the view width; the cast
                    // truncates the pixel distance before multiplying. Example: a 250 px drag on a
                    // 1000 px view of a 600000 ms item gives 250 * 600000 / 1000 = 150000 ms. In
                    // other player states the offset stays 0.
                    seekPos = (long) (nowX - downX) * totalDuration / getWidth();
                }
                if (gestureAdjuster != null) {
                    // Only the preview dialog is updated here; the real seek happens in
                    // onGestureEnd.
                    gestureAdjuster.showSeekDialog(AliTKPlayView.this, (int) currentPos);
                    gestureAdjuster.updateSeekDialog(totalDuration, currentPos, seekPos);
                }
            }

            @Override
            public void onLeftVerticalDistance(float downY, float nowY) {
                if (rightControlView.isShowing()) return;
                float diff = nowY - downY;
                // Percent of the view height dragged, positive when the finger moves down.
                // Example: 120 px on a 600 px view gives 20.
                int percent = (int) ((diff * 100.0f) / getHeight());
                if (gestureAdjuster != null) {
                    gestureAdjuster.showBrightnessDialog(AliTKPlayView.this);
                    // The adjuster turns the percentage into an absolute brightness, which is then
                    // passed to the player.
                    int currentRate = gestureAdjuster.updateBrightness(percent);
                    mainPlayer.setScreenBrightness(currentRate);
                }
            }

            @Override
            public void onRightVerticalDistance(float downY, float nowY) {
                if (rightControlView.isShowing()) return;
                float diff = nowY - downY;
                int percent = (int) ((diff * 100.0f) / getHeight());
                // The current volume is read before the dialog is shown, so the dialog starts from
                // the player's actual level.
                int currentRate = mainPlayer.getVolume();
                if (gestureAdjuster != null) {
                    gestureAdjuster.showVolumeDialog(AliTKPlayView.this, currentRate);
                    int newRate = gestureAdjuster.updateVolume(percent);
                    mainPlayer.setVolume(newRate);
                }
            }

            @Override
            public void onGestureEnd() {
                if (rightControlView.isShowing()) return;
                if (gestureAdjuster != null) {
                    gestureAdjuster.dismissBrightnessDialog();
                    gestureAdjuster.dismissVolumeDialog();
                    // dismissSeekDialog returns the seek target; only values of 0 or more lead to
                    // a seek.
                    int seekTo = gestureAdjuster.dismissSeekDialog();
                    // A target at or past the end is pulled back to one second before it. Example:
                    // duration 600000 and target 600500 give 599000.
                    if (mainPlayer != null && seekTo >= mainPlayer.getDuration()) {
                        seekTo = (int) (mainPlayer.getDuration() - 1000L);
                    }
                    if (seekTo >= 0) {
                        seekTo(seekTo);
                    }
                }
            }

            @Override
            public void onDoubleTap() {
                if (baseControlView.isStateAllowed()) {
                    togglePlayPause();
                }
            }

            @Override
            public void onSingleTap() {
                // A tap first closes the side panel; only when the panel is closed does it toggle
                // the control bars.
                if (rightControlView.isShowing()) {
                    rightControlView.toggle();
                } else if (baseControlView != null) {
                    if (baseControlView.isVisible()) {
                        baseControlView.hideControls(ViewAction.HideType.Normal);
                    } else {
                        baseControlView.restoreControls();
                    }
                }
            }
        });
    }

    /**
     * Not cancelable, so the user must press one of the two buttons. The sure button leaves
     * through handleBack; the cancel button records consent to use mobile data.
     */
    private void initMobileDataDialog() {
        mobileDataDialog = new RxDialogSureCancel(getContext());
        mobileDataDialog.setCanceledOnTouchOutside(false);
        mobileDataDialog.setCancelable(false);
        TextView dialogTitle = mobileDataDialog.getTitleView();
        dialogTitle.setText(ResourceUtils.getString2(R.string.Tips));
        dialogTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        mobileDataDialog.getCancelView().setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        mobileDataDialog.getSureView().setTextColor(ContextCompat.getColor(getContext(), R.color.yellow_f64c0f));
        mobileDataDialog.setContent("您正处于3G/4G环境下播放视频将花费您的流量");
        mobileDataDialog.setSure("关闭视频");
        mobileDataDialog.setCancel("任性观看");
        mobileDataDialog.setSureListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
                mobileDataDialog.dismiss();
            }
        });
        mobileDataDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                freeWatchAllowed = true;
                if (mainPlayer != null) {
                    // A nonzero current time means media is already loaded, so it just resumes;
                    // otherwise the course is loaded again, which does nothing if currentCourse is
                    // null.
                    if (mainPlayer.getCurrentTime() != 0L) {
                        mainPlayer.start();
                    } else {
                        playCourse(currentCourse, currentIndex);
                    }
                }
                mobileDataDialog.dismiss();
            }
        });
    }

    /**
     * Same non-cancelable layout; the sure button leaves through handleBack and the cancel button
     * only closes the dialog.
     */
    private void initNetworkErrorDialog() {
        networkErrorDialog = new RxDialogSureCancel(getContext());
        networkErrorDialog.setCanceledOnTouchOutside(false);
        networkErrorDialog.setCancelable(false);
        TextView errTitle = networkErrorDialog.getTitleView();
        errTitle.setText(ResourceUtils.getString2(R.string.Tips));
        errTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        networkErrorDialog.getCancelView().setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        networkErrorDialog.getSureView().setTextColor(ContextCompat.getColor(getContext(), R.color.yellow_f64c0f));
        networkErrorDialog.setContent("网络连接失败，请检查网络设置");
        networkErrorDialog.setSure("关闭视频");
        networkErrorDialog.setCancel("我知道了");
        networkErrorDialog.setSureListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
                networkErrorDialog.dismiss();
            }
        });
        networkErrorDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                networkErrorDialog.dismiss();
            }
        });
    }

    /**
     * This view receives both the status and the connectivity callbacks; they start only once
     * onHostResumed calls register.
     */
    private void initNetWatchdog() {
        netWatchdog = new NetWatchdog(getContext());
        netWatchdog.setStatusListener(this);
        netWatchdog.setConnectivityCallback(this);
    }

    // The intro only plays between 8:00 and 22:59 and only when starting from the beginning
    private boolean getIsLoadAd() {
        // The hour comes from server time, not the device clock. Example: "07" becomes "7", i.e.
        // 7, which fails hour > 7; 22 passes; 23 fails. If parsing fails, hour stays -1 and only
        // the start-position test applies.
        long serverTimeMillis = UiHelper.INSTANCE.getServerTimeMillis();
        String formatStr = DeviceUtils.formatDate(serverTimeMillis, "HH", false);
        if (formatStr.length() == 2 && formatStr.charAt(0) == '0') {
            formatStr = formatStr.substring(1, 2);
        }
        int hour = -1;
        try {
            hour = Integer.parseInt(formatStr);
        } catch (NumberFormatException ignored) {
        }
        if (hour == -1) {
            return startPosition == 0;
        } else {
            return hour < 23 && hour > 7 && startPosition == 0;
        }
    }

    /**
     * The size picker in videoView sets the media type, clears firstLoad so playCourse will not
     * show the picker again, plays the current course and hides the picker.
     */
    private void initVideoView() {
        videoView = new VideoTKView(getContext());
        addFullSizeView(videoView);
        videoView.setOnListener(new VideoTKView.ControlListener() {
            @Override
            public void onVideoClick() {
                Logger.log("wqz", "点击的视频");
                firstLoad = false;
                mediaType = YxsTKPlayState.Video;
                playCourse(currentCourse, currentIndex);
                videoView.hidePayment();
            }

            @Override
            public void onAudioClick() {
                Logger.log("wqz", "点击的音频");
                firstLoad = false;
                mediaType = YxsTKPlayState.Audio;
                playCourse(currentCourse, currentIndex);
                videoView.hidePayment();
            }
        });
    }

    /**
     * Acts only while playback is running, and keeps the play icon in step with the player.
     */
    private void pausePlayback() {
        if (mainPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started || mainPlayer.isPlaying()) {
            mainPlayer.pause();
            baseControlView.setPlayState(false);
        }
    }

    /**
     * Keys are the quizzes' time strings; if two quizzes share a time, the later one in the list
     * wins.
     */
    private void setQuestionData(List<ClassDetailsDirectionTKBean.KcmlBean.ChildBean.StlxBean> list) {
        if (!(list == null || list.isEmpty())) {
            for (ClassDetailsDirectionTKBean.KcmlBean.ChildBean.StlxBean detail : list) {
                questionTimeMap.put(detail.getTime_sj(), detail.getSj_id());
            }
        }
    }

    /**
     * Starts mainPlayer once it is prepared, unless an intro should still play first. It proceeds
     * when vid and lbId are both empty, when the skip flag is set, or when there is no download
     * record for the pair and no network (type -1). Otherwise it returns, leaving mainPlayer
     * prepared, and the intro's completion calls it again with true.
     */
    private void beginPlayback(boolean skipLoadBooleanVal) {
        Logger.log("wqz", "播放缓存视频状态：" + ((((vid.isEmpty() && lbId.isEmpty()) || skipLoadBooleanVal) || (DownloadDao.getInstance(getContext()).hasRecordsForUserAndKey(vid, lbId) &&
                DeviceUtils.getNetworkType(getContext()) == -1))));
        if (mainPlayer == null) {
            RxToast.error(ResourceUtils.getString2(R.string.UnKnown_error));
            return;
        }
        if ((vid.isEmpty() && lbId.isEmpty()) || skipLoadBooleanVal || (!DownloadDao.getInstance(getContext()).hasRecordsForUserAndKey(vid, lbId) && DeviceUtils.getNetworkType(getContext()) == -1)) {
            // The intro surface is hidden so the lesson's surface underneath shows.
            subTextureView.setVisibility(View.GONE);
            // 0 or -1 starts from the beginning; any other value goes through seekTo, which also
            // starts playback.
            if (startPosition == -1 || startPosition == 0) {
                mainPlayer.start();
            } else {
                seekTo(startPosition);
            }
            // Marks the session start for recordPlayProgress; videoId comes from the local bean or
            // from the streamed media info.
            playStartTime = System.currentTimeMillis();
            videoId = localPlayback ? currentLocalVideo.getVideoID() : mainPlayer.getMediaInfo().getVideoId();
            // A media title ending in "mp3" forces audio mode.
            if (mainPlayer.getMediaInfo().getTitle() != null && !mainPlayer.getMediaInfo().getTitle().isEmpty() && mainPlayer.getMediaInfo().getTitle().endsWith("mp3")) {
                mediaType = YxsTKPlayState.Audio;
            }
            // For streams, audio mode needs the SQ quality. It switches to SQ when SQ is offered
            // and not current; otherwise, including when SQ is already current, mediaType goes
            // back to Video. Video mode moves off SQ to SD.
            if (!localPlayback) {
                if (mediaType == YxsTKPlayState.Audio) {
                    if (!mainPlayer.getCurrentQuality().equals("SQ") && mainPlayer.getMediaInfo().getQualities().contains("SQ")) {
                        mainPlayer.changeQuality("SQ");
                    } else {
                        mediaType = YxsTKPlayState.Video;
                    }
                } else {
                    if (mainPlayer.getCurrentQuality().equals("SQ")) {
                        mainPlayer.changeQuality("SD");
                    }
                }
                updateMediaViews();
            }
            baseControlView.setVideoInfo(mainPlayer, title);
            baseControlView.setPlayState(true);
            baseControlView.hideLoading();
            // The quality list and label are rebuilt from what this media offers.
            qualityAdapter.updateQualities(mainPlayer.getMediaInfo().getQualities(), mainPlayer.getCurrentQuality());
            baseControlView.setQuality(QualityAdapter.Companion.toLabel(mainPlayer.getCurrentQuality()));
            videoView.setBackVisible(false);
            playStarted = true;
            // On mobile data, after the first-load picker, the tip shows the mp3 or mp4 size of
            // the course for the current mode.
            if (currentCourse != null && !firstLoad && NetWatchdog.isMobileConnected(getContext()) && baseControlView != null) {
                baseControlView.showNetworkTip(mediaType == YxsTKPlayState.Audio ? currentCourse.getMp3_size() + "" : currentCourse.getMp4_size() + "");
            }
        }
    }

    /**
     * Always restarts playback after seeking, so seeking from a paused state resumes playback.
     */
    public void seekTo(int position) {
        if (mainPlayer == null) return;
        Logger.log("wqz", "快进：" + position + "---总长度：" + mainPlayer.getDuration());
        mainPlayer.seekTo(position);
        mainPlayer.start();
        if (baseControlView != null) {
            baseControlView.setPlayState(true);
        }
    }

    /**
     * Starts the player in the Paused or Prepared state, or when it reports isPlaying, and sets
     * the play icon.
     */
    public void resumePlayback() {
        IAliyunVodPlayer.PlayerState state = mainPlayer.getPlayerState();
        if (state == IAliyunVodPlayer.PlayerState.Paused || state == IAliyunVodPlayer.PlayerState.Prepared || mainPlayer.isPlaying()) {
            mainPlayer.start();
            baseControlView.setPlayState(true);
        }
    }

    /**
     * For a course, or when no local file is set, audio means switching the stream to SQ. For a
     * local file, a download record under the same video id is played again through
     * playLocalVideo; otherwise the stream's SQ is used. When no option exists, a toast is shown.
     */
    void switchToAudio() {
        if (currentLocalVideo == null || currentCourse != null) {
            if (mainPlayer.getMediaInfo().getQualities().contains("SQ")) {
                audioView.setCoverUrl(currentCourse.getKj_pic());
                mainPlayer.changeQuality("SQ");
                mediaType = YxsTKPlayState.Audio;
                updateMediaViews();
                return;
            }
        } else {
            DownLoadTwoTKBean downLoadBean = DownloadTwoDao.getInstance(getContext()).findByVideoId(currentLocalVideo.getVideoID());
            if (downLoadBean != null) {
                Logger.log("wqz", "查询的音频ID：" + downLoadBean.toString());
                audioView.setCoverUrl(downLoadBean.getCover());
                mediaType = YxsTKPlayState.Audio;
                updateMediaViews();
                playLocalVideo(downLoadBean);
                // Set again because playLocalVideo resets mediaType to Video.
                mediaType = YxsTKPlayState.Audio;
                return;
            }
            if (mainPlayer.getMediaInfo().getQualities().contains("SQ")) {
                mediaType = YxsTKPlayState.Audio;
                updateMediaViews();
                mainPlayer.changeQuality("SQ");
                return;
            }
        }
        RxToast.info(ResourceUtils.getString2(R.string.NotAudio));
    }

    /**
     * Mirrors switchToAudio, using SD. Every branch that returns neither early nor through
     * playLocalVideo ends in the changeQuality("SD") call below.
     */
    void switchToVideo() {
        if (currentLocalVideo == null || currentCourse != null) {
            if (!mainPlayer.getMediaInfo().getQualities().contains("SD")) {
                RxToast.info(ResourceUtils.getString2(R.string.NotVideo));
                return;
            }
            mediaType = YxsTKPlayState.Video;
            updateMediaViews();
            audioView.setCoverUrl(currentCourse.getKj_pic());
        } else {
            DownLoadTwoTKBean downLoadBean = DownloadTwoDao.getInstance(getContext()).findByVideoId(currentLocalVideo.getVideoID());
            if (downLoadBean != null) {
                Logger.log("wqz", "查询的视频ID：" + downLoadBean.toString());
                audioView.setCoverUrl(currentLocalVideo.getCover());
                mediaType = YxsTKPlayState.Video;
                updateMediaViews();
                playLocalVideo(downLoadBean);
                return;
            }
            if (!mainPlayer.getMediaInfo().getQualities().contains("SD")) {
                RxToast.info(ResourceUtils.getString2(R.string.NotVideo));
                return;
            }
            mediaType = YxsTKPlayState.Video;
            updateMediaViews();
        }
        mainPlayer.changeQuality("SD");
    }

    /**
     * The list is left alone while the side panel is open.
     */
    public void updateCourseList(List<ClassDetailsDirectionTKBean.KcmlBean> courses) {
        if (!rightControlView.isShowing()) {
            courseAdapter.replaceAll(courses);
        }
    }

    /**
     * Expects "text,number". Example: "abc,3" marks "abc" at index 3. Without a comma, split
     * leaves one element and index 1 throws; a non-numeric second part throws
     * NumberFormatException.
     */
    public void selectCoursePosition(String courseInfo) {
        if (!rightControlView.isShowing()) {
            courseAdapter.setPlayingUrl(courseInfo.split(",")[0], Integer.parseInt(courseInfo.split(",")[1]));
        }
    }

    void updateMediaViews() {
        // Shows the loading spinner because a quality change or a local replay follows each
        // caller. Video mode shows the lesson surface and the video overlay; audio mode shows only
        // audioView.
        baseControlView.showLoading();
        if (mediaType == YxsTKPlayState.Video) {
            mainTextureView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            audioView.setVisibility(View.GONE);
        } else {
            mainTextureView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            audioView.setVisibility(View.VISIBLE);
        }
        if (baseControlView != null) {
            baseControlView.setAudioOrVideoState(mediaType);
        }
    }

    /**
     * Each call stacks the new child on top of those already added.
     */
    void addFullSizeView(View view) {
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Does nothing when the mode is already current, and a fullscreen lock turns every request
     * into Full. With a portrait-lock listener set, the view is resized in place; otherwise the
     * Activity is rotated.
     */
    public void applyScreenMode(AliyunScreenTKMode mode) {
        if (screenMode == mode) return;
        AliyunScreenTKMode newScreenModeStatus = mode;
        // A fullscreen lock turns a request for Small into Full as well.
        if (lockFullscreen) {
            newScreenModeStatus = AliyunScreenTKMode.Full;
        }
        if (mode != screenMode) {
            screenMode = newScreenModeStatus;
        }
        Context ctx = getContext();
        if (ctx instanceof Activity) {
            if (newScreenModeStatus == AliyunScreenTKMode.Full) {
                if (getLockPortraitMode() != null) {
                    // With a portrait lock the existing layout params are changed in place to fill
                    // the parent, rather than rotating the Activity.
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    ((Activity) ctx).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (newScreenModeStatus == AliyunScreenTKMode.Small) {
                if (getLockPortraitMode() != null) {
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    lp.height = smallHeight;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    ((Activity) ctx).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
        // Every overlay that exists is told the final mode, so their layouts follow.
        if (baseControlView != null) {
            baseControlView.setScreenModeStatus(newScreenModeStatus);
        }
        if (rightControlView != null) {
            rightControlView.setScreenModeStatus(newScreenModeStatus);
        }
        if (audioView != null) {
            audioView.setScreenModeStatus(newScreenModeStatus);
        }
    }

    /**
     * Hides the bars only when they are showing.
     */
    void hideBaseControls() {
        if (baseControlView != null && baseControlView.isVisible()) {
            baseControlView.hideControls(ViewAction.HideType.Normal);
        }
    }

    void initViews() {
        // Both players exist before any init step registers listeners on them. The order of the
        // add calls sets the z-order from bottom to top: gesture, video, audio, lesson texture,
        // intro texture, control bar, side panel.
        setKeepScreenOn(true);
        mainPlayer = new AliyunVodPlayer(getContext());
        subPlayer = new AliyunVodPlayer(getContext());
        initGestureHelper();
        initGestureView();
        initVideoView();
        initAudioView();
        initTextureViews();
        initPlayerListeners();
        initNetWatchdog();
        initMobileDataDialog();
        initNetworkErrorDialog();
        initControlView();
        initAdapters();
    }

    /**
     * Mobile-data handler, also called by prepareAdFromSts. Unless the "can_wifi_download"
     * preference is set, started online playback resumes if the user already agreed and did not
     * pause it, or pauses and asks. Any network error dialog is closed either way.
     */
    @Override
    public void onConnected() {
        Logger.log("wqzz", "onWifiTo4G");
        if (!AppPrefs.instance.getBoolean2("can_wifi_download", false)) {
            if (!localPlayback && mainPlayer != null && playStarted) {
                boolean isUnlimited = freeWatchAllowed;
                boolean isPlaying = mainPlayer.isPlaying();
                // With prior consent, it resumes unless the user paused; without it, playback is
                // paused and the consent dialog is shown once.
                if (isUnlimited) {
                    if (!isPlaying && !userPaused) {
                        mainPlayer.start();
                    }
                } else {
                    if (isPlaying) {
                        mainPlayer.pause();
                    }
                    if (mobileDataDialog != null && !mobileDataDialog.isShowing()) {
                        mobileDataDialog.show();
                    }
                }
            }
        }
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            networkErrorDialog.dismiss();
        }
    }

    /**
     * Hidden until audio mode; its link back to video goes through switchToVideo.
     */
    void initAudioView() {
        audioView = new AudioTKView(getContext());
        addFullSizeView(audioView);
        audioView.setVisibility(View.GONE);
        audioView.setOnTextClickListener(new AudioTKView.OnToVideoClickListener() {
            @Override
            public void onToVideoClick() {
                switchToVideo();
            }
        });
    }

    @Override
    public void onSwitched() {
        // onSwitched and onLost only log.
        Logger.log("wqzz", "on4GToWifi");
    }

    @Override
    public void onLost() {
        Logger.log("wqzz", "onNetUnConnected");
    }

    @Override
    public void onDisconnected() {
        Logger.log("wqzz", "onNetDisconnected");
        // Only streamed playback that is actually running and started is paused, and the error
        // dialog is shown if it is not already up.
        if (!localPlayback && !loading) {
            if (mainPlayer != null && mainPlayer.isPlaying() && playStarted) {
                mainPlayer.pause();
                if (networkErrorDialog != null && !networkErrorDialog.isShowing()) {
                    networkErrorDialog.show();
                }
            }
        }
    }

    /**
     * When the network returns, a started online item resumes from its time unless the user paused
     * it, or the course is reloaded if playback had not got past zero.
     */
    @Override
    public void onAvailable(boolean wasDisconnected) {
        Logger.log("wqzz", "onReNetConnected");
        if (!localPlayback && !loading) {
            if (mainPlayer != null && !mainPlayer.isPlaying() && playStarted) {
                if (mainPlayer.getCurrentTime() != 0L) {
                    if (!userPaused) mainPlayer.start();
                } else {
                    playCourse(currentCourse, currentIndex);
                }
            }
        }
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            networkErrorDialog.dismiss();
        }
    }

    /**
     * A null course is ignored. The quiz times are reset, both players are reset and adPlayed is
     * cleared, so the intro is decided again. A download with state 1 and a record plays locally;
     * mobile data on first load shows the size picker; anything else streams. An empty url only
     * shows a warning.
     */
    public void playCourse(ClassDetailsDirectionTKBean.KcmlBean course, int index) {
        if (course != null) {
            if (!course.equals(currentCourse)) {
                currentCourse = course;
                currentIndex = index;
                currentLocalVideo = null;
            }
            questionTimeMap.clear();
            setQuestionData(course.getStlx());
            hideBaseControls();
            adPlayed = false;
            userPaused = false;
            resetPlayers();
            if (!course.getUrl().isEmpty()) {
                DownLoadTwoTKBean localVideo = DownloadTwoDao.getInstance(getContext()).findByVideoId(course.getUrl());
                if (DownloadTwoDao.getInstance(getContext()).getStateByVideoId(course.getUrl()) == 1 && localVideo != null) {
                    playLocalVideo(localVideo);
                } else if (NetWatchdog.isMobileConnected(getContext()) && firstLoad) {
                    videoView.showMediaSizes(course.getMp3_size() + "", course.getMp4_size() + "");
                } else {
                    playOnlineVideo(course.getUrl(), course.getBt(), course.getKj_jd() + "",
                            course.getIs_ad(), course.getIs_logo());
                }
            } else {
                RxToast.warning(ResourceUtils.getString2(R.string.Class_Posting));
            }
        }
    }

    public IAliyunVodPlayer.LockPortraitListener getLockPortraitMode() {
        return lockPortraitListener;
    }

    /**
     * Merges both players. When both exist, it reports Started if either is started and Idle
     * otherwise, so Paused becomes Idle. Example: main Paused and intro Stopped give Idle. When
     * only one exists, that player's state is returned.
     */
    public IAliyunVodPlayer.PlayerState getPlayerState() {
        IAliyunVodPlayer.PlayerState state = IAliyunVodPlayer.PlayerState.Idle;
        if (mainPlayer != null && subPlayer != null) {
            if (mainPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started ||
                subPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started) {
                state = IAliyunVodPlayer.PlayerState.Started;
            } else {
                state = IAliyunVodPlayer.PlayerState.Idle;
            }
        } else if (mainPlayer == null && subPlayer != null) {
            state = subPlayer.getPlayerState();
        } else if (mainPlayer != null) {
            state = mainPlayer.getPlayerState();
        } else {
            state = IAliyunVodPlayer.PlayerState.Idle;
        }
        return state;
    }

    void initPlayerListeners() {
        post(new Runnable() {
            @Override
            public void run() {
                // Taken after layout, since getHeight is 0 before the first pass.
                smallHeight = getHeight();
            }
        });
        mainPlayer.setOnPreparedListener(this);
        mainPlayer.setOnCompletionListener(this);
        mainPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                seeking = false;
            }
        });
        mainPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                // Progress ticks begin with the lesson's first rendered frame.
                scheduleProgressUpdate();
            }
        });
        mainPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualityFail(int code, String msg) {
                RxToast.success("切换失败：" + code + "----" + msg);
                baseControlView.hideLoading();
                Logger.log("wqz", "清晰度切换失败：" + code + "---" + msg);
            }

            @Override
            public void onChangeQualitySuccess(String finalQuality) {
                Logger.log("wqz", "清晰度切换成功：" + finalQuality);
                // On success the adapter selection and the label follow the quality the player
                // reports; on failure only the spinner is hidden.
                qualityAdapter.setSelected(finalQuality);
                baseControlView.hideLoading();
                baseControlView.setQuality(qualityAdapter.getLabels().get(finalQuality));
            }
        });
        mainPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                if (baseControlView != null) {
                    baseControlView.showLoading();
                }
            }

            @Override
            public void onLoadProgress(int percent) {
                Logger.log("wqz", "加载进度：" + percent);
            }

            @Override
            public void onLoadEnd() {
                Logger.log("wqz", "onLoadEnd");
                if (baseControlView != null) {
                    baseControlView.hideLoading();
                }
            }
        });
        subPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // The intro starts as soon as it is prepared, with its surface on top of the
                // lesson's.
                subTextureView.setVisibility(View.VISIBLE);
                subPlayer.start();
                baseControlView.setPlayState(true);
                baseControlView.hideLoading();
                videoView.setBackVisible(false);
            }
        });
        subPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Two orders are possible. If the lesson is already prepared, it is started here
                // through beginPlayback(true). If it is still loading, adPlayed becomes true here
                // and onPrepared then passes true itself.
                Logger.log("wqz", "片头播放完成：" + loading);
                if (!loading) {
                    beginPlayback(true);
                }
                subTextureView.setVisibility(View.GONE);
                if (mediaType == YxsTKPlayState.Video) {
                    mainTextureView.setVisibility(View.VISIBLE);
                }
                baseControlView.showLoading();
                videoView.setBackVisible(true);
                adPlayed = true;
            }
        });
    }

    void initAdapters() {
        rightControlView = new RightControlTKView(getContext());
        addFullSizeView(rightControlView);
        speedAdapter = new SpeedTKAdapter(getContext());
        rightControlView.setVisibility(View.GONE);
        // The side panel is added last, so it covers every other child.
        mainPlayer.getCurrentQuality();
        speedAdapter.setListener(new ProgressCallback() {
            @Override
            public void onSpeedSelected(float speed) {
                // Example: a speed of 1.5 gives 500 ms ticks, while 1.0 or lower gives 1000 ms.
                progressIntervalMs = (speed > 1.0) ? 500 : 1000;
                mainPlayer.setPlaySpeed(speed);
                baseControlView.setSpeed(speed + "");
                rightControlView.toggle();
            }
        });
        qualityAdapter = new QualityAdapter(new ArrayList<>(), getContext(), mainPlayer.getCurrentQuality());
        qualityAdapter.setListener(new TextCallback() {
            @Override
            public void onText(String selected) {
                // Quality changes are refused in audio mode, which depends on SQ.
                if (mediaType == YxsTKPlayState.Audio) {
                    RxToast.info("请先切回视频哦～");
                } else {
                    qualityAdapter.setSelected(selected);
                    RxToast.info("正在切换清晰度，请稍候！");
                    baseControlView.showLoading();
                    mainPlayer.changeQuality(selected);
                    rightControlView.toggle();
                }
            }
        });
        timingAdapter = new TimingTKAdapter(getContext());
        timingAdapter.setListener(new ActionCallback() {
            @Override
            public boolean isReady() {
                // The timing adapter asks through isReady whether the panel is open, and its
                // messages close the panel.
                return rightControlView.isShowing();
            }

            @Override
            public void onMessage(String msg) {
                rightControlView.toggle();
            }
        });
        courseAdapter = new PlayDirectoryAdapter2(getContext(), new ArrayList<>(), rightControlView.getLandRecy());
        courseAdapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener<ClassDetailsDirectionTKBean.KcmlBean>() {
            @Override
            public void onItemClick(ClassDetailsDirectionTKBean.KcmlBean item, int position) {
            }

            @Override
            public void onItemUpdate(ClassDetailsDirectionTKBean.KcmlBean item, int position) {
                ((ALiPlayTKActivity) getContext()).onDirectionSelected(item, position);
                rightControlView.toggle();
            }

            @Override
            public void onItemLongClick(ClassDetailsDirectionTKBean.KcmlBean item, int position) {
            }
        });
    }

    void initTextureViews() {
        mainTextureView = new TextureView(getContext());
        mainTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Each surface is created when its texture becomes available and handed to its
                // player, so a player has nothing to draw on before that.
                AliTKPlayView.this.surface = new Surface(surface);
                mainPlayer.setSurface(AliTKPlayView.this.surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The Surface is released when the texture is destroyed; returning true lets the
                // TextureView release its SurfaceTexture.
                if (AliTKPlayView.this.surface != null) {
                    AliTKPlayView.this.surface.release();
                    AliTKPlayView.this.surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        subTextureView = new TextureView(getContext());
        subTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                subSurface = new Surface(surface);
                subPlayer.setSurface(subSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (subSurface != null) {
                    subSurface.release();
                    subSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addFullSizeView(mainTextureView);
        // The intro texture is added after the lesson texture, so it draws above it while visible.
        addFullSizeView(subTextureView);
    }

    boolean isLocalPlayback() {
        return localPlayback;
    }

    public void showVideoTitle(String title) {
        if (videoView != null) {
            videoView.loadImage(title);
        }
    }

    public boolean handleBack() {
        // In Full mode, Back first closes the side panel, then returns to Small. In Small mode it
        // uploads unfinished progress, stops the ticks and finishes the Activity.
        if (screenMode == AliyunScreenTKMode.Full) {
            if (rightControlView.isShowing()) {
                rightControlView.hide();
                return true;
            }
            applyScreenMode(AliyunScreenTKMode.Small);
        } else {
            recordPlayProgress(ProgressUploader.instance.getStateUnfinished());
            Logger.log("wqz", "返回状态：" + (getContext() instanceof Activity));
            if (getContext() instanceof Activity) {
                cancelProgressUpdate();
                Activity activity = (Activity) getContext();
                // The result is built unless the view came from the about screen or nothing was
                // chosen; isLocal is "0" for a local file and "1" for a stream.
                if (!fromAbout && (currentCourse != null || currentLocalVideo != null)) {
                    Logger.log("wqz", "音频状态退出");
                    Intent resultData = new Intent();
                    if (localPlayback) {
                        resultData.putExtra("audioid", currentLocalVideo.getVideoID());
                        resultData.putExtra("isLocal", "0");
                    } else {
                        resultData.putExtra("audioid", (currentCourse == null) ? currentLocalVideo.getVideoID() : currentCourse.getUrl());
                        resultData.putExtra("isLocal", "1");
                    }
                    // The position and state ("1" when Started, else "2") are added only when the
                    // position is nonzero; the position is also stored in prefs as
                    // "audioplaytime".
                    if (mainPlayer != null && mainPlayer.getCurrentPosition() != 0L) {
                        AppPrefs.instance.putInt2("audioplaytime", (int) mainPlayer.getCurrentPosition());
                        resultData.putExtra("state", (mainPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started) ? "1" : "2");
                    }
                    if (currentCourse != null) {
                        resultData.putExtra("classID", currentCourse.getKc_id());
                        resultData.putExtra("cover", currentCourse.getKj_pic());
                    }
                    if (currentLocalVideo != null && currentCourse == null) {
                        resultData.putExtra("classID", currentLocalVideo.getClassID());
                        resultData.putExtra("cover", currentLocalVideo.getCover());
                    }
                    // The same intent is set as result code 999 and then sent as an explicit
                    // broadcast to ShowPlayWindowReceiver.
                    activity.setResult(999, resultData);
                    resultData.setClass(activity, ShowPlayWindowReceiver.class);
                    activity.sendBroadcast(resultData);
                }
                PageNavigator.instance.finishActivity(activity);
            }
        }
        return true;
    }

    public void releasePlayers() {
        // Both players are reset, released and set to null; the watchdogs are stopped and set to
        // null, so later onHostResumed calls register nothing.
        resetPlayers();
        if (mainPlayer != null) {
            mainPlayer.release();
            mainPlayer = null;
        }
        if (subPlayer != null) {
            subPlayer.release();
            subPlayer = null;
        }
        if (orientationWatchDog != null) {
            orientationWatchDog.destroy();
        }
        orientationWatchDog = null;
        if (netWatchdog != null) {
            netWatchdog.unregister();
        }
        netWatchdog = null;
        cancelProgressUpdate();
    }

    @Override
    public void onCompletion() {
        // Records the finished state. The timing option "播完当前" exits the whole app through
        // AppManager instead of advancing.
        playStarted = false;
        completed = true;
        recordPlayProgress(ProgressUploader.instance.getStateFinished());
        if (timingAdapter != null && timingAdapter.getCurrentOption().equals("播完当前")) {
            AppManager.getInstance().exitApp();
            return;
        }
        if (playCompleteListener != null) {
            playCompleteListener.onCompletion();
        }
        title = "";
    }

    @Override
    public void onPrepared() {
        Logger.log("wqz", "视频加载完成");
        // Clears loading and completed, then starts the lesson unless the intro is still pending.
        loading = false;
        completed = false;
        beginPlayback(adPlayed);
    }

    /**
     * Unlike applyScreenMode, it applies the height through setLayoutParams.
     */
    public void updateLayoutHeight(AliyunScreenTKMode mode) {
        ViewGroup.LayoutParams params = null;
        if (mode == AliyunScreenTKMode.Full) {
            params = getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params = getLayoutParams();
            params.height = smallHeight;
        }
        setLayoutParams(params);
    }

    public void onHostResumed() {
        // Matches the mode to the real orientation, restarts the watchers, shows the bars, then
        // restores the play state.
        int screenOri = getResources().getConfiguration().orientation;
        if (screenOri == Configuration.ORIENTATION_PORTRAIT) {
            applyScreenMode(AliyunScreenTKMode.Small);
        } else if (screenOri == Configuration.ORIENTATION_LANDSCAPE) {
            applyScreenMode(AliyunScreenTKMode.Full);
        }
        if (netWatchdog != null) {
            netWatchdog.register();
        }
        if (orientationWatchDog != null) {
            orientationWatchDog.startWatch();
        }
        if (baseControlView != null) {
            baseControlView.restoreControls();
        }
        syncPlayState();
    }

    public void onHostPaused() {
        if (netWatchdog != null) {
            netWatchdog.unregister();
        }
        if (orientationWatchDog != null) {
            orientationWatchDog.stopWatch();
        }
        // After the watchers stop, the state snapshot is taken and playback paused.
        refreshPlayerState();
    }

    public void setAbout(boolean fromAbout) {
        this.fromAbout = fromAbout;
    }

    public void setClassID(String classID) {
        this.classId = classID;
    }

    public void setLb_id(String id) {
        this.lbId = id;
    }

    public void setLockPortraitMode(IAliyunVodPlayer.LockPortraitListener l) {
        this.lockPortraitListener = l;
    }

    public void setPlayCompleteListener(PlayCompleteListener listener) {
        this.playCompleteListener = listener;
    }

    /**
     * playLocalVideo and playOnlineVideo both overwrite this value from saved progress.
     */
    public void setPlayTime(int playTime) {
        startPosition = playTime;
    }

    /**
     * The value is stored as vid, the intro's VOD id and a download key, not as a display title.
     */
    public void setTitles(String title) {
        this.vid = title;
    }

    void recordPlayProgress(String state) {
        // Uploads only when there is a real video id, a session start time and a position above 0.
        // The position is saved locally and then uploaded with the selected speed.
        if (mainPlayer != null && videoId != null && !videoId.equals("-1") && !videoId.isEmpty() && playStartTime != -1L && mainPlayer.getCurrentPosition() > 0L) {
            Logger.log("wqz", "上传进度播放进度：" + mainPlayer.getCurrentPosition() + "----" + mainPlayer.getDuration());
            PlayProgressDao.getInstance(getContext()).saveProgress(videoId, mainPlayer.getCurrentPosition(), mainPlayer.getDuration());
            ProgressUploader.instance.uploadPlayProgress(getContext(), classId, videoId, playStartTime, System.currentTimeMillis(), mainPlayer.getCurrentPosition(), state, speedAdapter.getSelectedSpeed());
        }
    }

    public void playLocalVideo(DownLoadTwoTKBean localVideo) {
        // A missing file shows a toast and returns before any state changes.
        if (!RxFileTool.isFileExists(localVideo.getSavePath())) {
            RxToast.info(ResourceUtils.getString2(R.string.File_not_exists));
            return;
        }
        if (!completed) {
            // The outgoing item's progress is uploaded before the fields are switched to the new
            // one.
            recordPlayProgress(ProgressUploader.instance.getStateUnfinished());
        }
        localPlayback = true;
        lbId = localVideo.getDataType() + "";
        baseControlView.setWaterMark(localVideo.getLogo());
        // The start point comes from saved progress if any exists, else from the download record.
        // It must be set before getIsLoadAd, which reads it.
        startPosition = (int) ((PlayProgressDao.getInstance(getContext()).getProgress(localVideo.getVideoID()) != -1) ? PlayProgressDao.getInstance(getContext()).getProgress(localVideo.getVideoID()) : localVideo.getProgress());
        // lbId has already been set, since prepareLocalAd looks the intro up by it.
        if (localVideo.getAd().equals("1") && getIsLoadAd()) {
            prepareLocalAd();
        } else {
            adPlayed = true;
        }
        currentLocalVideo = localVideo;
        currentCourse = null;
        baseControlView.showLoading();
        loading = true;
        mediaType = YxsTKPlayState.Video;
        baseControlView.resetProgress();
        classId = localVideo.getClassID();
        title = localVideo.getTitle();
        AliyunLocalSource.AliyunLocalSourceBuilder local = new AliyunLocalSource.AliyunLocalSourceBuilder();
        local.setCoverPath(localVideo.getCover());
        local.setTitle(localVideo.getTitle());
        local.setSource(localVideo.getSavePath());
        // Preparation is asynchronous; onPrepared continues the flow.
        mainPlayer.prepareAsync(local.build());
        Logger.log("wqz", "播放本地视频：" + localVideo.toString());
    }

    public void prepareAdFromSts() {
        // No network runs the disconnect handling. Mobile data without consent skips the intro
        // (adPlayed) and prompts through onConnected. Otherwise the intro is streamed with fresh
        // STS credentials.
        if (!NetWatchdog.isNetworkConnected(getContext())) {
            onDisconnected();
        } else if (NetWatchdog.isMobileConnected(getContext()) && !freeWatchAllowed) {
            adPlayed = true;
            onConnected();
        } else {
            baseControlView.showLoading();
            StsTokenFetcher.instance.fetchStsAsync(new Function1<STSTKBean, Unit>() {
                @Override
                public Unit invoke(STSTKBean dataBean) {
                    AliyunVidSts aliyunVidSts = new AliyunVidSts();
                    aliyunVidSts.setVid(vid);
                    aliyunVidSts.setAcId(dataBean.getData().getAccessKeyId());
                    aliyunVidSts.setAkSceret(dataBean.getData().getAccessKeySecret());
                    aliyunVidSts.setSecurityToken(dataBean.getData().getSecurityToken());
                    aliyunVidSts.setTitle("片头");
                    // The player may have been released before the token arrives, hence the null
                    // checks inside the callback.
                    if (subPlayer != null) {
                        subPlayer.stop();
                    }
                    if (subPlayer != null) {
                        subPlayer.prepareAsync(aliyunVidSts);
                    } else if (getContext() instanceof Activity && !((Activity) getContext()).isDestroyed()) {
                        RxToast.error(ResourceUtils.getString2(R.string.UnKnown_error));
                    }
                    return null;
                }
            });
        }
    }

    public void prepareLocalAd() {
        baseControlView.showLoading();
        baseControlView.resetProgress();
        Logger.log("wqz", "lbid：" + lbId);
        // A missing record or an empty ClassID means there is no downloaded intro: a stream falls
        // back to the STS intro, while a local item skips it. Otherwise ClassID is used as the
        // intro's file path.
        DownLoadOneTKBean localAd = DownloadDao.getInstance(getContext()).findByTitle(lbId);
        if (localAd == null || localAd.getClassID() == null || localAd.getClassID().isEmpty()) {
            if (!localPlayback) {
                prepareAdFromSts();
            } else {
                adPlayed = true;
            }
        } else {
            AliyunLocalSource.AliyunLocalSourceBuilder builder = new AliyunLocalSource.AliyunLocalSourceBuilder();
            builder.setSource(localAd.getClassID());
            builder.setCoverPath("test");
            builder.setTitle("片头");
            subPlayer.prepareAsync(builder.build());
        }
    }

    public void playOnlineVideo(String url, String title, String kjDuration, String playAd, String logo) {
        // Progress of the previous item is uploaded before anything changes.
        localPlayback = false;
        if (!completed) {
            recordPlayProgress(ProgressUploader.instance.getStateUnfinished());
        }
        baseControlView.setWaterMark(logo);
        // Resumes from saved progress keyed by url, else from kjDuration in seconds. Example: "45"
        // gives 45000 ms.
        startPosition = (int) PlayProgressDao.getInstance(getContext()).getProgress(url);
        if (startPosition == -1) {
            startPosition = ConvertUtils.parseInt(kjDuration) * 1000;
        }
        Logger.log("wqz", "传进来的是否播放片头：" + playAd);
        if (playAd.equals("1") && getIsLoadAd()) {
            prepareLocalAd();
        } else {
            adPlayed = true;
        }
        baseControlView.showLoading();
        Logger.log("wqz", "看课进度：" + startPosition);
        StsTokenFetcher.instance.fetchStsAsync(new Function1<STSTKBean, Unit>() {
            @Override
            public Unit invoke(STSTKBean stsBean) {
                // loading is set only once credentials arrive, so the gap before the token is not
                // treated as loading.
                loading = true;
                baseControlView.resetProgress();
                AliyunVidSts aliyunVidSts = new AliyunVidSts();
                aliyunVidSts.setVid(url);
                aliyunVidSts.setAcId(stsBean.getData().getAccessKeyId());
                aliyunVidSts.setAkSceret(stsBean.getData().getAccessKeySecret());
                aliyunVidSts.setSecurityToken(stsBean.getData().getSecurityToken());
                aliyunVidSts.setTitle(title);
                if (mainPlayer != null) {
                    // Any current media is stopped before the new source is prepared.
                    mainPlayer.stop();
                }
                AliTKPlayView.this.title = title;
                if (mainPlayer != null) {
                    mainPlayer.prepareAsync(aliyunVidSts);
                } else if (getContext() instanceof Activity) {
                    if (!((Activity) getContext()).isDestroyed()) {
                        RxToast.error(ResourceUtils.getString2(R.string.UnKnown_error));
                    }
                }
                return null;
            }
        });
    }

    /**
     * Each existing player is paused, stopped and reset, in that order, ready for a new
     * prepareAsync.
     */
    void resetPlayers() {
        if (mainPlayer != null) {
            mainPlayer.pause();
            mainPlayer.stop();
            mainPlayer.reset();
        }
        if (subPlayer != null) {
            subPlayer.pause();
            subPlayer.stop();
            subPlayer.reset();
        }
    }

    // Drives the periodic progress refresh without leaking the view
    private static class WeakViewHandler extends Handler {
        /**
         * A weak reference, so pending ticks do not keep the view alive.
         */
        private WeakReference<AliTKPlayView> viewRef;

        WeakViewHandler(AliTKPlayView root) {
            viewRef = new WeakReference<>(root);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the view has been collected, nothing reschedules, so the tick loop ends.
            AliTKPlayView root = viewRef.get();
            if (root != null) {
                root.updateProgress(msg);
            }
            super.handleMessage(msg);
        }
    }
}
