/*
 * Calendar-based accessors for com.ei.containers.Date, each reading fields in the device's default
 * time zone through Calendar.getInstance().
 */
package com.ei.extensions

import com.ei.containers.Date
import java.util.Calendar

fun com.ei.containers.Date.getDayOfYear(): Int {
    val calendar = Calendar.getInstance()
    calendar.time = this.date
    return calendar[Calendar.DAY_OF_YEAR]
}

fun com.ei.containers.Date.getEndOfMonth(): com.ei.containers.Date {
    val calcDate = Calendar.getInstance()
    calcDate.timeInMillis = this.timeInMillis
    // Keeps the time of day and moves only the day, so 10 February 2024 becomes 29 February 2024.
    calcDate[Calendar.DAY_OF_MONTH] = calcDate.getActualMaximum(Calendar.DAY_OF_MONTH)
    return com.ei.containers.Date(calcDate.timeInMillis)
}

fun com.ei.containers.Date.getMonth(): Int {
    val calendar = Calendar.getInstance()
    calendar.time = this.date
    // Zero-based, so January is 0.
    return calendar[Calendar.MONTH]
}

fun com.ei.containers.Date.getYear(): Int {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = this.timeInMillis
    return calendar[Calendar.YEAR]
}

fun com.ei.containers.Date?.isOnSameMonth(otherDate: com.ei.containers.Date?): Boolean {
    // Two null dates count as the same month, while a single null gives false.
    return this?.getMonth() == otherDate?.getMonth() && this?.getYear() == otherDate?.getYear()
}
