/*
 * Formats a playback position given in milliseconds as text by passing it straight to
 * AppUtils.formatDuration.
 */
package com.sollalix.online.utils.ali.dialog;

import com.sollalix.online.utils.AppUtils;

/**
 * 播放时间显示（mm:ss），同 AppUtils.formatDuration。
 */
public class TimeFormatter {
    public static String format(long ms) {
        return AppUtils.formatDuration(ms);
    }
}
