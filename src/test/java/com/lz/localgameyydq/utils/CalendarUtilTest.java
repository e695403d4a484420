/*
 * Checks that getTodayFirstTime gives today's local midnight, no later than now. It also checks
 * how isSameData treats times: any time within that calendar day counts as the same day, while a
 * time just before midnight or the same day of year a year earlier does not.
 */
package com.lz.localgameyydq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/** The day rules behind the check-in streak and the daily free plays. */
public class CalendarUtilTest {

    @Test
    public void aDayRunsFromMidnightToMidnight() {
        long today = CalendarUtil.getTodayFirstTime();
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(today);
        // None of the three fields can be negative, so a sum of 0 means each of them is 0.
        assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY) + midnight.get(Calendar.MINUTE) + midnight.get(Calendar.SECOND));
        assertTrue(today <= System.currentTimeMillis());

        assertTrue(CalendarUtil.isSameData(today, System.currentTimeMillis()));
        // This is midnight plus 24 h minus 1 h minus 1 ms, or 82,799,999 ms, which stays inside
        // the day even on a 23-hour day.
        assertTrue(CalendarUtil.isSameData(today, today + 24 * 3600 * 1000L - 3600 * 1000L - 1));
        assertFalse("yesterday, as the streak reads it", CalendarUtil.isSameData(today, today - 1000));

        Calendar lastYear = Calendar.getInstance();
        lastYear.setTimeInMillis(today);
        lastYear.add(Calendar.YEAR, -1);
        // The day of year is set to today's, so only the year differs.
        lastYear.set(Calendar.DAY_OF_YEAR, midnight.get(Calendar.DAY_OF_YEAR));
        assertFalse("the same day of another year", CalendarUtil.isSameData(today, lastYear.getTimeInMillis()));
    }
}
