/*
 * Shows a small player card as a system overlay window at the bottom of the screen and drives a
 * bound playback service through PlayServiceBinder. Construction inflates the card, binds the
 * service and sets up the overlay layout. Playback calls and icon updates do nothing until the
 * bind callback sets playerReady. showWindow or attachWindow add the card and start a handler loop
 * that copies the player position into the seek bar once a second; hide removes the card and stops
 * the loop. The shown and dismissed flags, together with the stored is_show_window preference,
 * decide whether a show request is honoured.
 */
package com.sollalix.online.utils.floatplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vondear.rxtools.view.RxToast;
import com.sollalix.online.R;
import com.sollalix.online.listener.ClickListener;
import com.sollalix.online.ui.act.ALiPlayTKActivity;

import app.device.AppPrefs;
import app.device.ResourceUtils;
import app.device.image.ImageLoader2;
import lib.log.core.Logger;

import java.lang.ref.WeakReference;

public class FloatPlayWindow {
    /**
     * Held weakly, so once callers drop their strong references the window can be collected, and
     * getInstance then builds a fresh one that binds the service again.
     */
    private static WeakReference<FloatPlayWindow> instance;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private View rootView;
    private ImageView imageView;
    private ImageView nextButton;
    private ImageView hideButton;
    private ImageView stateButton;
    private TextView titleView;
    private TextView teacherView;
    private SeekBar seekBar;
    private ProgressBar loadingView;
    private RelativeLayout genLayout;
    /**
     * Stores the application context, not the caller's, so an Activity passed to getInstance is
     * not retained; because it is static, each new instance overwrites it.
     */
    private static WeakReference<Context> appContext;
    private final PlayServiceBinder playerController;
    private ProgressHandler progressHandler;
    private boolean shown = false; //是否显示浮动悬浮框
    private boolean dismissed;  //是否关闭的状态
    /**
     * Set true only in the bind callback and never reset here; startPlayback and updatePlayIcon do
     * nothing while it is false.
     */
    private boolean playerReady = false; //是否准备好

    /**
     * If this is set before the service binds, the bind callback reloads the last stored class and
     * video in muted mode; see restoreLastPlayback.
     */
    private boolean autoResume = false;

    private FloatPlayWindow(Context context) {
        FloatPlayWindow.appContext = new WeakReference<>(context.getApplicationContext());
        rootView = View.inflate(appContext.get(), R.layout.window_bg_player, null);

        //悬浮图片
        imageView = rootView.findViewById(R.id.Window_Img);
        nextButton = rootView.findViewById(R.id.Window_Next);
        hideButton = rootView.findViewById(R.id.Window_Hide);
        stateButton = rootView.findViewById(R.id.Window_State);
        titleView = rootView.findViewById(R.id.Window_Title);
        teacherView = rootView.findViewById(R.id.Window_Teacher);
        seekBar = rootView.findViewById(R.id.Window_Progress);
        loadingView = rootView.findViewById(R.id.Window_Loading);
        genLayout = rootView.findViewById(R.id.Window_Gen);

        progressHandler = new ProgressHandler(this);

        // Binding is asynchronous: attach returns before the service is connected, so the listener
        // below is the first point where playback can work.
        playerController = new PlayServiceBinder();
        playerController.attach(appContext.get());
        playerController.setListener(new PlayServiceBinder.BindListener() {
            @Override
            public void onBound(PlayServiceBinder controller) {
                playerReady = true;
                // Runs on every bind callback, but does nothing unless enableAutoResume was called
                // earlier.
                restoreLastPlayback();
            }
        });

        windowManager = (WindowManager) appContext.get().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From API 26, apps must use TYPE_APPLICATION_OVERLAY for windows drawn over other apps,
        // so the window type depends on the SDK level.
        layoutParams.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input and focus stay with the app underneath while the card is
        // visible.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.alpha = 1.0f;
        // With BOTTOM gravity, y is an offset up from the bottom edge, so the card sits dp_65
        // above the bottom and is centred horizontally.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.x = 0;
        layoutParams.y = ResourceUtils.getDimensionPx(R.dimen.dp_65);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The card starts dismissed unless the preference was stored as true. The hide button
        // writes false, and showWindow refuses to show while dismissed, whereas attachWindow
        // ignores the flag.
        dismissed = !AppPrefs.instance.getBoolean2("is_show_window", false);
        Logger.info("","初始化时候是否关闭");
        bindClickListeners();
    }

    /**
     * Before API 23 the overlay permission is granted at install time, so only M and later need
     * the runtime check.
     */
    private boolean needsOverlayPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(appContext.get());
    }

    /**
     * Returns the live instance if the weak reference still holds one; otherwise it creates a new
     * one from the given context.
     */
    public static FloatPlayWindow getInstance(Context context) {
        FloatPlayWindow window = instance == null ? null : instance.get();
        if (window == null) {
            window = new FloatPlayWindow(context);
            instance = new WeakReference<>(window);
        }
        return window;
    }

    private void bindClickListeners() {
        // Closing stops playback, stores is_show_window as false and sets dismissed, so later
        // showWindow calls do nothing until attachWindow is used.
        hideButton.setOnClickListener(new ClickListener() {
            @Override
            protected void onSingleClick(View view) {
                playerController.stop();
                dismissed = true;
                AppPrefs.instance.putBoolean2("is_show_window", false);
                hide();
            }
        });
        nextButton.setOnClickListener(new ClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // While the loading spinner is visible, a tap only shows a toast, so repeated taps
                // cannot queue several next requests; the spinner stays up until hideLoading runs.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    RxToast.info("加载中，请稍后！");
                } else {
                    playerController.playNext();
                    showLoading();
                }
            }
        });
        stateButton.setOnClickListener(new ClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // When the service reports playing, play() is called, and in PlayServiceBinder
                // that invokes the service's pause; otherwise resume() is called. The icon is then
                // refreshed from isPlaying.
                if (playerController.isPlaying()) {
                    playerController.play();
                } else {
                    playerController.resume();
                }
                updatePlayIcon();
            }
        });
        genLayout.setOnClickListener(new ClickListener() {
            @Override
            protected void onSingleClick(View view) {
                Intent intent = new Intent(appContext.get(), ALiPlayTKActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", "data");
                // getClassId goes through checkBound, so a tap before the service is bound throws
                // NullPointerException.
                bundle.putString("classID", playerController.getClassId());
                // The context here is the application context, and starting an activity from a
                // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("bean_name", bundle);
                appContext.get().startActivity(intent);
            }
        });
    }

    /**
     * Does nothing until the service is bound. It resets the player, sets the video and class ids,
     * then passes mutedStart to setMuted. play() runs only when videoType is not "-1" and
     * mutedStart is false; for example, restoreLastPlayback passes "1" with true, so it loads
     * without calling play().
     */
    private void startPlayback(String videoId, String classId, String videoType, boolean mutedStart) {
        if (!playerReady) {
            return;
        }
        playerController.playPrevious();
        playerController.setVideoId(videoId);
        playerController.setClassId(classId);
        playerController.setMuted(mutedStart);
        boolean shouldResume = !videoType.equals("-1") && !mutedStart;
        if (shouldResume) {
            playerController.play();
        }
    }

    /**
     * Removing the pending message 0 first keeps a single tick in the queue, so repeated calls do
     * not speed up the one-second loop.
     */
    private void scheduleProgressUpdate() {
        progressHandler.removeMessages(0);
        progressHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void cancelProgressUpdate() {
        progressHandler.removeMessages(0);
    }

    /**
     * Shows the pause icon while playing and the start icon otherwise; before binding, the icon is
     * left unchanged.
     */
    private void updatePlayIcon() {
        if (playerReady) {
            stateButton.setImageResource(playerController.isPlaying()
                    ? R.mipmap.play_pause_icon
                    : R.mipmap.play_strat_icon);
        }
    }

    /**
     * Refuses when overlay permission is missing, when the card is already added (adding the same
     * view twice makes WindowManager throw), or when the user dismissed it.
     */
    public void showWindow() {
        Logger.info("","调用了Show方法：" + needsOverlayPermission() + "===" + shown + "===" + dismissed);
        if (needsOverlayPermission() || shown || dismissed) {
            return;
        }
        windowManager.addView(rootView, layoutParams);
        scheduleProgressUpdate();
        shown = true;
        dismissed = false;
        updatePlayIcon();
    }

    /**
     * Leaves dismissed untouched, so a card hidden this way can be shown again by showWindow.
     */
    public void hide() {
        if (!shown) {
            return;
        }
        windowManager.removeView(rootView);
        cancelProgressUpdate();
        shown = false;
        updatePlayIcon();
    }

    // 隐藏加载动画
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        updatePlayIcon();
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the window alive.
     * It is built without an explicit Looper, so it runs on the looper of the thread that
     * constructed the window.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<FloatPlayWindow> windowRef;

        public ProgressHandler(FloatPlayWindow floatPlayWindow) {
            windowRef = new WeakReference<>(floatPlayWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick copies the current position into the seek bar once the player is ready,
            // then reschedules itself; the loop runs until cancelProgressUpdate removes the
            // pending message.
            if (windowRef.get().playerController != null && windowRef.get().playerReady) {
                windowRef.get().seekBar.setProgress(windowRef.get().playerController.getCurrentPosition2());
            }
            windowRef.get().scheduleProgressUpdate();
        }
    }

    /**
     * For the automatic reload from the bind callback, this must be called before the service
     * binds; after binding, restoreLastPlayback has to be called directly.
     */
    public void enableAutoResume() {
        autoResume = true;
    }

    /**
     * 从数据中读取信息到播放器
     */
    public void restoreLastPlayback() {
        if (!autoResume) {
            return;
        }
        // Both stored ids must be non-empty; otherwise nothing is loaded.
        String classId = AppPrefs.instance.getString3("home_center_class_id", "");
        String videoId = AppPrefs.instance.getString3("home_center_video_id", "");
        if (!classId.isEmpty() && !videoId.isEmpty()) {
            startPlayback(videoId, classId, "1", true);
        }
    }

    /**
     * If the service is not bound yet, playback is skipped but the card is still attached.
     */
    public void playAndShow(String videoId, String classId, String videoType) {
        startPlayback(videoId, classId, videoType, false);
        attachWindow();
    }

    public void setVideoInfo(String title, String txt, String imgUrl, int videoLength) {
        ImageLoader2.loadRoundImage(appContext.get(), imgUrl, R.dimen.dp_5, imageView);
        titleView.setText(title);
        teacherView.setText(txt);
        // The seek bar maximum is videoLength times 1000; for example, 90 gives 90000, and the
        // handler sets getCurrentPosition2 values against that maximum.
        seekBar.setMax(videoLength * 1000);
    }

    /**
     * Works like showWindow but ignores dismissed and resets it to false, so it reopens a card the
     * user closed; PlayServiceBinder calls it after its overlay check.
     */
    public void attachWindow() {
        if (needsOverlayPermission() || shown) {
            return;
        }
        windowManager.addView(rootView, layoutParams);
        scheduleProgressUpdate();
        shown = true;
        dismissed = false;
        updatePlayIcon();
    }

    /**
     * The spinner also blocks the next button; hideLoading clears it.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        updatePlayIcon();
    }
}
