// Stand-in for CalendarView (com.haibin.calendarview.LunarUtil): solar to lunar date through ICU's ChineseCalendar.
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;

public final class LunarUtil {
    /** Returns {lunarYear, lunarMonth (1-12), lunarDay, isLeapMonth (0/1)}. */
    public static int[] solarToLunar(int year, int month, int day) {
        ChineseCalendar c = new ChineseCalendar(new GregorianCalendar(year, month - 1, day).getTime());
        return new int[]{c.get(ChineseCalendar.EXTENDED_YEAR) - 2637, c.get(ChineseCalendar.MONTH) + 1,
                c.get(ChineseCalendar.DAY_OF_MONTH), c.get(ChineseCalendar.IS_LEAP_MONTH)};
    }
}
