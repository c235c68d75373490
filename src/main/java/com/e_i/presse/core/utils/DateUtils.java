/*
 * Static helpers that shift a date by days, hours or minutes, truncate it to midnight, and compare
 * days or months. Each uses a fresh Calendar in the default time zone, so the same instant can
 * fall on different days on two devices.
 */
package com.e_i.presse.core.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic and comparisons, in the device's time zone.
 */
public class DateUtils {

    public static Date addDaysToDate(Date date, int days) {
        // Calendar.add carries into larger fields: adding 1 day to 31 December gives 1 January of
        // the next year, and negative amounts go back.
        return add(date, Calendar.DAY_OF_YEAR, days);
    }

    public static Date addHoursToDate(Date date, int hours) {
        return add(date, Calendar.HOUR_OF_DAY, hours);
    }

    public static Date addMinutesToDate(Date date, int minutes) {
        return add(date, Calendar.MINUTE, minutes);
    }

    /**
     * @return the start (00:00:00.000) of the date's day
     */
    public static Date getMidnightDate(Date date) {
        // Only the time fields are zeroed, so the year, month and day of the given date are kept.
        Calendar calendar = getCalendar(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static boolean isSameDay(Date first, Date second) {
        // isSameMonth runs first and returns false for a null date before any calendar is built,
        // so a null never reaches getCalendar from here.
        return isSameMonth(first, second) && getCalendar(first).get(Calendar.DAY_OF_MONTH) == getCalendar(second).get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isSameMonth(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar firstCalendar = getCalendar(first);
        Calendar secondCalendar = getCalendar(second);
        // Both the year and the month must match, so January of two different years counts as
        // different.
        return firstCalendar.get(Calendar.YEAR) == secondCalendar.get(Calendar.YEAR) && firstCalendar.get(Calendar.MONTH) == secondCalendar.get(Calendar.MONTH);
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = getCalendar(date);
        // Works on its own Calendar, so the given Date is left unchanged and a new one is
        // returned.
        calendar.add(field, amount);
        return calendar.getTime();
    }

    private static Calendar getCalendar(Date date) {
        // Calendar.getInstance uses the default time zone and locale. The add methods and
        // getMidnightDate pass their date straight here, so they need a non-null date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
