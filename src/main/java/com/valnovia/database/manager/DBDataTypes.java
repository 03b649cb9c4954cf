package com.valnovia.database.manager;

import com.atlassian.conf.logger.ISLogger;
import com.valnovia.utils.ISUtilities;

/**
 * Each check returns false unless its second argument, which callers pass the field name, passes
 * ISUtilities.isStringValid. With a known field type the answer comes from the type alone. Without
 * one it comes from the runtime class of where or, for numbers, from parsing its text.
 */
public class DBDataTypes {
	public boolean isInteger(Class<?> fieldType, String value, Object where) {
		boolean isInteger = false;
		try {
			if (ISUtilities.isStringValid(value)) {
				if (fieldType != null) {
					// isAssignableFrom is also true for Object, Number or Comparable fields, so
					// such field types match whichever check is asked first.
					isInteger = fieldType.isAssignableFrom(Integer.class);
				} else {
					isInteger = (where instanceof Integer) || ISUtilities.isInteger(String.valueOf(where));
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return isInteger;
	}

	public boolean isDouble(Class<?> fieldType, String value, Object where) {
		boolean isDouble = false;
		try {
			if (ISUtilities.isStringValid(value)) {
				if (fieldType != null) {
					isDouble = fieldType.isAssignableFrom(Double.class);
				} else {
					isDouble = (where instanceof Double) || ISUtilities.isDouble(String.valueOf(where));
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return isDouble;
	}

	public boolean isFloat(Class<?> fieldType, String value, Object where) {
		boolean isFloat = false;
		try {
			if (ISUtilities.isStringValid(value)) {
				if (fieldType != null) {
					isFloat = fieldType.isAssignableFrom(Float.class);
				} else {
					isFloat = (where instanceof Float) || ISUtilities.isFloat(String.valueOf(where));
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return isFloat;
	}

	public boolean isLong(Class<?> fieldType, String value, Object where) {
		boolean isLong = false;
		try {
			if (ISUtilities.isStringValid(value)) {
				if (fieldType != null) {
					isLong = fieldType.isAssignableFrom(Long.class);
				} else {
					isLong = (where instanceof Long) || ISUtilities.isLong(String.valueOf(where));
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return isLong;
	}

	public boolean isString(Class<?> fieldType, String value, Object where) {
		boolean isString = false;
		try {
			if (ISUtilities.isStringValid(value)) {
				if (fieldType != null) {
					isString = fieldType.isAssignableFrom(String.class);
				} else {
					// Without a field type, only an actual String counts, and its text is not
					// inspected.
					isString = (where instanceof String);
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return isString;
	}

}
