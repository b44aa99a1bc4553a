/*
 * Compares two millisecond timestamps by closeness, by calendar day and by calendar month.
 */
package com.fenvolin.lib.im.util.others;

import java.util.Calendar;
import java.util.Locale;

/**
 * 消息时间比较：相邻消息相隔不到 5 分钟时共用一个时间标签。
 */
public final class DateCompareUtil {

    private static final long CLOSE_INTERVAL = 5 * 60 * 1000L;

    private DateCompareUtil() {
    }

    public static boolean isCloseTime(long time1, long time2) {
        // Uses a strict less-than: 4 min 59 s apart is close, exactly 5 min is not, and the order
        // of the arguments does not matter.
        return Math.abs(time1 - time2) < CLOSE_INTERVAL;
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Uses the default time zone, so 23:58 and 00:02 the next day are close by isCloseTime yet
        // not the same day.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Same year and month, on the calendar that TimeFormatUtils' "yyyy-MM" uses. */
    public static boolean isSameMonth(long time1, long time2) {
        Calendar c1 = Calendar.getInstance(Locale.CHINA);
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance(Locale.CHINA);
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }
}
