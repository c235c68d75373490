package com.ei.controls.extensions

import com.ei.containers.Date

import java.util.Calendar

//region
fun Date.isOnSameDay(otherDate: Calendar): Boolean
{
	val calendar = Calendar.getInstance()
	calendar.time = date
	// Compares year and day of year, both read in the default time zone.
	return calendar.get(Calendar.YEAR) == otherDate.get(Calendar.YEAR)
		&&
		calendar.get(Calendar.DAY_OF_YEAR) == otherDate.get(Calendar.DAY_OF_YEAR)
}
//endregion

//region Helper functions
/**
 * Checks if date is in the current year.
 * @receiver Input date.
 * @return 'true' if in the current year, otherwise 'false'.
 */
fun Date.isCurrentYear(): Boolean
{
	val calendar = Calendar.getInstance()
	calendar.time = date
	val dateYear = calendar.get(Calendar.YEAR)
	// The same calendar is reused, so the year is read from the current time after the date's year
	// is stored.
	calendar.time = java.util.Date()
	val currentYear = calendar.get(Calendar.YEAR)
	return dateYear == currentYear
}

fun Date.isOnSameDay(otherDate: Date): Boolean
{
	val calendar = Calendar.getInstance()
	calendar.time = otherDate.date
	return isOnSameDay(calendar)
}

/**
 * Checks if date is today.
 * @receiver Input date.
 * @return 'true' if date is today, otherwise 'false'.
 */
fun Date.isToday(): Boolean
{
	return isOnSameDay(Date())
}

/**
 * Checks if date is tomorrow.
 * @receiver Input date.
 * @return 'true' if date is tomorrow, otherwise 'false'.
 */
fun Date.isTomorrow(): Boolean
{
	val calendar = Calendar.getInstance()
	// Adding to DAY_OF_YEAR rolls into the next year, so December 31 plus one day gives January 1
	// of the next year.
	calendar.add(Calendar.DAY_OF_YEAR, 1)
	return isOnSameDay(calendar)
}

/**
 * Checks if date is yesterday.
 * @receiver Input date.
 * @return 'true' if date is yesterday, otherwise 'false'.
 */
fun Date.isYesterday(): Boolean
{
	val calendar = Calendar.getInstance()
	// Subtracting one day from January 1 gives December 31 of the previous year.
	calendar.add(Calendar.DAY_OF_YEAR, -1)
	return isOnSameDay(calendar)
}
//endregion
