/*
 * Turns raw sensor angles into landscape or portrait flips and calls the listener only when the
 * state changes. The anonymous OrientationEventListener is active between startWatch and
 * stopWatch. destroy also drops the listener, so later readings report to no one.
 */
package com.sollalix.online.utils.ali.WatchDog;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Watches the device orientation sensor and reports turns to landscape or portrait.
 */
public class OrientationWatchDog {

    public interface OrientationListener {
        void onChanged(boolean landscape);
    }

    private final OrientationEventListener sensor;
    private OrientationListener listener;
    /**
     * Null until the first reading inside a band, so that first reading always reports.
     */
    private Boolean landscape;

    public OrientationWatchDog(Context context) {
        sensor = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) return;
                // Within 30 degrees of 90 or 270 counts as landscape, within 30 of 0 or 180 as portrait.
                boolean land = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
                boolean port = degrees < 30 || degrees > 330 || (degrees > 150 && degrees < 210);
                // Angles between the bands, such as 45 or 135, match neither and leave the state
                // as it was. For example, 100 reports landscape, 45 then does nothing, and 20
                // reports portrait.
                if ((land || port) && (landscape == null || landscape != land)) {
                    landscape = land;
                    if (listener != null) listener.onChanged(land);
                }
            }
        };
    }

    public void setOrientationListener(OrientationListener l) {
        listener = l;
    }

    public void startWatch() {
        // On devices that cannot detect orientation, the listener is never enabled, so no
        // callbacks arrive.
        if (sensor.canDetectOrientation()) sensor.enable();
    }

    public void stopWatch() {
        sensor.disable();
    }

    public void destroy() {
        stopWatch();
        listener = null;
    }
}
