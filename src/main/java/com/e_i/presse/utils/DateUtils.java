/*
 * Checks an instant against fixed UTC cutoffs around two election rounds, building each cutoff on
 * a fresh Calendar per call.
 */
package com.e_i.presse.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    public static boolean isDateBeforeFirstElectionRound(Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        // This set overload leaves seconds and milliseconds from getInstance untouched.
        calendar.set(2020, Calendar.MARCH , 12 , 0 , 0);
        final Date firstElectionDay = calendar.getTime();

        calendar.set(2020, Calendar.MARCH , 15 , 19 , 0);
        final Date afterFirstElectionDay = calendar.getTime();

        // Half-open window: the start instant counts as inside, the end instant does not.
        return date.compareTo(firstElectionDay) >= 0 && date.compareTo(afterFirstElectionDay) < 0;
    }

    public static boolean isDateBeforeSecondElectionRound(Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.set(2020, Calendar.MARCH , 22 , 19 , 0);
        final Date afterSecondElectionDay = calendar.getTime();

        // Has no lower bound, so any earlier instant returns true.
        return date.before(afterSecondElectionDay);
    }
}
