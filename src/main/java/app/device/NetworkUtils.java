/*
 * Reports connectivity through DeviceUtils.getNetworkType and treats a null context as offline.
 */
package app.device;

import android.content.Context;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        return context != null && DeviceUtils.getNetworkType(context) != -1;
    }
}
