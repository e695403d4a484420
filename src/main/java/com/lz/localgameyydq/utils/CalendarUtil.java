/*
 * Date helpers in the device's local time zone built on java.util.Calendar: one compares two
 * millisecond timestamps by calendar day, and the other gives today's midnight.
 */
package com.lz.localgameyydq.utils;

import java.util.Calendar;

public class CalendarUtil {

    /**
     * 两个时间（毫秒）是否是同一天（本地时区）
     */
    public static boolean isSameData(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        // YEAR is compared as well as DAY_OF_YEAR so that day 100 of two different years does not
        // count as the same day.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 今天0点的时间（毫秒）
     */
    public static long getTodayFirstTime() {
        Calendar calendar = Calendar.getInstance();
        // Keeps the current date and zeroes every time field down to milliseconds, giving local
        // midnight at the start of today.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
