package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;

/**
 * Stand-in for the host's API: one plugin licence. getError is defined when the licence carries an
 * error message.
 */
public interface PluginLicense {
	boolean isValid();

	boolean isActive();

	Option<String> getError();
}
