/*
 * Each overlay is a PopupWindow around one white TextView, built on first show and reused
 * afterwards. A drag runs show, then any number of updates, then dismiss. The show call records
 * the starting value, so every update is measured from the start of the drag rather than from the
 * last update. Volume and brightness updates only compute and display a percentage, then return it
 * for the caller to apply.
 */
package com.sollalix.online.utils.ali.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The small centred overlays shown while dragging on the player: seek position, brightness and
 * volume. Drag percentages are positive downwards, so dragging down lowers brightness and volume.
 * Values are 0..100; the seek overlay returns the target position in ms, or -1 if none was shown.
 */
public class GestureAdjuster {
    private final Activity activity;
    private PopupWindow seekPopup, volumePopup, brightnessPopup;
    /**
     * Starting values for the current drag, captured when the matching popup first appears.
     */
    private int startVolume, startBrightness = -1;
    /**
     * Seek target in milliseconds; -1 means no seek is in progress.
     */
    private long seekTarget = -1;

    public GestureAdjuster(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the existing popup or a newly built one, so the caller can store it.
     */
    private PopupWindow show(PopupWindow popup, View anchor) {
        if (popup == null) {
            TextView text = new TextView(activity);
            text.setTextColor(Color.WHITE);
            text.setTextSize(16);
            int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable(0x99000000));
        }
        // Showing needs a live activity and an anchor attached to a window (a non-null token).
        // Otherwise the popup is built but stays hidden, and updates still work because setText
        // only needs the content view.
        if (!popup.isShowing() && !activity.isFinishing() && anchor.getWindowToken() != null) {
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
        return popup;
    }

    private static void setText(PopupWindow popup, String text) {
        if (popup != null) ((TextView) popup.getContentView()).setText(text);
    }

    private static void hide(PopupWindow popup) {
        if (popup != null && popup.isShowing()) popup.dismiss();
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(100, v));
    }

    // ---- 进度 ----
    public void showSeekDialog(View anchor, int position) {
        // Only the first call of a drag seeds the target, so repeated shows during one drag do not
        // reset it.
        if (seekTarget < 0) seekTarget = position;
        seekPopup = show(seekPopup, anchor);
    }

    public void updateSeekDialog(long duration, long current, long offset) {
        // Example: duration 60000, current 55000 and offset 10000 give 65000, clamped to 60000; an
        // offset of -70000 clamps to 0.
        seekTarget = Math.max(0, Math.min(duration, current + offset));
        setText(seekPopup, TimeFormatter.format(seekTarget) + " / " + TimeFormatter.format(duration));
    }

    public int dismissSeekDialog() {
        // The target is reported only if the popup was on screen, so a seek that never showed
        // returns -1. Either way, the state is reset for the next drag.
        boolean shown = seekPopup != null && seekPopup.isShowing();
        hide(seekPopup);
        int target = shown ? (int) seekTarget : -1;
        seekTarget = -1;
        return target;
    }

    // ---- 音量 ----
    public void showVolumeDialog(View anchor, int current) {
        // Capturing only while the popup is hidden keeps the baseline fixed for the whole drag.
        if (volumePopup == null || !volumePopup.isShowing()) startVolume = current;
        volumePopup = show(volumePopup, anchor);
    }

    public void showVolume(View anchor, int current) {
        showVolumeDialog(anchor, current);
    }

    public int updateVolume(int percent) {
        // Example: a start of 40 dragged down 25 percent gives 15; dragged up 80 percent gives
        // 120, clamped to 100.
        int volume = clamp(startVolume - percent);
        setText(volumePopup, "音量 " + volume + "%");
        return volume;
    }

    public void dismissVolumeDialog() {
        hide(volumePopup);
    }

    public void hideVolume() {
        dismissVolumeDialog();
    }

    // ---- 亮度 ----
    public void showBrightnessDialog(View anchor) {
        if (brightnessPopup == null || !brightnessPopup.isShowing()) {
            // A negative screenBrightness means the window follows the system setting, so 50 is
            // assumed; a value of 0.8 becomes 80.
            float b = activity.getWindow().getAttributes().screenBrightness;
            startBrightness = b < 0 ? 50 : (int) (b * 100);
        }
        brightnessPopup = show(brightnessPopup, anchor);
    }

    public void showBrightness(View anchor) {
        showBrightnessDialog(anchor);
    }

    public int updateBrightness(int percent) {
        int brightness = clamp(startBrightness - percent);
        setText(brightnessPopup, "亮度 " + brightness + "%");
        return brightness;
    }

    public void dismissBrightnessDialog() {
        hide(brightnessPopup);
    }

    public void hideBrightness() {
        dismissBrightnessDialog();
    }
}
