/*
 * Builds the video player's control overlay: a top bar, a portrait bottom bar, a landscape bottom
 * bar, a lock button, a loading spinner, a network tip and a watermark, all inflated from one
 * layout. initLayout inflates and wires the views, and the click and seek handlers forward to four
 * listener interfaces set by the owner. Most handlers are gated by isStateAllowed and end by
 * calling resetHideTimer. Controls slide out after 5 seconds without input, and showControls,
 * animateHide and hideRunnable share the isLocked, controlsVisible and screenMode state.
 * setScreenModeStatus swaps which bottom bar is shown and then calls restoreControls to bring the
 * controls back.
 */
package com.sollalix.online.utils.ali.playview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.sollalix.online.R;
import com.sollalix.online.listener.ClickListener;
import com.sollalix.online.database.DownloadTwoDao;
import com.sollalix.online.utils.ali.dialog.AliyunScreenTKMode;
import com.sollalix.online.utils.ali.dialog.YxsTKPlayState;
import com.sollalix.online.utils.ali.dialog.TimeFormatter;
import com.sollalix.online.utils.ali.interfaces.ViewAction;

import d.e.app.AppManager;
import app.device.ResourceUtils;
import app.device.DeviceUtils;
import app.device.image.ImageLoader2;

/**
 * The host must be an Activity, because several paths cast getContext() to Activity for the
 * DeviceUtils calls.
 */
public class BaseControlTKView extends RelativeLayout {
    private ImageView backButton, waterMarkImage, lockButton, playButton, fullScreenButton, audioButton, timingButton,
            shareButton;
    private TextView titleText, directoryText, nowProgressText, allProgressText, speedText;
    private SeekBar seekBar;
    private TextView networkTipText;
    private LinearLayout topLayout, bottomLayout, landBottomLayout;
    private ProgressBar loadingBar;

    // Landscape mode components
    private TextView landQualityText;
    private TextView landDirectoryText, landNowProgressText, landAllProgressText, landSpeedText;
    private ImageView landPlayButton, landNextButton;
    /**
     * progressBar is bound to the portrait seek bar (Control_SeekBar) and seekBar to the landscape
     * one (Control_land_SeekBar), so each position and maximum update writes to both.
     */
    private SeekBar progressBar;

    // State
    private AliyunScreenTKMode screenMode = AliyunScreenTKMode.Small;
    private boolean isLocked = false;
    private boolean controlsVisible = true;
    /**
     * Set once by setSimplifiedMode. It stops setScreenModeStatus from swapping layouts and stops
     * showControls from bringing back the lock button.
     */
    private boolean isSimplified = false;

    // Listeners
    private ControlListener imageListener;
    private SeekListener seekListener;
    private TextListener textListener;
    private StateListener stateListener;

    /**
     * The auto-hide task posted by resetHideTimer. It acts only while controls are visible or the
     * lock button is still shown. The hide it runs calls resetHideTimer again, but on that next
     * run controlsVisible is false and a Normal hide has removed the lock button, so the chain
     * ends.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (isVisible() || lockButton.getVisibility() == View.VISIBLE) {
                hideControls(ViewAction.HideType.Normal);
                if (screenMode == AliyunScreenTKMode.Full) {
                    // Hiding the bars in full screen also hides the system bars again.
                    DeviceUtils.setImmersiveMode((Activity) getContext());
                }
            }
        }
    };

    public BaseControlTKView(Context context) {
        super(context);
        initLayout();
    }

    @SuppressLint("SetTextI18n")
    public void showNetworkTip(String videoSize) {
        try {
            networkTipText.setVisibility(VISIBLE);
            long size = Long.parseLong(videoSize);
            networkTipText.setText("非WiFi播放，本视频约" + size / 1024 / 1024 + "流量");
            // Hide network tip after delay
            AppManager.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                    animation.setDuration(2500);
                    networkTipText.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            networkTipText.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }, 1500);

        } catch (NumberFormatException e) {
            // 大小无法解析时不显示流量
        }
    }
    /**
     * Slides the bars back from their off-screen offsets (top from -height, bottoms from +height).
     * When locked, only the lock button reappears. This does not set controlsVisible;
     * restoreControls does that.
     */
    void showControls() {
        if (!isLocked) {
            // Show top controls
            ObjectAnimator.ofFloat(topLayout, "translationY", -topLayout.getHeight(), 0)
                    .setDuration(200)
                    .start();

            // Show bottom controls that are currently visible
            if (bottomLayout.getVisibility() == VISIBLE) {
                ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getHeight(), 0)
                        .setDuration(200)
                        .start();
            }

            if (landBottomLayout.getVisibility() == VISIBLE) {
                ObjectAnimator.ofFloat(landBottomLayout, "translationY", landBottomLayout.getHeight(), 0)
                        .setDuration(200)
                        .start();
            }

            if (screenMode == AliyunScreenTKMode.Full) {
                DeviceUtils.setLayoutStable((Activity) getContext());
            }
        }

        // Even while locked, the lock button is shown again so the user can unlock.
        if(!isSimplified){
            lockButton.setVisibility(VISIBLE);
        }
        // Reset auto-hide timer
        resetHideTimer();
    }
    public void showLoading() {
        loadingBar.setVisibility(VISIBLE);
    }

    public String getNowTextTime() {
        return nowProgressText == null ? "" : nowProgressText.getText().toString();
    }

    public void hideLoading() {
        loadingBar.setVisibility(GONE);
    }
    /**
     * Binds every view by id. Order matters: bindListeners needs all fields set, and it starts the
     * first 5 s hide timer.
     */
    protected void initViews() {
        // 初始化通用控件
        backButton = findViewById(R.id.Control_Back);
        waterMarkImage = findViewById(R.id.Control_WaterMark);
        lockButton = findViewById(R.id.Control_Lock);
        playButton = findViewById(R.id.Control_Bottom_Play);
        fullScreenButton = findViewById(R.id.Control_FullScreen);
        audioButton = findViewById(R.id.Control_Listen);
        timingButton = findViewById(R.id.Control_Timimg);
        shareButton = findViewById(R.id.Control_Share);
        titleText = findViewById(R.id.Control_Title);

        networkTipText = findViewById(R.id.Control_Control_4GTips);
        directoryText = findViewById(R.id.Control_Directory);
        nowProgressText = findViewById(R.id.Control_Now_progress);
        allProgressText = findViewById(R.id.Control_All_progress);
        speedText = findViewById(R.id.Control_Speed);
        progressBar = findViewById(R.id.Control_SeekBar);

        topLayout = findViewById(R.id.Control_Top_Layout);
        bottomLayout = findViewById(R.id.Control_Bottom_Layout);
        loadingBar = findViewById(R.id.Control_Center_Loading);

        // 横屏控件
        landBottomLayout = findViewById(R.id.Control_land_Bottom_Layout);
        landQualityText = findViewById(R.id.Control_land_Quality);
        landDirectoryText = findViewById(R.id.Control_land_Directory);
        landNowProgressText = findViewById(R.id.Control_land_Now_progress);
        landAllProgressText = findViewById(R.id.Control_land_All_progress);
        landSpeedText = findViewById(R.id.Control_land_Speed);
        landPlayButton = findViewById(R.id.Control_land_Bottom_Play);
        landNextButton = findViewById(R.id.Control_land_Bottom_Next);
        seekBar = findViewById(R.id.Control_land_SeekBar);

        // 调整横屏布局padding
        landBottomLayout.setPadding(landBottomLayout.getPaddingLeft(),
                landBottomLayout.getPaddingTop(),
                ResourceUtils.getDimensionPx(R.dimen.dp_10),
                landBottomLayout.getPaddingBottom());

        bindListeners();

        // 在下一帧执行一次自动隐藏
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                post(hideRunnable);
            }
        });
    }





    /**
     * Marks controls hidden even when the lock keeps the bars from moving, so hideRunnable and
     * callers of isVisible see them as hidden.
     */
    public void hideControls(ViewAction.HideType hideType) {
        animateHide(hideType);
        controlsVisible = false;
    }

    /**
     * A Normal hide does nothing to the bars while locked, since they are already out of view. A
     * Lock hide still slides them away, which lets the lock click hide everything but the lock
     * button.
     */
    void animateHide(ViewAction.HideType hideType) {
        if (!isLocked || hideType == ViewAction.HideType.Lock) {
            // Hide top controls
            ObjectAnimator.ofFloat(topLayout, "translationY", 0, -topLayout.getHeight())
                    .setDuration(200)
                    .start();

            // Hide bottom controls
            if (bottomLayout.getVisibility() == VISIBLE) {
                ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, bottomLayout.getHeight())
                        .setDuration(200)
                        .start();
            }

            if (landBottomLayout.getVisibility() == VISIBLE) {
                ObjectAnimator.ofFloat(landBottomLayout, "translationY", 0, landBottomLayout.getHeight())
                        .setDuration(200)
                        .start();
            }

            if (screenMode == AliyunScreenTKMode.Full) {
                DeviceUtils.setImmersiveMode((Activity) getContext());
            }
        }

        // The Lock type keeps the lock button on screen so the user can tap it again to unlock.
        if (hideType != ViewAction.HideType.Lock) {
            lockButton.setVisibility(GONE);
        }

        // Restarting the timer here means the lock button, left visible by a Lock hide, is hidden
        // by the next hideRunnable run.
        resetHideTimer();
    }
    protected void initLayout() {

        LayoutInflater.from(getContext()).inflate(R.layout.control_top_bottom_layout, this, true);
        initViews();

    }
    public boolean isVisible() {
        return controlsVisible;
    }
    /**
     * Returns true when no state listener is set, or when the listener's isAllowed() returns
     * false. Most click and seek handlers require this result to be true before calling their
     * listener.
     */
    public boolean isStateAllowed() {
        return stateListener == null || !stateListener.isAllowed();
    }
    public void setAudioOrVideoState(YxsTKPlayState state) {
        // The button shows the other mode's icon: while in Video it shows the audio icon.
        audioButton.setImageResource(state == YxsTKPlayState.Video ? R.mipmap.nav_audio : R.mipmap.video);
    }

    public void setImageListener(ControlListener imageListener) {
        this.imageListener = imageListener;
    }

    public void setPlayState(boolean b) {
        playButton.setImageResource(b ? R.mipmap.play:R.mipmap.suspended);
        landPlayButton.setImageResource(b ?R.mipmap.play: R.mipmap.suspended);
    }

    public void setQuality(String qualityName) {
        // A null or empty name falls back to the default label.
        landQualityText.setText(qualityName==null || qualityName.isEmpty()?"清晰度":qualityName);
    }

    /**
     * In Full, the right padding of the last landscape time text and of the share button grows by
     * the navigation bar height, for example nav bar + dp_10 versus dp_10 alone in other modes.
     * The full-screen button becomes INVISIBLE rather than GONE, so it keeps its space in the
     * layout.
     */
    public void setScreenModeStatus(AliyunScreenTKMode aliyunScreenTKMode) {
        screenMode = aliyunScreenTKMode;
        if(aliyunScreenTKMode == AliyunScreenTKMode.Full){
            landAllProgressText.setPadding(landAllProgressText.getPaddingLeft(),landAllProgressText.getPaddingTop(),DeviceUtils.getNavigationBarHeight(getContext()) + ResourceUtils.getDimensionPx(R.dimen.dp_10),landAllProgressText.getPaddingBottom());
            shareButton.setPadding(shareButton.getPaddingLeft(),shareButton.getPaddingTop(),DeviceUtils.getNavigationBarHeight(getContext()) + ResourceUtils.getDimensionPx(R.dimen.dp_25),shareButton.getPaddingBottom());
            if(!isSimplified){
                landQualityText.setVisibility(VISIBLE);
                bottomLayout.setVisibility(GONE);
                landBottomLayout.setVisibility(VISIBLE);
                directoryText.setVisibility(VISIBLE);
            }
            fullScreenButton.setVisibility(INVISIBLE);
        }else{
            shareButton.setPadding(shareButton.getPaddingLeft(),shareButton.getPaddingTop(),ResourceUtils.getDimensionPx(R.dimen.dp_25),shareButton.getPaddingBottom());
            landAllProgressText.setPadding(landAllProgressText.getPaddingLeft(),landAllProgressText.getPaddingTop(),ResourceUtils.getDimensionPx(R.dimen.dp_10),landAllProgressText.getPaddingBottom());
            if(!isSimplified){
                landQualityText.setVisibility(VISIBLE);
                directoryText.setVisibility(GONE);
                bottomLayout.setVisibility(VISIBLE);
                landBottomLayout.setVisibility(GONE);
            }
            fullScreenButton.setVisibility(VISIBLE);
        }
        // Any mode change brings the controls back into view and restarts the 5 s auto-hide.
        restoreControls();
        DeviceUtils.setLayoutStable((Activity) getContext());
    }

    public void setSeekListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    /**
     * A null or empty speed shows the default label; otherwise it is prefixed with "x", so "1.5"
     * shows as x1.5.
     */
    public void setSpeed(String speed) {
        speedText.setText(speed==null || speed.isEmpty()?"倍速": "x"+speed);
        landSpeedText.setText(speed==null || speed.isEmpty()?"倍速": "x"+speed);
    }

    public void setStateChangeListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setTextListener(TextListener listener) {
        this.textListener = listener;
    }

    public void setTitle(String stringExtra) {

        titleText.setText(stringExtra);
    }

    public void setTopPadding(int statusBarHeight) {
        topLayout.setPadding(0,statusBarHeight,0,0);
    }

    /**
     * Writes the same position to both bars and their time labels, so the hidden orientation stays
     * in step. It must use the same unit as the maximum set in setVideoInfo.
     */
    public void setVideoPosition(int position) {
        nowProgressText.setText(TimeFormatter.format(position));
        progressBar.setProgress(position);
        landNowProgressText.setText(TimeFormatter.format(position));
        seekBar.setProgress(position);
    }
    /**
     * Hides the lock, audio, timing and portrait progress views. INVISIBLE keeps each view's space
     * so the remaining layout does not shift.
     */
    public void setSimplifiedMode() {
        isSimplified =true;
        lockButton.setVisibility(GONE);
        audioButton.setVisibility(GONE);
        timingButton.setVisibility(GONE);
        directoryText.setVisibility(INVISIBLE);
        allProgressText.setVisibility(INVISIBLE);
        nowProgressText.setVisibility(INVISIBLE);
        speedText.setVisibility(INVISIBLE);
        playButton.setVisibility(INVISIBLE);
        nowProgressText.setVisibility(INVISIBLE);
        progressBar.setVisibility(INVISIBLE);
    }
    /**
     * Recognised values are "0", "1" and "2", and null or empty counts as "0". Any other value
     * matches no case and leaves the watermark as it was.
     */
    public void setWaterMark(String waterMarkStatus) {
        // 检查 Context 是否有效
        if (getContext() instanceof AppCompatActivity && ((AppCompatActivity) getContext()).isDestroyed()) {
            return;
        }
        if(waterMarkStatus==null|| waterMarkStatus.isEmpty()){
            waterMarkStatus="0";
        }
       switch (waterMarkStatus){
            case "0":  waterMarkImage.setVisibility(GONE);break;
           case "1":
               waterMarkImage.setVisibility(VISIBLE);
               ImageLoader2.load(getContext(), R.mipmap.logo_lucency, waterMarkImage);
               break;
           case "2":
               waterMarkImage.setVisibility(VISIBLE);
               ImageLoader2.load(getContext(), R.mipmap.ios_logo_two, waterMarkImage);
               break;
       }
    }


    /**
     * Removing before posting keeps a single pending hide, so each interaction pushes the hide 5 s
     * past the latest input.
     */
    void resetHideTimer() {
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 5000);
    }

    /**
     * Setting both maximums to 0 keeps the bars at zero until setVideoInfo sets the real duration.
     */
    public void resetProgress() {
        landNowProgressText.setText("00:00");
        nowProgressText.setText("00:00");
        landAllProgressText.setText("00:00");
        allProgressText.setText("00:00");
        seekBar.setProgress(0);
        progressBar.setProgress(0);
        seekBar.setMax(0);
        progressBar.setMax(0);
    }
    protected void bindListeners() {

        // Every handler below ends with resetHideTimer, so any tap keeps the controls on screen
        // for another 5 s.
        backButton.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (imageListener != null) {
                    imageListener.onBackClick();
                }
                resetHideTimer();
            }
        });

        lockButton.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The flag flips before the hide or show, because animateHide and showControls
                // both read isLocked to decide what moves.
                isLocked = !isLocked;
                if (isLocked) {
                    animateHide(ViewAction.HideType.Lock);
                } else {
                    showControls();
                }
                lockButton.setImageResource(isLocked ? R.mipmap.lock : R.mipmap.unlock);
                if (imageListener != null) {
                    imageListener.onLockChanged(isLocked);
                }
            }
        });
        playButton.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Play is blocked while a state listener reports isBusy(), and also when
                // isStateAllowed() is false.
                if (imageListener != null && (stateListener == null || !stateListener.isBusy()) && isStateAllowed()) {
                    imageListener.onPlayClick();
                }
                resetHideTimer();
            }
        });
        landPlayButton.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (imageListener != null && (stateListener == null || !stateListener.isBusy()) && isStateAllowed()) {
                    imageListener.onPlayClick();
                }
                resetHideTimer();
            }
        });
        fullScreenButton.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                // In simplified mode full screen works whatever isStateAllowed returns.
                if (imageListener != null && (isStateAllowed() || isSimplified)) {
                    imageListener.onFullScreenClick();
                }
                resetHideTimer();
            }
        });
        audioButton.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (imageListener != null && (stateListener == null || !stateListener.isBusy()) && isStateAllowed()) {
                    imageListener.onAudioClick();
                }
                resetHideTimer();
            }
        });


        timingButton.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (imageListener != null && isStateAllowed()) {
                    imageListener.onTimingClick();
                }
                resetHideTimer();
            }
        });

        shareButton.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (imageListener != null) {
                    imageListener.onShareClick();
                }
                resetHideTimer();
            }
        });


        landNextButton.setOnClickListener(new ClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (imageListener != null) {
                    imageListener.onNextClick();
                }
                resetHideTimer();
            }
        });
        landQualityText.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (textListener != null&& isStateAllowed()) {
                    textListener.onQualityClick();
                }
                resetHideTimer();
            }
        });
        directoryText.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (textListener != null&& isStateAllowed()) {
                    textListener.onDirectoryClick();
                }
                resetHideTimer();
            }
        });

        landDirectoryText.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (textListener != null&& isStateAllowed()) {
                    textListener.onDirectoryClick();
                }
                resetHideTimer();
            }
        });
        landSpeedText.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (textListener != null&& isStateAllowed()) {
                    textListener.onSpeedClick();
                }
                resetHideTimer();
            }
        });
        speedText.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (textListener != null&& isStateAllowed()) {
                    textListener.onSpeedClick();
                }
                resetHideTimer();
            }
        });

        // While dragging the portrait bar, only the portrait time label follows the thumb. The
        // player is told only once, on release, through onSeekEnd with the final progress.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && isStateAllowed() && (screenMode == AliyunScreenTKMode.Full || screenMode == AliyunScreenTKMode.Small)) {
                    nowProgressText.setText(TimeFormatter.format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekListener != null&& isStateAllowed()) {
                    seekListener.onSeekStart();
                }
                resetHideTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekListener != null&& isStateAllowed()) {
                    seekListener.onSeekEnd(seekBar.getProgress());
                }
                resetHideTimer();
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging the landscape bar updates both time labels, unlike the portrait handler
                // above.
                if (fromUser && isStateAllowed() && (screenMode == AliyunScreenTKMode.Full || screenMode == AliyunScreenTKMode.Small)) {
                    nowProgressText.setText(TimeFormatter.format(progress));
                    landNowProgressText.setText(TimeFormatter.format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekListener != null && isStateAllowed()) {
                    seekListener.onSeekStart();
                }
                resetHideTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekListener != null&& isStateAllowed()) {
                    seekListener.onSeekEnd(seekBar.getProgress());
                }
                resetHideTimer();
            }
        });


        resetHideTimer();
    }
    /**
     * Title precedence: a non-empty stringExtra; otherwise, only when stringExtra is null, the
     * media title and then the title stored for the video id. An empty, non-null stringExtra
     * leaves the title unchanged. The duration is cast to int for the seek bar maximums.
     */
    public void setVideoInfo(AliyunVodPlayer player, String stringExtra) {
        if(stringExtra!=null && !stringExtra.isEmpty()){
            titleText.setText(stringExtra);
        }else if (player.getMediaInfo().getTitle() != null && !player.getMediaInfo().getTitle().isEmpty() && stringExtra==null){
            titleText.setText(player.getMediaInfo().getTitle());
        } else if (DownloadTwoDao.getInstance(getContext()).getTitleByVideoId(player.getMediaInfo().getVideoId())!=null&&stringExtra==null) {
            titleText.setText(DownloadTwoDao.getInstance(getContext()).getTitleByVideoId(player.getMediaInfo().getVideoId()));
        }
        allProgressText.setText(TimeFormatter.format(player.getDuration()));
        landAllProgressText.setText(TimeFormatter.format(player.getDuration()));
        progressBar.setMax((int) player.getDuration());
        seekBar.setMax((int) player.getDuration());
    }

    /**
     * Unlike showControls, this also marks the controls as visible.
     */
    public void restoreControls(){
        showControls();
        controlsVisible = true;
    }
    /**
     * isBusy blocks the play and audio buttons. isAllowed feeds isStateAllowed, which gates most
     * other actions.
     */
    interface StateListener {
        boolean isBusy();
        boolean isAllowed();
    }
    interface SeekListener {
        void onSeekStart();
        /**
         * position is the seek bar progress at release, in the same unit as setVideoPosition.
         */
        void onSeekEnd(int position);
    }
    interface TextListener {
        void onDirectoryClick();
        void onQualityClick();
        void onSpeedClick();
    }
    interface ControlListener {
        void onAudioClick();
        void onBackClick();

        void onLockChanged(boolean isLocked);

        void onPlayClick();

        void onShareClick() ;

        void onNextClick();
        void onFullScreenClick();
        void onTimingClick();

    }
}
