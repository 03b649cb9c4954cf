package com.atlassian.jira.component;

import com.atlassian.sal.api.component.ComponentLocator;

/**
 * Stand-in for the host's API: the same service registry as ComponentLocator.
 */
public class ComponentAccessor {

	public static <T> T getOSGiComponentInstanceOfType(Class<T> type) {
		return ComponentLocator.getComponent(type);
	}
}
