/*
 * Turns a yyyy-MM-dd date into the device's medium date format, returning the text unchanged when
 * it does not parse.
 */
package com.jallevo.educatednumbers;

import java.text.*;
import java.util.Locale;

public class DateHelper {

	public static String formatDate(String date) {
		try {
			return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}
