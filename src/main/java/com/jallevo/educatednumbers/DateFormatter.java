/*
 * Turns a yyyy-MM-dd date into the device locale's default date style; text that doesn't parse,
 * such as an empty string, comes back unchanged.
 */
package com.jallevo.educatednumbers;

import java.text.*;
import java.util.Locale;

public class DateFormatter {

	public static String format(String date) {
		try {
			return DateFormat.getDateInstance().format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}
