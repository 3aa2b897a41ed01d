/*
 * Reads the first locale of the current configuration and rewrites yyyy-MM-dd dates in that
 * locale's long date form.
 */
package com.varravgames.common.locale;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Locale of the user and dates written in it.
 */
public class LocaleUtils {
	public static Locale getLocale(Context context) {
		return context.getResources().getConfiguration().getLocales().get(0);
	}

	/**
	 * @param date Date as yyyy-MM-dd, or null
	 * @return the date in the locale's long form, or the fallback when there is no date
	 */
	public static String localize(Locale locale, String date, String fallback) {
		if (date == null) {
			return fallback;
		}
		try {
			// Parsing always uses a US-locale pattern, so the input reads the same on every device
			// and only the output follows the locale. Text that doesn't parse returns the
			// fallback.
			return DateFormat.getDateInstance(DateFormat.LONG, locale).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
		} catch (ParseException e) {
			return fallback;
		}
	}
}
