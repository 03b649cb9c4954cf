package com.atlassian.sal.api.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's API: the host's service registry. The example host registers each
 * service under its type; getComponent gives it, or null when none is registered.
 */
public class ComponentLocator {

	private static final Map<Class<?>, Object> components = new ConcurrentHashMap<Class<?>, Object>();

	public static <T> void register(Class<T> type, T component) {
		components.put(type, component);
	}

	public static <T> T getComponent(Class<T> type) {
		return type.cast(components.get(type));
	}
}
