/*
 * Classifies each touch sequence once, on its first scroll, then forwards every later scroll to
 * the listener under both callback names for that class. GestureDetector handles taps and scrolls.
 * onTouchEvent watches for the finger lifting or the sequence being cancelled, then clears the
 * drag type. The lock flag is read on each event, so setScreenLockStatus takes effect from the
 * next event.
 */
package com.sollalix.online.utils.ali.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent layer over the player that turns touches into player gestures: taps, horizontal drags
 * (seek) and vertical drags on the left half (brightness) or right half (volume). Drag callbacks get
 * the start and current coordinate; onGestureEnd follows every drag. While locked only single taps
 * are reported.
 */
public class GestureViewTK extends View {

    /** Both players' vocabularies; implement the ones needed. */
    public interface GestureEventListener {
        default void onHorizontalDistance(float downX, float nowX) {}
        default void onLeftVerticalDistance(float downY, float nowY) {}
        default void onRightVerticalDistance(float downY, float nowY) {}
        default void onSeekGesture(float startX, float targetX) {}
        default void onBrightnessGesture(float lastY, float newY) {}
        default void onVolumeGesture(float lastY, float newY) {}
        default void onGestureEnd() {}
        default void onSingleTap() {}
        default void onDoubleTap() {}
    }

    /**
     * dragType holds one of these values. NONE means no drag has been classified since the last
     * down, and it is also the state while locked.
     */
    private static final int NONE = 0, HORIZONTAL = 1, LEFT = 2, RIGHT = 3;
    private GestureEventListener listener;
    private boolean locked;
    private int dragType = NONE;
    private final GestureDetector detector;

    public GestureViewTK(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                dragType = NONE;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) listener.onSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null && !locked) listener.onDoubleTap();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent now, float dx, float dy) {
                // Scrolls while locked or with no listener are declined and leave dragType at
                // NONE, so no onGestureEnd follows them.
                if (listener == null || locked || down == null) return false;
                if (dragType == NONE) {
                    // Classification compares total displacement from the down point. For example,
                    // down at (100, 200) and now at (130, 210) is 30 across and 10 down, so the
                    // drag is horizontal. The choice stays fixed until the next down, even if the
                    // finger turns.
                    boolean horizontal = Math.abs(now.getX() - down.getX()) > Math.abs(now.getY() - down.getY());
                    // Vertical drags split on where the finger went down, not where it is now. On
                    // a 1080-pixel-wide view, a down at x 500 is left (brightness) and a down at x
                    // 600 is right (volume).
                    dragType = horizontal ? HORIZONTAL : down.getX() < getWidth() / 2f ? LEFT : RIGHT;
                }
                if (dragType == HORIZONTAL) {
                    listener.onHorizontalDistance(down.getX(), now.getX());
                    listener.onSeekGesture(down.getX(), now.getX());
                } else if (dragType == LEFT) {
                    listener.onLeftVerticalDistance(down.getY(), now.getY());
                    listener.onBrightnessGesture(down.getY(), now.getY());
                } else {
                    listener.onRightVerticalDistance(down.getY(), now.getY());
                    listener.onVolumeGesture(down.getY(), now.getY());
                }
                return true;
            }
        });
    }

    public void setOnGestureListener(GestureEventListener l) {
        listener = l;
    }

    public void setScreenLockStatus(boolean locked) {
        this.locked = locked;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so onGestureEnd comes after the drag's last scroll
        // callback.
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // ACTION_CANCEL counts as an end too, so a drag taken over by a parent still ends with
        // onGestureEnd.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragType != NONE) {
            dragType = NONE;
            if (listener != null) listener.onGestureEnd();
        }
        // Falls back to View's own handling when the detector did not consume the event.
        return handled || super.onTouchEvent(event);
    }
}
