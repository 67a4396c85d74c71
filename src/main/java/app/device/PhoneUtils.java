/*
 * Phone helpers. dial opens the dialer with the number filled in rather than placing the call. The
 * device id comes from the telephony service on phones running Android 9 or lower, and from
 * ANDROID_ID otherwise.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PhoneUtils {
    public static void dial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId2(Context context) {
        // A null id or an exception leaves "-1", so callers get a non-null string.
        String id = "-1";
        try {
            if (isPhone(context) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                id = tm.getDeviceId();
            } else {
                id = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }
            if (id == null) id = "-1";
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * True whenever the phone type is anything other than PHONE_TYPE_NONE.
     */
    public static boolean isPhone(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int type = telephonyManager.getPhoneType();
        if (type == TelephonyManager.PHONE_TYPE_NONE) {
            return false;
        } else
            return true;
    }

    /**
     * Delegates, so on newer systems or non-phones this returns ANDROID_ID rather than an IMEI.
     */
    public static String getPhoneIMEI(Context context) {
        return getDeviceId2(context);
    }
}
