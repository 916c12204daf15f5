package com.aldarix.telebit.utils;

import android.content.Context;

import java.util.Date;

/**
 * Dates as the device shows them.
 */
public class DateUtils {

	/**
	 * Formats epoch seconds with the device's date and time formats, e.g. "Jan 5, 2024 14:03".
	 */
	public static String getDate(long seconds, Context context) {
		// Multiplies by 1000 to get milliseconds, e.g. 1700000000 seconds becomes 1700000000000
		// ms.
		Date date = new Date(seconds * 1000);
		return android.text.format.DateFormat.getMediumDateFormat(context).format(date) + " "
				+ android.text.format.DateFormat.getTimeFormat(context).format(date);
	}
}
