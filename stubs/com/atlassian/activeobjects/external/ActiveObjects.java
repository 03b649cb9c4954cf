package com.atlassian.activeobjects.external;

import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.java.ao.DBParam;
import net.java.ao.EntityManager;
import net.java.ao.Query;
import net.java.ao.RawEntity;

/**
 * Stand-in for the host's API: hands each call on to net.java.ao's EntityManager over the database
 * at the given JDBC URL, and creates the table of an entity class on its first use. Database
 * failures come out as IllegalStateException.
 */
public class ActiveObjects {

	private final EntityManager entityManager;
	private final Set<Class<?>> migrated = ConcurrentHashMap.newKeySet();

	public ActiveObjects(String databaseUrl) {
		entityManager = new EntityManager(databaseUrl, "sa", "");
	}

	private void migrate(Class<? extends RawEntity<?>> type) throws SQLException {
		if (migrated.add(type)) {
			entityManager.migrate(type);
		}
	}

	public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
		try {
			migrate(type);
			return entityManager.create(type, params);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public void delete(RawEntity<?>... entities) {
		try {
			entityManager.delete(entities);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
		try {
			migrate(type);
			return entityManager.find(type, query);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public <K> int count(Class<? extends RawEntity<K>> type) {
		return count(type, Query.select());
	}

	public <K> int count(Class<? extends RawEntity<K>> type, Query query) {
		try {
			migrate(type);
			return entityManager.count(type, query);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
