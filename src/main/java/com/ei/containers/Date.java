package com.ei.containers;

import android.annotation.SuppressLint;

import com.ei.EIApplication;
import com.ei.containers.common.Container;
import com.ei.containers.common.Formatter;
import com.ei.containers.common.Parser;
import com.ei.containers.date.formatter.ClassicWSDateFormatter;
import com.ei.containers.date.formatter.LiteralDayMonthDateFormatter;
import com.ei.containers.date.formatter.LiteralDayMonthYearButCurrentWithTodayDateFormatter;
import com.ei.containers.date.formatter.LiteralDayMonthYearDateFormatter;
import com.ei.containers.date.formatter.LiteralFullDateFormatter;
import com.ei.containers.date.formatter.LiteralFullDateWithoutYearIfCurrentDateFormatter;
import com.ei.containers.date.formatter.LiteralMonthShortYearDateFormatter;
import com.ei.containers.date.formatter.LiteralMonthYearDateFormatter;
import com.ei.containers.date.formatter.LiteralWithTodayYesterdayDayMonthDateFormatter;
import com.ei.containers.date.formatter.LiteralWithTodayYesterdayFullDateFormatter;
import com.ei.containers.date.formatter.NumericalHourMinuteSecondTimeFormatter;
import com.ei.containers.date.formatter.NumericalHourMinuteTimeFormatter;
import com.ei.containers.date.formatter.NumericalMonthYearDateFormatter;
import com.ei.containers.date.formatter.NumericalSeparatedDayMonthDateFormatter;
import com.ei.containers.date.formatter.NumericalSeparatedDayMonthShortYearDateFormatter;
import com.ei.containers.date.formatter.NumericalSeparatedDayMonthYearDateFormatter;
import com.ei.containers.date.formatter.NumericalSeparatedHourMinuteTimeFormatter;
import com.ei.containers.date.formatter.NumericalSeparatedMonthShortYearDateFormatter;
import com.ei.containers.date.formatter.NumericalSeparatedMonthYearDateFormatter;
import com.ei.containers.date.formatter.NumericalYearDateFormatter;
import com.ei.containers.date.formatter.ShortDashedWSDateFormatter;
import com.ei.containers.date.formatter.ShortWSDateFormatter;
import com.ei.containers.date.parser.DDMMYYYYHHmmssParser;
import com.ei.containers.date.parser.HHmmParser;
import com.ei.containers.date.parser.HHmmssParser;
import com.ei.containers.date.parser.YYYYMMDDHHmmssParser;
import com.ei.containers.date.parser.YYYYMMDDParser;
import com.ei.containers.date.parser.YYYYMMDDSeparatorParser;
import com.ei.containers.date.parser.YYYYMMDDSeparatorSlashParser;
import com.ei.containers.date.parser.YYYYMMDDTHHmmssParser;
import com.ei.containers.date.parser.YYYYMMDDTHHmmssSSSSSSZParser;
import com.ei.containers.date.parser.YYYYMMParser;
import com.ei.containers.date.parser.YYYYMMddSpaceHHmmssParser;
import com.ei.utils.AccessibilityUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Date extends Container implements Serializable {

	public static java.util.Date today;
	
	/**
	 * List of parsers used in parse().
	 */
	public static ArrayList<Parser> parsers = new ArrayList<Parser>();
	/**
	 * Used to backup parsers in case you set it.
	 */
	public static ArrayList<Parser> backupParsers = new ArrayList<Parser>();
	public static final Parser HHmmParser = new HHmmParser();
	public static final Parser HHmmssParser = new HHmmssParser();
	public static final Parser YYYYMMDDParser = new YYYYMMDDParser();
	public static final Parser YYYYMMDDSeparatorParser = new YYYYMMDDSeparatorParser();
	public static final Parser YYYYMMDDSeparatorSlashParser = new YYYYMMDDSeparatorSlashParser();
	public static final Parser YYYYMMDDHHmmssParser = new YYYYMMDDHHmmssParser();
	public static final Parser YYYYMMDDTHHmmssParser = new YYYYMMDDTHHmmssParser();
	public static final Parser DDMMYYYYHHmmssParser = new DDMMYYYYHHmmssParser();
	public static final Parser YYYYMMParser = new YYYYMMParser();
	public static final Parser YYYYMMDDTHHmmssSSSSSSZ = new YYYYMMDDTHHmmssSSSSSSZParser();
	public static final Parser YYYYMMddSpaceHHmmss = new YYYYMMddSpaceHHmmssParser();

	static {
		parsers.add(YYYYMMParser);
		parsers.add(HHmmParser);
		parsers.add(HHmmssParser);
		parsers.add(YYYYMMDDParser);
		parsers.add(YYYYMMDDSeparatorParser);
		parsers.add(YYYYMMDDSeparatorSlashParser);
		parsers.add(YYYYMMDDHHmmssParser);
		parsers.add(YYYYMMDDTHHmmssParser);
		parsers.add(DDMMYYYYHHmmssParser);
		parsers.add(YYYYMMDDTHHmmssSSSSSSZ);
		parsers.add(YYYYMMddSpaceHHmmss);
	}

	public static final Formatter CLASSIC_WS_DATE_FORMATTER = new ClassicWSDateFormatter();
	public static final Formatter SHORT_WS_DATE_FORMATTER = new ShortWSDateFormatter();
	public static final Formatter SHORT_DASHED_WS_DATE_FORMATTER = new ShortDashedWSDateFormatter();
	public static final Formatter LITTERAL_FULL_DATE_FORMATTER = new LiteralFullDateFormatter();
	/**
	 * today is read here during class initialisation, so this formatter keeps whatever value today
	 * held at that moment; a later setToday() does not reach it.
	 */
	public static final Formatter LITERAL_WITH_TODAY_YESTERDAY_FULL_DATE_FORMATTER = new LiteralWithTodayYesterdayFullDateFormatter(today);
	public static final Formatter LITERAL_MONTH_YEAR_DATE_FORMATTER = new LiteralMonthYearDateFormatter();
	public static final Formatter LITERAL_MONTH_SHORT_YEAR_DATE_FORMATTER = new LiteralMonthShortYearDateFormatter();
	public static final Formatter LITERAL_DAY_MONTH_DATE_FORMATTER = new LiteralDayMonthDateFormatter();
	public static final Formatter LITERAL_DAY_MONTH_YEAR_DATE_FORMATTER = new LiteralDayMonthYearDateFormatter();
	public static final Formatter LITERAL_DAY_MONTH_YEAR_BUT_CURRENT_WITH_TODAY_DATE_FORMATTER = new LiteralDayMonthYearButCurrentWithTodayDateFormatter();
	public static final Formatter LITERAL_FULL_DATE_WITHOUT_YEAR_IF_CURRENT_FORMATTER = new LiteralFullDateWithoutYearIfCurrentDateFormatter();
	public static final Formatter LITERAL_WITH_TODAY_YESTERDAY_MONTH_YEAR_DATE_FORMATTER = new LiteralWithTodayYesterdayDayMonthDateFormatter(today);
	public static final Formatter NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER = new NumericalSeparatedDayMonthYearDateFormatter();
	public static final Formatter NUMERICAL_SEPARATED_DAY_MONTH_SHORT_YEAR_DATE_FORMATTER = new NumericalSeparatedDayMonthShortYearDateFormatter();
	public static final Formatter NUMERICAL_SEPARATED_DAY_MONTH_DATE_FORMATTER = new NumericalSeparatedDayMonthDateFormatter();
	public static final Formatter NUMERICAL_SEPARATED_MONTH_YEAR_DATE_FORMATTER = new NumericalSeparatedMonthYearDateFormatter();
	public static final Formatter NUMERICAL_SEPARATED_MONTH_SHORT_YEAR_DATE_FORMATTER = new NumericalSeparatedMonthShortYearDateFormatter();
	public static final Formatter NUMERICAL_MONTH_YEAR_DATE_FORMATTER = new NumericalMonthYearDateFormatter();
	public static final Formatter NUMERICAL_YEAR_DATE_FORMATTER = new NumericalYearDateFormatter();
	public static final Formatter NUMERICAL_HOUR_MINUTE_SECOND_TIME_FORMATTER = new NumericalHourMinuteSecondTimeFormatter();
	public static final Formatter NUMERICAL_HOUR_MINUTE_TIME_FORMATTER = new NumericalHourMinuteTimeFormatter();
	public static final Formatter NUMERICAL_SEPARATED_HOUR_MINUTE_TIME_FORMATTER = new NumericalSeparatedHourMinuteTimeFormatter();

	/**
	 * Maps compact numeric or short-year formatters to literal ones used when accessibility is
	 * enabled, e.g. a numeric day-month-year becomes the literal day-month-year form.
	 */
	public static Map<Formatter, Formatter> a11yReplacementFormatter = new HashMap<>();

	static {
		a11yReplacementFormatter.put(LITERAL_MONTH_SHORT_YEAR_DATE_FORMATTER, LITERAL_MONTH_YEAR_DATE_FORMATTER);
		a11yReplacementFormatter.put(NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER, LITERAL_DAY_MONTH_YEAR_DATE_FORMATTER);
		a11yReplacementFormatter.put(NUMERICAL_SEPARATED_DAY_MONTH_SHORT_YEAR_DATE_FORMATTER, LITERAL_DAY_MONTH_YEAR_DATE_FORMATTER);
		a11yReplacementFormatter.put(NUMERICAL_SEPARATED_DAY_MONTH_DATE_FORMATTER, LITERAL_DAY_MONTH_DATE_FORMATTER);
		a11yReplacementFormatter.put(NUMERICAL_SEPARATED_MONTH_YEAR_DATE_FORMATTER, LITERAL_MONTH_YEAR_DATE_FORMATTER);
		a11yReplacementFormatter.put(NUMERICAL_SEPARATED_MONTH_SHORT_YEAR_DATE_FORMATTER, LITERAL_MONTH_YEAR_DATE_FORMATTER);
	}

	/**
	 * The date that is contained.
	 */
	public java.util.Date date = null;
	
	/**
	 * Parse the given string to creates a Date.<br />
	 * The date formats handled are defined by parser list.
	 * @param s The string to parse
	 * @return A Date if the string was parsable, null elsewhere.
	 */
	public static Date parse(String s) {
		Date d;
		// Parsers that return null or a non-Date Container are skipped; if none matches, the
		// result is null.
		for(Parser p : parsers) {
			Container c = p.parse(s);
			if(c != null && c instanceof Date) {
				d = (Date)c;
				return d;
			}
		}
		return null;
	}
	
	/**
	 * Used to backup parser list.
	 */
	public static void saveParsers() {
		backupParsers = new ArrayList<Parser>(parsers);
	}
	
	/**
	 * Restore the parser list when it's switch by setParser().
	 */
	public static void restoreParsers() {
		parsers = backupParsers;
	}
	
	/**
	 * Add a parser to the list of parsers used by parse().
	 * @param p The parser to add.
	 */
	public static void addParser(Parser p) {
		saveParsers();
		boolean found = false;
		for(Parser parse : parsers) {
			// Duplicates are detected by parser class, not by instance, so a second instance of an
			// already listed parser type is silently ignored.
			if(parse.getClass().equals(p.getClass())) {
				found = true;
			}
		}
		if(!found) {
			// New parsers go first so they win over the built-in ones, since parse() returns the
			// first match.
			parsers.add(0, p);
		}
	}
	
	/**
	 * Add all parsers of the given list to the list of parsers used by parse().
	 * @param list The list of parsers to add.
	 */
	public static void addParser(ArrayList<Parser> list) {
		saveParsers();
		// The nested addParser calls save again, so the backup taken here is put back after them.
		ArrayList<Parser> backup = backupParsers;
		if(list != null) {
			// Walking the list backwards while each add inserts at index 0 keeps the given order
			// at the front: adding [A, B] to [X] gives [A, B, X].
			for(int i = list.size()-1; i>=0; i--) {
				addParser(list.get(i));
			}
		}
		backupParsers = backup;
	}
	/**
	 * Switch the list of parsers used in parse().
	 * @param list The list of parsers.
	 */
	public static void setParsers(ArrayList<Parser> list) {
		saveParsers();
		if(list != null) {
			parsers = list;
		}
	}
	
	/**
	 * Set the parser that will be used in parse().
	 * 
	 * @param p The parser to use.
	 */
	public static void setParser(Parser p) {
		saveParsers();
 		// A fresh list is used so the saved list keeps the previous parsers;
 		// after this, restoreParsers() gives back the list held before this call.
 		parsers = new ArrayList<Parser>();
		parsers.add(p);
	}
	
	/**
	 * Parse the given string with the given pattern only.
	 * 
	 * @param s The string to parse
	 * @param pattern The SimpleDateFormat pattern to use.
	 * @return The Date if the string was parsable, null elsewhere
	 */
	public static Date parse(String s, String pattern) {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, EIApplication.getLocale());
		try {
			d.date = sdf.parse(s);
		} catch (ParseException e) {
			// An unparsable string yields null rather than an exception; a Date created here is
			// never returned holding a null date.
			return null;
		}
		return d;
	}
	
	/**
	 * Create a Date with the current system date.
	 */
	public Date() {
		this.date = new java.util.Date();
	}
	public Date(java.util.Date d) {
		this.date = d;
	}
	
	public Date(long timestamp) {
		this.date = new java.util.Date(timestamp);
	}
	
	public Date(Calendar calendar) {
		this.date = calendar.getTime();
	}
	
	public java.util.Date getDate() {
		return this.date;
	}

	/**
	 * Formats this date, using the accessibility replacement formatter when accessibility is enabled.
	 * @param formatter The formatter to use.
	 * @return formatted Date.
	 */
	@Override
	public String format(Formatter formatter) {
		// The replacement applies only when accessibility is on and the formatter has an entry in
		// the map; otherwise the given formatter is used unchanged.
		formatter = (!AccessibilityUtils.INSTANCE.isEnabled() || !a11yReplacementFormatter.containsKey(formatter)) ? formatter : a11yReplacementFormatter.get(formatter);
		return super.format(formatter);
	}

	/**
	 * toString to format date.
	 * @param format SimpleDateFormat pattern to use.
	 * @return formatted Date, or null if there is no date.
	 * @deprecated
	 */
	@Deprecated
	public String toString (String format) {
		if(date == null) {
			return null;
		}
		SimpleDateFormat simpleFormat = new SimpleDateFormat(format, EIApplication.getLocale());
		return simpleFormat.format(date);
	}
	
	/**
	 * Format Date to string with a pattern.
	 * @param pattern SimpleDateFormat pattern to use.
	 * @return formatted Date.
	 */
	public String format(String pattern) {
		if(date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern, EIApplication.getLocale()).format(date);
	}
	
	/**
	 * Format Date to string with a pattern and TimeZone.
	 * @param pattern SimpleDateFormat pattern to use.
	 * @param tmz TimeZone.
	 * @return formatted Date.
	 */
	public String format(String pattern, TimeZone tmz) {
		if(date == null) {
			return null;
		}
		SimpleDateFormat myFormat = new SimpleDateFormat(pattern, EIApplication.getLocale());
		
		myFormat.setTimeZone(tmz);
		return myFormat.format(date);
	}
	
	/**
	 * Format Date to string with a pattern and UTC TimeZone.
	 * @param pattern SimpleDateFormat pattern to use.
	 * @return formatted Date.
	 */
	public String formatUTC(String pattern) {
		return format(pattern, TimeZone.getTimeZone("UTC"));
	}
	
	/**
	 * Handle TimeZone Difference to convert UTC To specified timezone
	 * @param tmz TimeZone, the default one if null
	 * @return the Date adjusted for timezone
	 */
	public Date fromUTCToTimeZone(TimeZone tmz) {
		if (tmz == null) {
			tmz = TimeZone.getDefault();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(getDate());
		// Shifts the instant by the zone offset in effect at that instant, e.g. an offset of
		// 3600000 ms adds 3600 seconds; the result is a different instant meant to be displayed as
		// local time. getDate() must not be null.
		cal.add(Calendar.SECOND, tmz.getOffset(getDate().getTime()) / 1000);
		return new Date(cal.getTime());
	}
	
	/**
	 * Handle TimeZone Difference to convert UTC To default TimeZone.
	 * @return Date.
	 */
	public Date fromUTCToTimeZone() {
		return fromUTCToTimeZone(null);
	}
	
	
	public String formatWithTimeZone(TimeZone tmz, Formatter formatter, String... params) {
		return formatter.format(this.fromUTCToTimeZone(tmz), params);
	}
	
	public String formatWithTimeZone(TimeZone tmz, Formatter formatter) {
		return formatWithTimeZone(tmz, formatter, null);
	}
	
	public String formatWithTimeZone(Formatter formatter) {
		return formatWithTimeZone(null, formatter, null);
	}
	
	public String formatWithTimeZone(Formatter formatter, String... params) {
		return formatWithTimeZone(null, formatter, params);
	}
	
	public long getTimeInMillis() {
		// Throws NullPointerException if date is null.
		return date.getTime();
	}
	
	/**
	 * Compare the two provided Dates
	 * @param date1 a Date
	 * @param date2 a Date
	 * @return true if same day, false if either is null
	 */
	public static boolean areDatesTheSameDay(Date date1, Date date2) {
		if(date1 == null || date2 == null) {
			return false;
		}
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date1.getDate());
		cal2.setTime(date2.getDate());
		// Both dates are compared in the default time zone, so two instants can be the same day on
		// one device and not on another.
		return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
				cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
	}
	
	@Override
	public boolean equals(Object otherObject) {
		// a quick test to see if the objects are identical
		if (this == otherObject)
			return true;
		// must return false if the explicit parameter is null
		if (otherObject == null)
			return false;
		// only an exact Date can be equal
		if (Date.class != otherObject.getClass())
			return false;
		// now we know otherObject is a non-null Date
		Date other = (Date) otherObject;
		// test whether the fields have identical values
		return date == null ? other.getDate() == null : date.equals(other
				.getDate());
	}
	
	public static java.util.Date last31Days() {
		Calendar cal = Calendar.getInstance();
		// Goes back 31 calendar days from now, keeping the current time of day.
		cal.add(Calendar.DATE, -31);
		return cal.getTime();
	}
	
	public String getFullDate() {
		return LITTERAL_FULL_DATE_FORMATTER.format(this, null);
	}

	/**
	 * Get the date separator of the default pattern, "/" if none is found
	*/
	@SuppressLint("SimpleDateFormat")
	public static String getDateSeparator(){
		SimpleDateFormat sdf = new SimpleDateFormat();
		String pattern = sdf.toPattern();
		// The first non-word character of the default locale's pattern is taken as the separator;
		// a pattern starting with a space-separated part would return that space.
		Pattern patternDateSeparator = Pattern.compile("[^\\w]");
		Matcher matcher = patternDateSeparator.matcher(pattern);
		return (matcher.find()) ? matcher.group(0) : "/";
	}

	/**
	 * Set the date of today
	*/
	public static void setToday(java.util.Date d) {
		today = d;
	}

	public static java.util.Date last3Months() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -3);
		// Moves to the first day of the month three months back while keeping the current time of
		// day.
		cal.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));
		return cal.getTime();
	}

	public static java.util.Date last6Months() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -6);
		cal.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));
		return cal.getTime();
	}
	
	public static java.util.Date last12Months() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -12);
		cal.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));
		return cal.getTime();
	}
	
	public static java.util.Date beginMonth() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));
		return cal.getTime();
	}

	public static java.util.Date beginYear() {
		Calendar cal = Calendar.getInstance();
		// Only the day is reset; the hour, minute and second stay those of the current moment.
		cal.set(Calendar.DAY_OF_YEAR, Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_YEAR));
		return cal.getTime();
	}

}
