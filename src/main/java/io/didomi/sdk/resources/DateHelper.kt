/*
 * Converts dates to and from ISO-8601 UTC text, measures time elapsed against the device clock,
 * and builds translated duration labels. Each label comes from a translation key built from a unit
 * name, such as "day_singular" or "day_plural", looked up through LanguagesHelper. When
 * getDurationLabel gets no unit, it treats the count as seconds and passes it to
 * getDurationLabelFromSeconds. That method picks the largest nonzero unit, and
 * composeDurationLabelWithUnits calls getDurationLabel back once for each unit it shows. Every
 * elapsed-time helper subtracts from getTimestamp, the current time in milliseconds.
 */
package io.didomi.sdk.resources

import androidx.annotation.StringDef
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal object DateHelper {

    const val UNIT_SECOND = "second"
    const val UNIT_MINUTE = "minute"
    const val UNIT_HOUR = "hour"
    const val UNIT_DAY = "day"
    const val UNIT_MONTH = "month"
    const val UNIT_YEAR = "year"

    const val ONE_HOUR_IN_SECONDS = 3600

    /**
     * Source retention, so lint limits unit strings to the constants above and nothing is checked
     * at run time.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        UNIT_SECOND,
        UNIT_MINUTE,
        UNIT_HOUR,
        UNIT_DAY,
        UNIT_MONTH,
        UNIT_YEAR
    )
    annotation class TimeUnit

    @JvmStatic
    fun fromISOString(isoString: String?): Date? {
        return isoString?.let { dateStr ->
            val dateFormat = getDateFormatForISOString()

            try {
                // The 'Z' in the pattern is literal, so text with fractional seconds or a numeric
                // offset such as "+02:00" fails to match and yields null rather than an exception.
                dateFormat.parse(dateStr)
            } catch (e: ParseException) {
                null
            }
        }
    }

    @JvmStatic
    fun getCurrentDate(): Date {
        return Calendar.getInstance().time
    }

    @JvmStatic
    fun getDateFormatForISOString(): SimpleDateFormat {
        // A new formatter is built on every call, so no instance is shared between callers.
        // Because the 'Z' is only literal text, the zone must be set to UTC for the output to be
        // true.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat
    }

    @JvmOverloads
    @JvmStatic
    fun getDurationLabel(languagesHelper: LanguagesHelper, unitCount: Long, @TimeUnit unit: String? = null, formatBigNumber: Boolean = false): String {
        // With no unit, unitCount is read as a number of seconds and split into calendar units.
        if (unit == null) {
            return getDurationLabelFromSeconds(languagesHelper, unitCount)
        }

        // A count of 1 uses the singular key with no number. Every other count, 0 included, uses
        // the plural key with {nb} filled in, e.g. 3 with "day" looks up "day_plural" with {nb} =
        // "3".
        return if (unitCount == 1L) {
            languagesHelper.getTranslation(String.format("%s_singular", unit))
        } else {
            val count = if (formatBigNumber) {
                // The number is grouped for the selected language, e.g. 86400 becomes "86,400" in
                // English.
                NumberFormat.getNumberInstance(Locale(languagesHelper.selectedLanguage))
                    .format(unitCount)
            } else {
                "$unitCount"
            }

            languagesHelper.getTranslation(String.format("%s_plural", unit), StringTransformation.NONE, mapOf(Pair("{nb}", count)))
        }
    }

    @JvmStatic
    fun getDurationLabelWithSecondsIfNeeded(languagesHelper: LanguagesHelper, timeUnit: Long): String {
        val biggerUnit = getDurationLabel(languagesHelper, timeUnit)
        // Under a minute the first label is already in seconds. For 3600, the result is the
        // one-hour label followed by the seconds label for 3,600 in parentheses.
        if (timeUnit < 60) {
            // No need to repeat the time in seconds
            return biggerUnit
        }

        // Let's display the diff in seconds explicitly too
        val seconds = getDurationLabel(languagesHelper, timeUnit, UNIT_SECOND, true)
        return "$biggerUnit ($seconds)"
    }

    @JvmStatic
    fun getGMTTimestamp(timestamp: Long): String {
        return SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }.format(timestamp) + " GMT"
    }

    @JvmStatic
    fun getNumberOfDaysBetweenTodayAndDate(date: Date): Int {
        val diff = getTimestamp() - date.time
        // Integer division truncates, so 47 hours counts as 1 day, and dates in the future give
        // zero or negative values.
        return (diff / 1000 / 60 / 60 / 24).toInt()
    }

    @JvmStatic
    fun getNumberOfSecondsBetweenNowAndDate(date: Date): Int {
        // The Long difference is narrowed to Int, so a gap beyond about 68 years wraps around.
        return ((getTimestamp() - date.time) / 1000).toInt()
    }

    @JvmStatic
    fun getTimestamp(): Long {
        return Calendar.getInstance().timeInMillis
    }

    @JvmStatic
    fun isDateInThePast(date: Date?): Boolean {
        return date != null && date.time < getTimestamp()
    }

    @JvmStatic
    fun toISOString(date: Date?): String? {
        return date?.let { getDateFormatForISOString().format(it) }
    }

    private fun composeDurationLabel(languagesHelper: LanguagesHelper, unit1: String, unit2: String): String {
        return languagesHelper.getTranslation(
            "composed_duration",
            StringTransformation.NONE,
            mapOf(Pair("{unit1}", unit1), Pair("{unit2}", unit2))
        )
    }

    private fun getDurationLabelFromSeconds(languagesHelper: LanguagesHelper, durationInSeconds: Long): String {
        // Years are fixed at 365 days and months at 30, so twelve months make 360 days, five short
        // of a year.
        val secondsInYear: Int = 60 * 60 * 24 * 365;
        val secondsInMonth: Int = 60 * 60 * 24 * 30;
        val secondsInDay: Int = 60 * 60 * 24;
        val secondsInHour: Int = 60 * 60;
        val secondsInMinute: Int = 60;

        var years = (durationInSeconds / secondsInYear).toInt()
        // The remainder is under one year, so it fits in an Int.
        val remainingSeconds = (durationInSeconds % secondsInYear).toInt()
        if (remainingSeconds == 0 && years > 0) {
            return composeDurationLabelWithUnits(
                languagesHelper,
                years.toLong(), UNIT_YEAR,
                0, null,
                0, null)
        }
        // A remainder above 360 days rounds up to a whole year, e.g. 1 year 362 days gives 2
        // years.
        if (remainingSeconds.toLong() > secondsInMonth * 12) {
            // If remaining seconds are more than 12 months of 30 days then round up to one more year
            years++
            return composeDurationLabelWithUnits(
                languagesHelper,
                years.toLong(), UNIT_YEAR,
                0, null,
                0, null)
        }

        var months = remainingSeconds / secondsInMonth
        // Twelve months is reached only when the remainder is exactly 360 days. That case becomes
        // one more year with 0 months and 0 days.
        months = if (months == 12) {
            years++
            0
        } else {
            months
        }

        // Each later step shows the largest nonzero unit and checks the next two below it. For
        // 90061 s, days = 1, so the label is composed from day, hour and minute.
        val days = remainingSeconds % secondsInMonth / secondsInDay
        if (years > 0) {
            return composeDurationLabelWithUnits(languagesHelper, years.toLong(), UNIT_YEAR, months.toLong(), UNIT_MONTH, days.toLong(), UNIT_DAY)
        }

        val hours = remainingSeconds % secondsInDay / secondsInHour
        if (months > 0) {
            return  composeDurationLabelWithUnits(languagesHelper, months.toLong(), UNIT_MONTH, days.toLong(), UNIT_DAY, hours.toLong(),
                UNIT_HOUR)
        }

        val minutes = remainingSeconds % secondsInHour / 60
        if (days > 0) {
            return  composeDurationLabelWithUnits(languagesHelper, days.toLong(), UNIT_DAY, hours.toLong(), UNIT_HOUR, minutes.toLong(), UNIT_MINUTE)
        }

        val seconds = remainingSeconds % secondsInMinute
        if (hours > 0) {
            return  composeDurationLabelWithUnits(languagesHelper, hours.toLong(), UNIT_HOUR, minutes.toLong(), UNIT_MINUTE, seconds.toLong(),
                UNIT_SECOND)
        }

        if (minutes > 0) {
            return  composeDurationLabelWithUnits(languagesHelper, minutes.toLong(), UNIT_MINUTE, seconds.toLong(), UNIT_SECOND, 0, null)
        }

        // Under a minute a single seconds label is returned, and 0 falls to the plural form.
        return getDurationLabel(languagesHelper, seconds.toLong(), UNIT_SECOND)
    }

    private fun composeDurationLabelWithUnits(
        languagesHelper: LanguagesHelper,
        biggerUnitCount: Long,
        @TimeUnit biggerUnitUnit: String?,
        smallerUnit1Count: Long,
        @TimeUnit smallerUnit1Unit: String?,
        smallerUnit2Count: Long,
        @TimeUnit smallerUnit2Unit: String?
    ): String {
        val bigger = getDurationLabel(languagesHelper, biggerUnitCount, biggerUnitUnit)
        // Only one smaller unit is shown: the first with a nonzero count. So 1 year, 0 months and
        // 4 days gives the year and days labels.
        return if (smallerUnit1Count > 0) {
            val smaller = getDurationLabel(languagesHelper, smallerUnit1Count, smallerUnit1Unit)
            composeDurationLabel(languagesHelper, bigger, smaller)
        } else if (smallerUnit2Count > 0) {
            val smaller = getDurationLabel(languagesHelper, smallerUnit2Count, smallerUnit2Unit)
            composeDurationLabel(languagesHelper, bigger, smaller)
        } else {
            bigger
        }
    }
}
