package com.valnovia.database.manager;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.conf.logger.ISLogger;
import com.valnovia.utils.ISUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.java.ao.DBParam;
import net.java.ao.Entity;
import net.java.ao.Query;
import net.java.ao.RawEntity;

import org.apache.commons.lang.ObjectUtils;

/**
 * Wraps ActiveObjects for one entity class. Most lookups log failures and return null or 0 instead
 * of throwing.
 */
public class GeneralEntity<E extends Entity> {

	private ActiveObjects activeObjects = null;
	private Class<E> entityClasse = null;

	public GeneralEntity(Class<E> entityClasse, ActiveObjects activeObjects) {
		this.activeObjects = activeObjects;
		this.entityClasse = entityClasse;
	}

	public void dispose() {
		activeObjects = null;
		entityClasse = null;
	}

	public ActiveObjects getActiveObjects() {
		return activeObjects;
	}

	/**
	 * Returns null when no ActiveObjects is set, for example after dispose.
	 */
	public E newEntity() {
		return (getActiveObjects() != null) ? (E) getActiveObjects().create(getEntityClasse(), new DBParam[0]) : null;
	}

	public void deleteFromDatabase(E entity) {
		try {
			if (getActiveObjects() != null) {
				if (entity != null) {
					getActiveObjects().delete(new RawEntity[] { entity });
					// This clears only the local parameter; the caller's reference is untouched.
					entity = null;
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
	}

	/**
	 * Deletes only the first matching row. Nothing happens when no row matches.
	 */
	public void deleteFromDatabase(String dbFiledName, Object fieldValue) {
		E attachmentsEntity = findEntityByCondition(dbFiledName, fieldValue);
		deleteFromDatabase(attachmentsEntity);
	}

	public E findEntityByCondition(String dbFiledName, Object fieldValue) {
		E iAttachmentsEntity = null;
		try {
			if (getActiveObjects() != null) {
				Query query = Query.select();
				// The bind type comes from the first match in the order Integer, Double, Float,
				// Long, String. Text that ISUtilities.isInteger accepts is bound as an Integer
				// even when it is passed as a String.
				if (fieldValue instanceof Integer || ISUtilities.isInteger(fieldValue + "")) {
					query = query.where(dbFiledName + " = ?", Integer.valueOf(fieldValue + ""));
				} else if (fieldValue instanceof Double || ISUtilities.isDouble(fieldValue + "")) {
					query = query.where(dbFiledName + " = ?", Double.valueOf(fieldValue + ""));
				} else if (fieldValue instanceof Float || ISUtilities.isFloat(fieldValue + "")) {
					query = query.where(dbFiledName + " = ?", Float.valueOf(fieldValue + ""));
				} else if (fieldValue instanceof Long || ISUtilities.isLong(fieldValue + "")) {
					query = query.where(dbFiledName + " = ?", Long.valueOf(fieldValue + ""));
				} else if (fieldValue instanceof String) {
					query = query.where(dbFiledName + " = ?", String.valueOf(fieldValue));
				} else {
					query = query.where(dbFiledName + " = ?", fieldValue);
				}

				// Only the first row is returned. With no order set, the database decides which
				// row comes first.
				E[] iAttachmentsEntitiesArray = (E[]) getActiveObjects().find(getEntityClasse(), query);
				if (iAttachmentsEntitiesArray != null) {
					if (iAttachmentsEntitiesArray.length > 0) {
						iAttachmentsEntity = iAttachmentsEntitiesArray[0];
					}
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return iAttachmentsEntity;
	}

	/**
	 * Uses the condition's own operation, and falls back to OP_EQUAL when the condition is null.
	 */
	protected E[] getEntitiesArrayWithConditions(Condition condition, String order) {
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

	/**
	 * Builds the WHERE with a throwaway Condition for this entity, so field types come from
	 * getFieldTypeById. A null map returns null.
	 */
	protected E[] getEntitiesArrayWithConditions(int operation, HashMap<String, Object> fieldNameValueMap, String order,
			String groupByPropertyId) {
		E[] entitiesArray = null;
		try {
			if (fieldNameValueMap != null) {
				Condition condition = new Condition(this);
				StringBuilder causeStringBuilder = new StringBuilder();
				List<Object> whereList = new ArrayList<Object>();
				Iterator<String> keysItr = fieldNameValueMap.keySet().iterator();
				int i = 0;
				while (keysItr.hasNext()) {
					String cause = keysItr.next();
					String where = ObjectUtils.toString(fieldNameValueMap.get(cause), null);
					i = condition.appendConditionsValues(i, operation, whereList, where, cause, causeStringBuilder);
				}
				// Every row is selected when no clause was written. Any other operation leaves the
				// result null.
				if (operation == Condition.OP_EQUAL || operation == Condition.OP_LESS_THAN
						|| operation == Condition.OP_GREATER_THAN) {
					Query selectQuery = null;
					if (ISUtilities.isStringValid(groupByPropertyId)) {
						// With a group-by property, only that column is selected and rows are
						// grouped by it.
						selectQuery = Query.select(groupByPropertyId).group(groupByPropertyId);
					} else {
						selectQuery = Query.select();
					}
					Query query = (causeStringBuilder.length() == 0) ? selectQuery
							: selectQuery.where(causeStringBuilder.toString(), whereList.toArray());
					if (order != null && !order.isEmpty()) {
						query = query.order(order);
					}
					entitiesArray = (E[]) getActiveObjects().find(getEntityClasse(), query);
				} else if (operation == Condition.OP_CONTAIN || operation == Condition.OP_IN) {
					String cause = causeStringBuilder + "";
					Query query = cause.isEmpty() ? Query.select()
							: Query.select().where(causeStringBuilder.toString(), whereList.toArray());
					if (order != null && !order.isEmpty()) {
						query = query.order(order);
					}
					entitiesArray = (E[]) getActiveObjects().find(getEntityClasse(), query);
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return entitiesArray;
	}

	/**
	 * customQuery is passed to Query.select as the text of the selected fields.
	 */
	public E[] runCustomQuery(String customQuery) {
		return (E[]) getActiveObjects().find(getEntityClasse(), Query.select(customQuery));
	}

	/**
	 * Builds the condition with its current operation and applies ordering, then limit and offset.
	 * For example, limit 20 with offset 40 gives the third page of 20. Returns null when there is
	 * no ActiveObjects.
	 */
	protected E[] getEntitiesArrayWithLimitAndOffset(Condition condition, int limit, int offset, String orderBy,
			String groupByPropertyId) {
		E[] es = null;
		try {
			Query query = null;
			query = (ISUtilities.isStringValid(groupByPropertyId)) ? Query.select(groupByPropertyId).group(groupByPropertyId) : Query.select();
			if (condition != null) {
				condition.build();
				query.where(condition.getCauseString(), condition.getWhereList().toArray());
			}
			if (orderBy != null) {
				query = query.order(orderBy);
			}
			query.limit(limit).offset(offset);
			es = (getActiveObjects() != null) ? (E[]) getActiveObjects().find(getEntityClasse(), query) : null;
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

	/**
	 * Failures are logged and give 0.
	 */
	public int getCount() {
		int count = 0;
		try {
			count = getActiveObjects().count(getEntityClasse());
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return count;
	}

	/**
	 * Sets the condition's operation to OP_EQUAL before building, and it stays that way for later
	 * uses of the same Condition. A null condition gives 0.
	 */
	protected int getCount(Condition condition, String propertyId) {
		int count = 0;
		try {
			if (condition != null) {
				condition.setOperation(Condition.OP_EQUAL);
				condition.build();
				Query query = null;
				if (propertyId != null && !propertyId.isEmpty()) {
					query = Query.select().group(propertyId)
							.where(condition.getCauseString(), condition.getWhereList().toArray());
				} else {
					query = Query.select().where(condition.getCauseString(), condition.getWhereList().toArray());
				}
				count = getActiveObjects().count(getEntityClasse(), query);
				condition = null;
				query = null;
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
				if (ISUtilities.isStringValid(order)) {
					query = query.order(order);
				}
				if (getEntityClasse() != null) {
					array = (E[]) getActiveObjects().find(getEntityClasse(), query);
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return array;
	}

	protected Class<E> getEntityClasse() {
		return entityClasse;
	}

	/**
	 * This version returns null, so value types are guessed from runtime class or text. Subclasses
	 * can override it to supply the declared type.
	 */
	protected Class<?> getFieldTypeById(String fieldId) {
		return null;
	}

}
