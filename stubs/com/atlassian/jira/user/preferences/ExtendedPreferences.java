package com.atlassian.jira.user.preferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's API: one user's preferences as text by key.
 */
public class ExtendedPreferences {

	private final Map<String, String> texts = new ConcurrentHashMap<String, String>();

	public void setText(String key, String value) {
		texts.put(key, value);
	}

	public String getText(String key) {
		return texts.get(key);
	}
}
