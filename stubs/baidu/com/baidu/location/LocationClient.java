// Stand-in for Baidu location's LocationClient. There is no positioning service here: the fix is read
// from the system property "baidu.location" ("lat,lng", bd09ll). Without it no fix is reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        main.post(tick);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation fix = readFix();
            // With no fix, no listener is called, while the SDK still calls onReceiveLocation with
            // an error loc type.
            if (fix == null) Log.w("LocationClient", "no location: system property baidu.location is not set");
            else for (BDAbstractLocationListener l : new ArrayList<>(listeners)) if (started) l.onReceiveLocation(fix);
            if (started && option.scanSpan >= 1000) main.postDelayed(this, option.scanSpan);
            else started = false;
        }
    };

    private static BDLocation readFix() {
        String v = System.getProperty("baidu.location");
        if (v == null) return null;
        String[] p = v.split(",");
        try {
            // The type is always network and setCoorType is ignored, unlike the SDK, which returns
            // coordinates in the type that was set.
            return p.length == 2 ? new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), BDLocation.TypeNetWorkLocation) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
