package com.atlassian.jira.timezone;

/**
 * Stand-in for the host's API: a time zone by its id.
 */
public interface TimeZoneInfo {
	String getTimeZoneId();
}
