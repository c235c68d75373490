package com.e_i.presse.view.utils;

import com.e_i.presse.core.utils.DateUtils;
import com.ei.EIApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Utils class used to manage date display for the view
 * Use the local format of the application
 */
public class DateToStringUtils {
    //region VARIABLES
    public static final ThreadLocal<DateFormat> DATE_FORMAT =
            new ThreadLocal<DateFormat>() {
                // Each thread gets its own SimpleDateFormat because the class is not thread-safe.
                // The locale is read once per thread, when that thread first uses the format.
                @Override
                public DateFormat initialValue() {
                    return new SimpleDateFormat("dd MMM yyyy", EIApplication.getLocale());
                }
            };

    public static final ThreadLocal<DateFormat> FULL_DATE_FORMAT =
            new ThreadLocal<DateFormat>() {
                @Override
                public DateFormat initialValue() {
                    // 'h' is a literal, so a date formats as e.g. "05/03 14h30".
                    return new SimpleDateFormat("dd/MM HH'h'mm", EIApplication.getLocale());
                }
            };

    public static final ThreadLocal<DateFormat> DATE_AND_HOUR =
            new ThreadLocal<DateFormat>() {
                @Override
                public DateFormat initialValue() {
                    return new SimpleDateFormat("dd MMM yyyy 'à' HH:mm", EIApplication.getLocale());
                }
            };

    public static final ThreadLocal<DateFormat> TIME_FORMAT =
            new ThreadLocal<DateFormat>() {
                @Override
                public DateFormat initialValue() {
                    return new SimpleDateFormat("HH':'mm", EIApplication.getLocale());
                }
            };

    /**
     * The formats whose names end in UTC render in UTC. The others use the device time zone, so
     * the same Date can show a different day depending on which format is used.
     */
    public static final ThreadLocal<SimpleDateFormat> DATE_WITH_DAY_NAME_UTC_FORMAT =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                public SimpleDateFormat initialValue() {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE d MMMM yyyy", EIApplication.getLocale());
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return dateFormat;
                }
            };

    public static final ThreadLocal<SimpleDateFormat> LIGHT_DATE_UTC_FORMAT =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                public SimpleDateFormat initialValue() {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", EIApplication.getLocale());
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return dateFormat;
                }
            };

    public static final ThreadLocal<DateFormat> LIGHT_DATE_WITH_DAY_NAME_FORMAT =
            new ThreadLocal<DateFormat>() {
                @Override
                public DateFormat initialValue() {
                    return new SimpleDateFormat("EE dd/MM/yyyy", EIApplication.getLocale());
                }
            };

    public static final ThreadLocal<SimpleDateFormat> DATE_WITH_MONTH_NAME_AND_YEAR_UTC_FORMAT =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                public SimpleDateFormat initialValue() {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", EIApplication.getLocale());
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return dateFormat;
                }
            };

    public static final ThreadLocal<SimpleDateFormat> COMPACT_DATE_UTC_FORMAT =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                public SimpleDateFormat initialValue() {
                    // The output sorts lexically in date order, e.g. "20240305".
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", EIApplication.getLocale());
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return dateFormat;
                }
            };
    // endregion

    //region PUBLIC METHODS

    /**
     * Method to have the date with the format dd MM YYYY to display in a view
     */
    public static String getDateString(Date date) {
        // None of these formatters accepts null; format(null) throws. Only
        // getDateStringWithRelativeTimeFromNow checks for null.
        return DATE_FORMAT.get().format(date);
    }

    /**
     * Method used to return the date with format dd MMMM YYYY and the hour
     * This will be displayed in a view
     */
    public static String getDateWithMonthDayAndHour(Date date) {
        return DATE_AND_HOUR.get().format(date);
    }

    /**
     * Method used to have the date which would appear in a view with the format dd/MM HHhmm
     */
    public static String getFullDateString(Date date) {
        return FULL_DATE_FORMAT.get().format(date);
    }

    /**
     * Method to have the date with the format dd MM YYYY or just the hour if its the same day
     * This will be displayed in a view
     */
    public static String getDateStringWithRelativeTimeFromNow(Date date) {
        String dateString = "";
        if (date != null) {
            // A date from today shows only HH:mm, and any other date shows the day. A null date
            // gives an empty string.
            if (DateUtils.isSameDay(date, new Date())) {
                dateString = getTimeString(date);
            } else {
                dateString = getDateString(date);
            }
        }
        return dateString;
    }

    /**
     * Method used to have the date string with the format : HH:mm
     */
    public static String getTimeString(Date date) {
        return TIME_FORMAT.get().format(date);
    }

    /**
     * Method used to return the date to display in a text view
     * This date is with the format EEEE d MMMM yyyy in UTC time zone
     */
    public static String getDateWithDayNameUtcFormat(Date date) {
        return DATE_WITH_DAY_NAME_UTC_FORMAT.get().format(date);
    }

    /**
     * Method used to have the date string to write in app with the format light (dd/MM/yyyy)
     * in UTC time zone
     */
    public static String getLightDateUtcFormat(Date date) {
        return LIGHT_DATE_UTC_FORMAT.get().format(date);
    }

    /**
     * Method used to return the date to display in a text view
     * This date is with the format EE dd/MM/yyyy
     */
    public static String getLightDateWithDayNameFormat(Date date) {
        return LIGHT_DATE_WITH_DAY_NAME_FORMAT.get().format(date);
    }

    public static String getMonthNameAndYear(Date date) {
        return DATE_WITH_MONTH_NAME_AND_YEAR_UTC_FORMAT.get().format(date);
    }

    /**
     * Method used to have the date string to write in app with the compact format (yyyyMMdd)
     * in UTC time zone
     */
    public static String getCompactDateUtcFormat(Date date) {
        return COMPACT_DATE_UTC_FORMAT.get().format(date);
    }
    // endregion
}
