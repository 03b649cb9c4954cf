package com.valnovia.utils;

import com.atlassian.conf.logger.ISLogger;
import com.atlassian.confluence.util.GeneralUtil;
import com.atlassian.jira.web.ExecutingHttpRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;

public class ISUtilities {
	
	public ISUtilities() {
	}
	
	/**
	 * Determines whether or not in the ISUtilities development mode.
	 * 
	 * @return true if running on a development environment, false otherwise.
	 */
	public static boolean isDevelopment() {
		return false;
	}

	/**
	 * Returns the base URL including context path (if found)
	 * 
	 * @return the base URL
	 */
	public static String getBaseUrlWithContextPathIfFound() {
		String baseUrlWithContextPath = getBaseUrl();

		try {
			String contextPath = getContextPath();

			if (isStringValid(contextPath) && isStringValid(baseUrlWithContextPath)
					&& !baseUrlWithContextPath.endsWith(contextPath)) {
				baseUrlWithContextPath = baseUrlWithContextPath.concat(contextPath);
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}

		return baseUrlWithContextPath;
	}

	/**
	 * Returns the base URL
	 * 
	 * @return the base URL
	 */
	public static String getBaseUrl() {
		String baseUrl = null;

		try {
			baseUrl = GeneralUtil.getGlobalSettings().getBaseUrl();
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}

		return baseUrl;
	}

	/**
	 * Returns the context path
	 * 
	 * @return the context path
	 */
	public static String getContextPath() {
		String contextPath = "";

		try {
			// Without a current request the context path becomes an empty string. Any exception
			// also leaves it empty.
			contextPath = ExecutingHttpRequest.get() != null ? ExecutingHttpRequest.get().getContextPath() : null;

			// A missing context path becomes an empty string
			contextPath = contextPath == null ? "" : contextPath;
		} catch (Exception e) {
		}

		return contextPath;
	}

	/**
	 * Returns database name
	 * 
	 * @return database name
	 */
	public static String getDatabaseName() {
		// isStringValid ignores case, so it rejects this value.
		return "Undefined";
	}

	/**
	 * Convert date to a certain time zone
	 * 
	 * @param currentDate
	 *            is the date that will be converted
	 * @param newTimeZone
	 *            is the new time zone that will be applied to the current date
	 * @return the new date (the same current date after applying the new time
	 *         zone)
	 */
	public static Date convertDateToCertainTimeZone(Date currentDate, TimeZone newTimeZone) {
		Date convertedDate = null;

		try {
			if (currentDate != null && newTimeZone != null) {
				// Determine System default format
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
				simpleDateFormat.setTimeZone(newTimeZone);
				String currentDateFormat = simpleDateFormat.format(currentDate);

				simpleDateFormat = new SimpleDateFormat();
				// Parsing the text back in the JVM default zone yields a Date whose wall-clock
				// fields in the default zone match those of the target zone. For example, 12:00
				// UTC with a UTC+3 target and a UTC default becomes 15:00 UTC. The no-argument
				// pattern is the locale's short style, so seconds and milliseconds are lost.
				convertedDate = simpleDateFormat.parse(currentDateFormat);
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
			// On failure the input date is returned unchanged. If either argument is null the
			// result is null.
			convertedDate = currentDate;
		}

		return convertedDate;
	}

	/**
	 * Returns current date
	 * 
	 * @return current date
	 */
	public static Date getCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}

	/**
	 * Determines whether or not the given string is an integer
	 * 
	 * @param value
	 * @return true if it was an integer, false otherwise
	 */
	public static boolean isInteger(String value) {
		boolean isInteger = true;

		try {
			// null, surrounding whitespace and values outside the int range all give false. A
			// leading "+" is accepted.
			Integer.valueOf(value);
		} catch (Exception e) {
			isInteger = false;
		}

		return isInteger;
	}

	/**
	 * Determines whether or not the given string is a float
	 * 
	 * @param value
	 * @return true if it was a float, false otherwise
	 */
	public static boolean isFloat(String value) {
		boolean isFloat = true;

		try {
			// Float.valueOf trims whitespace and accepts "NaN", "Infinity" and suffixes such as
			// "1.5f".
			Float.valueOf(value);
		} catch (Exception e) {
			isFloat = false;
		}

		return isFloat;
	}

	/**
	 * Determines whether or not the given string is a double
	 * 
	 * @param value
	 * @return true if it was a double, false otherwise
	 */
	public static boolean isDouble(String value) {
		boolean isDouble = true;

		try {
			Double.valueOf(value);
		} catch (Exception e) {
			isDouble = false;
		}

		return isDouble;
	}

	/**
	 * Determines whether or not the given string is a long
	 * 
	 * @param value
	 * @return true if it was a long, false otherwise
	 */
	public static boolean isLong(String value) {
		boolean isLong = true;

		try {
			Long.valueOf(value);
		} catch (Exception e) {
			isLong = false;
		}

		return isLong;
	}

	/**
	 * Convert the given string to a long. If it fails to convert, it will
	 * return 0
	 * 
	 * @param value
	 * @return the converted value
	 */
	public static long toLong(String value) {
		long longValue = 0;

		try {
			// An unparsable or overflowing string gives 0, which cannot be told apart from "0".
			if (ISUtilities.isLong(value)) {
				longValue = Long.valueOf(value);
			}
		} catch (Exception e) {
			longValue = 0;
		}

		return longValue;
	}

	/**
	 * Convert the given string to an integer. If it fails to convert, it will
	 * return 0
	 * 
	 * @param integerStrg
	 * @return the converted value
	 */
	public static int toInt(String integerStrg) {
		return toInt(integerStrg, 0);
	}

	/**
	 * Convert the given string to an integer. If it fails to convert, it will
	 * return the defaultValue
	 * 
	 * @param integerStrg
	 * @param defaultValue
	 * 
	 * @return the converted value
	 */
	public static int toInt(String integerStrg, int defaultValue) {
		int intValue = defaultValue;

		try {
			// null, empty, "undefined", "NaN" and "null" return defaultValue without a parse
			// attempt.
			if (isStringValid(integerStrg)) {
				intValue = Integer.valueOf(integerStrg);
			}
		} catch (Exception e) {
			intValue = defaultValue;
		}

		return intValue;
	}

	/**
	 * Convert the given long value to string on the format (dd-MMM-yyyy)
	 * 
	 * @param value
	 * 
	 * @return the formated string
	 */
	public static String toDisplayDate(long value) {
		String dateString = null;
		try {
			// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
			// The JVM default zone and locale decide the output; for example 0 in UTC gives
			// "01-Jan-1970".
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
			dateString = simpleDateFormat.format(new Date(value));
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}

		return dateString;
	}

	/**
	 * Convert the given long value to string on the format (dd-MMM-yyyy
	 * hh:mm a)
	 * 
	 * @param value
	 * 
	 * @return the formated string
	 */
	public static String toDisplayDateTime(long value) {
		String dateString = null;
		try {
			// hh is the 12-hour clock, and the a field supplies the AM/PM marker.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
			dateString = simpleDateFormat.format(new Date(value));
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}

		return dateString;
	}

	/**
	 * Return a boolean value in relation to the given object's value. If it
	 * failed to convert and get a value, it will be false by default
	 * 
	 * @param value
	 *            is the value that will be converted to a boolean
	 * @return the converted value
	 */
	public static boolean toBoolean(Object value) {
		return toBoolean(value, false);
	}

	/**
	 * Return a boolean value in relation to the given object's value. If it
	 * failed to convert and get a value, given defaultValue will be returned
	 * 
	 * @param value
	 *            is the value that will be converted to a boolean
	 * @return the converted value
	 */
	public static boolean toBoolean(Object value, boolean defaultValue) {
		boolean booleanValue = defaultValue;

		try {
			if (value != null) {
				// String.valueOf lets Boolean.TRUE become "true" and Integer 1 become "1".
				String booleanValue_Strg = String.valueOf(value);

				// Only null falls back to defaultValue. Any other unrecognised value, such as
				// "yes" or " true", gives false.
				booleanValue = (!booleanValue_Strg.isEmpty() && //
						(booleanValue_Strg.equalsIgnoreCase("true")//
								|| booleanValue_Strg.equals("1")//
								|| booleanValue_Strg.equalsIgnoreCase("on")));
			}
		} catch (Exception e) {
			booleanValue = defaultValue;
		}

		return booleanValue;
	}

	/**
	 * Convert the given string value to a JSON Array
	 * 
	 * @param value
	 * 
	 * @return the JSON array, or null if the value is not valid
	 */
	public static JSONArray toJsonArray(String value) {
		JSONArray jsonArray = null;
		try {
			// Placeholder strings give null without parsing. Malformed JSON is logged and also
			// gives null.
			if (isStringValid(value)) {
				jsonArray = new JSONArray(value);
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}

		return jsonArray;
	}
	
	public static boolean isEqual(String value1, String value2) {
		// Two nulls, or two equal placeholder values such as "null", are not equal. The match is
		// case-sensitive.
		return isStringValid(value1) 
				&& isStringValid(value2) 
				&& value1.equals(value2);
	}

	/**
	 * Determines whether or not the given string is valid string
	 * 
	 * @param value
	 * 
	 * @return true if it was a valid string, false otherwise
	 */
	public static boolean isStringValid(String value) {
		boolean isStringValid = false;

		try {
			// The placeholder words are matched ignoring case. A whitespace-only string still
			// counts as valid.
			if (value != null //
					&& !value.isEmpty()//
					&& !value.equalsIgnoreCase("undefined") //
					&& !value.equalsIgnoreCase("NaN")//
					&& !value.equalsIgnoreCase("null")) {
				isStringValid = true;
			}
		} catch (Exception e) {
			isStringValid = false;
		}

		return isStringValid;
	}
}
