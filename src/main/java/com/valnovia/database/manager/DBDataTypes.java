/*
 * Tells Condition which Java type to convert a query parameter to, one check per type.
 */
package com.valnovia.database.manager;

import com.atlassian.conf.logger.ISLogger;
import com.valnovia.utils.ISUtilities;

/**
 * Each check returns false unless the field name passes ISUtilities.isStringValid. With a known
 * field type the answer comes from the type alone. Without one it comes from the runtime class of
 * the value or, for numbers, from parsing its text.
 */
public class DBDataTypes {
	public boolean isInteger(Class<?> fieldType, String fieldName, Object value) {
		boolean isInteger = false;
		try {
			if (ISUtilities.isStringValid(fieldName)) {
				if (fieldType != null) {
					// isAssignableFrom is also true for supertypes, so a field type of Number or
					// Object answers true here and Condition then picks Integer.
					isInteger = fieldType.isAssignableFrom(Integer.class);
				} else {
					// A null value becomes the text "null" before parsing.
					isInteger = (value instanceof Integer) || ISUtilities.isInteger(String.valueOf(value));
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return isInteger;
	}

	public boolean isDouble(Class<?> fieldType, String fieldName, Object value) {
		boolean isDouble = false;
		try {
			if (ISUtilities.isStringValid(fieldName)) {
				if (fieldType != null) {
					// Same rule as isInteger: Double or any supertype of it answers true.
					isDouble = fieldType.isAssignableFrom(Double.class);
				} else {
					isDouble = (value instanceof Double) || ISUtilities.isDouble(String.valueOf(value));
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return isDouble;
	}

	public boolean isFloat(Class<?> fieldType, String fieldName, Object value) {
		boolean isFloat = false;
		try {
			if (ISUtilities.isStringValid(fieldName)) {
				if (fieldType != null) {
					// Same rule: Float or any of its supertypes answers true.
					isFloat = fieldType.isAssignableFrom(Float.class);
				} else {
					isFloat = (value instanceof Float) || ISUtilities.isFloat(String.valueOf(value));
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return isFloat;
	}

	public boolean isLong(Class<?> fieldType, String fieldName, Object value) {
		boolean isLong = false;
		try {
			if (ISUtilities.isStringValid(fieldName)) {
				if (fieldType != null) {
					// Same rule: Long or any of its supertypes answers true.
					isLong = fieldType.isAssignableFrom(Long.class);
				} else {
					isLong = (value instanceof Long) || ISUtilities.isLong(String.valueOf(value));
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return isLong;
	}

	public boolean isString(Class<?> fieldType, String fieldName, Object value) {
		boolean isString = false;
		try {
			if (ISUtilities.isStringValid(fieldName)) {
				if (fieldType != null) {
					isString = fieldType.isAssignableFrom(String.class);
				} else {
					// Without a field type only the runtime class counts; Condition passes String
					// values, so this is true for them whenever the field name check passes.
					isString = (value instanceof String);
				}
			}
		} catch (Exception e) {
			// Any exception leaves the answer false.
			ISLogger.getLogger().logException(e, null);
		}
		return isString;
	}

}
