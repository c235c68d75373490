package com.ei.controls.extensions

import com.ei.containers.Date

/**
 * A class for calling date extensions from Java.
 */
class JavaCompatDate
{
	// Companion members are called from Java through JavaCompatDate.Companion, since none is
	// marked @JvmStatic.
	companion object
	{
		//region Helper functions
		fun isCurrentYear(date: Date): Boolean
		{
			return date.isCurrentYear()
		}

		fun isToday(date: Date): Boolean
		{
			return date.isToday()
		}

		fun isTomorrow(date: Date): Boolean
		{
			return date.isTomorrow()
		}

		fun isYesterday(date: Date): Boolean
		{
			return date.isYesterday()
		}
		//endregion
	}
}
