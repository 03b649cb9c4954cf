package com.atlassian.jira.user.preferences;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's API: keeps the preferences of each user while the host runs.
 */
public class UserPreferencesManager {

	private final Map<ApplicationUser, ExtendedPreferences> preferences = new ConcurrentHashMap<ApplicationUser, ExtendedPreferences>();

	public ExtendedPreferences getExtendedPreferences(ApplicationUser user) {
		return preferences.computeIfAbsent(user, key -> new ExtendedPreferences());
	}
}
