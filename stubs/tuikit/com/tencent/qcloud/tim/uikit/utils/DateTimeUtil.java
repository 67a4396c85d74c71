// Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit.utils.DateTimeUtil): chat list times.
package com.tencent.qcloud.tim.uikit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    /** Today "HH:mm", yesterday "昨天 HH:mm", this year "M月d日", else "yyyy/M/d". */
    public static String getTimeFormatText(Date date) {
        if (date == null) return "";
        Calendar now = Calendar.getInstance(), then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) pattern = "yyyy/M/d";
        else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) pattern = "HH:mm";
        else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) pattern = "昨天 HH:mm";
        else pattern = "M月d日";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
