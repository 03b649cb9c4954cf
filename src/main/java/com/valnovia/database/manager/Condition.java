/*
 * Collects field-to-value pairs and turns them into a WHERE fragment with ? placeholders and an
 * ordered parameter list, using one operation for every field. build must run before
 * getClauseString and getWhereList reflect the map; each parameter's Java type is chosen through
 * the entity's field types and DBDataTypes. After dispose the map is null.
 */
package com.valnovia.database.manager;

import com.atlassian.conf.logger.ISLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

public class Condition {

	public static final int OP_NONE = -1;
	public static final int OP_EQUAL = 1;
	public static final int OP_CONTAIN = 2;
	public static final int OP_IN = 3;
	public static final int OP_LESS_THAN = 4;
	public static final int OP_GREATER_THAN = 5;

	/**
	 * Parameters in the same order as the placeholders in clauseString.
	 */
	private List<Object> whereList = null;
	private String clauseString = null;
	private int operation = OP_NONE;
	/**
	 * A HashMap, so clause order follows hash order rather than insertion order; clause and
	 * parameters are built in one pass and stay matched.
	 */
	private HashMap<String, Object> fieldNameValueMap = null;
	private GeneralEntity generalEntity = null;

	public Condition(GeneralEntity generalEntity) {
		this(generalEntity, OP_EQUAL);
	}

	public Condition(GeneralEntity generalEntity, int operation) {
		fieldNameValueMap = new HashMap<String, Object>();
		this.generalEntity = generalEntity;
		setOperation(operation);
	}

	public void dispose() {
		if (fieldNameValueMap != null) {
			fieldNameValueMap.clear();
			fieldNameValueMap = null;
		}
		if (whereList != null) {
			whereList.clear();
			whereList = null;
		}
		clauseString = null;
	}

	public void build() {
		// Rebuilds from the current map each time and replaces both the clause string and the
		// parameter list.
		buildConditionAsString(getOperation());
	}

	public void addCondition(String key, Object value) {
		fieldNameValueMap.put(key, value);
	}

	public HashMap<String, Object> getConditionsMap() {
		return fieldNameValueMap;
	}

	public List<Object> getWhereList() {
		// Created lazily so callers get an empty list rather than null before build.
		if (whereList == null) {
			whereList = new ArrayList<Object>();
		}
		return whereList;
	}

	public void setWhereList(List<Object> whereList) {
		this.whereList = whereList;
	}

	public String getClauseString() {
		return clauseString;
	}

	public void setClauseString(String clauseString) {
		this.clauseString = clauseString;
	}

	/**
	 * Appends one clause for fieldName and adds its parameters. It returns index + 1 when a
	 * clause was written, and returns index unchanged when value is null or empty.
	 */
	public int appendConditionsValues(int index, int operation, List<Object> whereList, String value, String fieldName,
			StringBuilder clauseStringBuilder) {
		try {
			if (value == null || value.isEmpty()) {
			} else {
				// index counts the clauses already written, so " AND " goes only before the second
				// and later ones.
				if (index > 0) {
					clauseStringBuilder.append(" AND ");
				}
				clauseStringBuilder.append(fieldName);
				switch (operation) {
				case OP_EQUAL:
					clauseStringBuilder.append(" = ? ");
					appendValueToWhereList(whereList, fieldName, value);
					break;
				case OP_CONTAIN:
					clauseStringBuilder.append(" LIKE ? ");
					// The value is wrapped without type conversion, e.g. "abc" becomes the
					// parameter "%abc%".
					whereList.add("%" + value + "%");
					break;
				case OP_IN: {
					clauseStringBuilder.append(" IN (");
					// Example: "x, 'a''b'" gives "IN (?, ?) " with parameters for "x" and "a'b";
					// "a,,b" still yields three placeholders, one for the empty piece.
					String[] values = value.split(",");
					for (int j = 0; j < values.length; j++) {
						if (j > 0) {
							clauseStringBuilder.append(", ");
						}
						clauseStringBuilder.append("?");
						appendValueToWhereList(whereList, fieldName, unquoteValue(values[j].trim()));
					}
					clauseStringBuilder.append(") ");
					break;
				}
				case OP_LESS_THAN:
					clauseStringBuilder.append(" < ? ");
					appendValueToWhereList(whereList, fieldName, value);
					break;
				case OP_GREATER_THAN:
					clauseStringBuilder.append(" > ? ");
					appendValueToWhereList(whereList, fieldName, value);
					break;
				default:
				}
				// Counts a clause for every non-empty value.
				index++;
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return index;
	}

	private void buildConditionAsString(int operation) {
		StringBuilder clauseStringBuilder = new StringBuilder();
		try {
			List<Object> whereList = new ArrayList<Object>();
			Iterator<String> keysItr = getConditionsMap().keySet().iterator();
			int i = 0;
			while (keysItr.hasNext()) {
				String fieldName = keysItr.next();
				// A null map value stays null, so like an empty one it produces no clause.
				String value = ObjectUtils.toString(getConditionsMap().get(fieldName), null);
				i = appendConditionsValues(i, operation, whereList, value, fieldName, clauseStringBuilder);
			}
			setWhereList(whereList);
			// With no clause the clause string is null, which gives a query without WHERE.
			setClauseString((clauseStringBuilder.length() > 0) ? clauseStringBuilder.toString() : null);
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
	}

	private static String unquoteValue(String value) {
		// Strips one pair of outer single quotes and turns doubled quotes into one, e.g. "'it''s'"
		// becomes "it's"; a lone "'" is returned unchanged.
		if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
			return value.substring(1, value.length() - 1).replace("''", "'");
		}
		return value;
	}

	private void appendValueToWhereList(List<Object> whereList, String fieldName, Object value) {
		try {
			// The first check that answers true wins, in the order integer, double, float, long,
			// string; anything else is added unchanged. The value goes through its text form, so
			// "7" can become Integer 7.
			Class<?> fieldType = getGeneralEntity().getFieldTypeById(fieldName);
			DBDataTypes dbDataTypes = new DBDataTypes();
			if (dbDataTypes.isInteger(fieldType, fieldName, value)) {
				whereList.add(Integer.valueOf(value + ""));
			} else if (dbDataTypes.isDouble(fieldType, fieldName, value)) {
				whereList.add(Double.valueOf(value + ""));
			} else if (dbDataTypes.isFloat(fieldType, fieldName, value)) {
				whereList.add(Float.valueOf(value + ""));
			} else if (dbDataTypes.isLong(fieldType, fieldName, value)) {
				whereList.add(Long.valueOf(value + ""));
			} else if (dbDataTypes.isString(fieldType, fieldName, value)) {
				whereList.add(String.valueOf(value));
			} else {
				whereList.add(value);
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public GeneralEntity getGeneralEntity() {
		return generalEntity;
	}
}
