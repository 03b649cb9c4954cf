/*
 * Wraps ActiveObjects for one entity class to create, delete, find, count and list rows, building
 * Query objects either from one field value or from a Condition's map. getFieldTypeById returns
 * null here, so Condition types its parameters from the values unless a subclass overrides it.
 * Most methods log exceptions and return null or 0; methods that check for a missing ActiveObjects
 * reference return null or do nothing after dispose.
 */
package com.valnovia.database.manager;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.conf.logger.ISLogger;
import com.valnovia.utils.ISUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.java.ao.Entity;
import net.java.ao.Query;

import org.apache.commons.lang.ObjectUtils;

public class GeneralEntity<E extends Entity> {

	private ActiveObjects activeObjects = null;
	private Class<E> entityClass = null;

	public GeneralEntity(Class<E> entityClass, ActiveObjects activeObjects) {
		this.activeObjects = activeObjects;
		this.entityClass = entityClass;
	}

	public void dispose() {
		activeObjects = null;
		entityClass = null;
	}

	public ActiveObjects getActiveObjects() {
		return activeObjects;
	}

	public E newEntity() {
		// Returns null when there is no ActiveObjects reference; otherwise ActiveObjects inserts
		// and returns a new row.
		return (getActiveObjects() != null) ? getActiveObjects().create(getEntityClass()) : null;
	}

	public void deleteFromDatabase(E entity) {
		try {
			if (getActiveObjects() != null) {
				if (entity != null) {
					getActiveObjects().delete(entity);
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
	}

	public void deleteFromDatabase(String dbFieldName, Object fieldValue) {
		// Deletes at most the first matching row; with no match the entity is null and nothing is
		// deleted.
		E entity = findEntityByCondition(dbFieldName, fieldValue);
		deleteFromDatabase(entity);
	}

	public E findEntityByCondition(String dbFieldName, Object fieldValue) {
		E entity = null;
		try {
			if (getActiveObjects() != null) {
				Query query = Query.select();
				// The value's text is tried against the numeric types before its own class is
				// considered, in the order integer, double, float, long, so its text decides the
				// bound type.
				if (fieldValue instanceof Integer || ISUtilities.isInteger(fieldValue + "")) {
					query = query.where(dbFieldName + " = ?", Integer.valueOf(fieldValue + ""));
				} else if (fieldValue instanceof Double || ISUtilities.isDouble(fieldValue + "")) {
					query = query.where(dbFieldName + " = ?", Double.valueOf(fieldValue + ""));
				} else if (fieldValue instanceof Float || ISUtilities.isFloat(fieldValue + "")) {
					query = query.where(dbFieldName + " = ?", Float.valueOf(fieldValue + ""));
				} else if (fieldValue instanceof Long || ISUtilities.isLong(fieldValue + "")) {
					query = query.where(dbFieldName + " = ?", Long.valueOf(fieldValue + ""));
				} else if (fieldValue instanceof String) {
					query = query.where(dbFieldName + " = ?", String.valueOf(fieldValue));
				} else {
					query = query.where(dbFieldName + " = ?", fieldValue);
				}

				E[] entitiesArray = getActiveObjects().find(getEntityClass(), query);
				if (entitiesArray != null) {
					if (entitiesArray.length > 0) {
						// Only the first row is kept; the query has no order, so which row that is
						// depends on the database.
						entity = entitiesArray[0];
					}
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return entity;
	}

	protected E[] getEntitiesArrayWithConditions(Condition condition, String order) {
		// A null condition means OP_EQUAL with an empty map, which selects every row.
		return getEntitiesArrayWithConditions((condition != null) ? condition.getOperation() : Condition.OP_EQUAL,
				condition, order);
	}

	protected E[] getEntitiesArrayWithConditions(int operation, Condition condition, String order) {
		return getEntitiesArrayWithConditions(operation, condition, order, null);
	}

	protected E[] getEntitiesArrayWithConditions(int operation, Condition condition, String order,
			String groupByPropertyId) {
		return getEntitiesArrayWithConditions(operation,
				(condition != null) ? condition.getConditionsMap() : new HashMap<String, Object>(), order, groupByPropertyId);
	}

	protected E[] getEntitiesArrayWithConditions(int operation, HashMap<String, Object> fieldNameValueMap, String order,
			String groupByPropertyId) {
		E[] entitiesArray = null;
		try {
			if (fieldNameValueMap != null) {
				// A throwaway Condition used only for appendConditionsValues; its own map is
				// ignored and the operation argument is used instead of its own.
				Condition condition = new Condition(this);
				StringBuilder clauseStringBuilder = new StringBuilder();
				List<Object> whereList = new ArrayList<Object>();
				Iterator<String> keysItr = fieldNameValueMap.keySet().iterator();
				int i = 0;
				while (keysItr.hasNext()) {
					String fieldName = keysItr.next();
					String value = ObjectUtils.toString(fieldNameValueMap.get(fieldName), null);
					i = condition.appendConditionsValues(i, operation, whereList, value, fieldName, clauseStringBuilder);
				}
				// Every row is selected when no clause was written. Any other operation leaves the
				// result null.
				if (operation == Condition.OP_EQUAL || operation == Condition.OP_LESS_THAN
						|| operation == Condition.OP_GREATER_THAN) {
					Query selectQuery = null;
					if (ISUtilities.isStringValid(groupByPropertyId)) {
						// Grouping selects only the grouped property.
						selectQuery = Query.select(groupByPropertyId).group(groupByPropertyId);
					} else {
						selectQuery = Query.select();
					}
					Query query = (clauseStringBuilder.length() == 0) ? selectQuery
							: selectQuery.where(clauseStringBuilder.toString(), whereList.toArray());
					if (order != null && !order.isEmpty()) {
						query = query.order(order);
					}
					entitiesArray = getActiveObjects().find(getEntityClass(), query);
				} else if (operation == Condition.OP_CONTAIN || operation == Condition.OP_IN) {
					// CONTAIN and IN ignore groupByPropertyId and always select all columns.
					Query query = (clauseStringBuilder.length() == 0) ? Query.select()
							: Query.select().where(clauseStringBuilder.toString(), whereList.toArray());
					if (order != null && !order.isEmpty()) {
						query = query.order(order);
					}
					entitiesArray = getActiveObjects().find(getEntityClass(), query);
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return entitiesArray;
	}

	public E[] runCustomQuery(String customQuery) {
		// The string becomes the selected-fields text of Query.select, not a where clause; there
		// is no null check or catch here, so exceptions reach the caller.
		return getActiveObjects().find(getEntityClass(), Query.select(customQuery));
	}

	protected E[] getEntitiesArrayWithLimitAndOffset(Condition condition, int limit, int offset, String orderBy,
			String groupByPropertyId) {
		E[] es = null;
		try {
			Query query = (ISUtilities.isStringValid(groupByPropertyId)) ? Query.select(groupByPropertyId).group(groupByPropertyId) : Query.select();
			if (condition != null) {
				// build refreshes the condition's clause and parameters from its current map
				// before they are read.
				condition.build();
				query.where(condition.getClauseString(), condition.getWhereList().toArray());
			}
			if (orderBy != null) {
				query = query.order(orderBy);
			}
			// Example: limit 20 with offset 40 returns rows 41 to 60 of the ordered result.
			query.limit(limit).offset(offset);
			es = (getActiveObjects() != null) ? getActiveObjects().find(getEntityClass(), query) : null;
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return es;
	}

	protected E[] getEntitiesArray() {
		return getEntitiesArray(null);
	}

	protected int getCount(Condition condition) {
		return getCount(condition, null);
	}

	public int getCount() {
		int count = 0;
		try {
			// Counts every row of the entity, with no condition.
			count = getActiveObjects().count(getEntityClass());
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return count;
	}

	protected int getCount(Condition condition, String propertyId) {
		int count = 0;
		try {
			if (condition != null) {
				// Forces OP_EQUAL on the caller's condition, and the change persists after this
				// call.
				condition.setOperation(Condition.OP_EQUAL);
				condition.build();
				Query query = null;
				if (propertyId != null && !propertyId.isEmpty()) {
					query = Query.select().group(propertyId)
							.where(condition.getClauseString(), condition.getWhereList().toArray());
				} else {
					query = Query.select().where(condition.getClauseString(), condition.getWhereList().toArray());
				}
				count = getActiveObjects().count(getEntityClass(), query);
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return count;
	}

	protected E[] getEntitiesArray(String order) {
		E[] array = null;
		try {
			if (getActiveObjects() != null) {
				Query query = Query.select();
				// Order is applied only when ISUtilities accepts the string.
				if (ISUtilities.isStringValid(order)) {
					query = query.order(order);
				}
				if (getEntityClass() != null) {
					array = getActiveObjects().find(getEntityClass(), query);
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return array;
	}

	protected Class<E> getEntityClass() {
		return entityClass;
	}

	protected Class<?> getFieldTypeById(String fieldId) {
		// Null makes every DBDataTypes check fall back to the value; as a protected method a
		// subclass can override it to give real field types.
		return null;
	}

}
