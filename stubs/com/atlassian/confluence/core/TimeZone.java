package com.atlassian.confluence.core;

/**
 * Stand-in for the host's API: a time zone by its id, wrapping java.util.TimeZone.
 */
public class TimeZone {

	private final java.util.TimeZone wrappedTimeZone;

	private TimeZone(java.util.TimeZone wrappedTimeZone) {
		this.wrappedTimeZone = wrappedTimeZone;
	}

	public static TimeZone getInstance(String id) {
		return new TimeZone(java.util.TimeZone.getTimeZone(id));
	}

	public java.util.TimeZone getWrappedTimeZone() {
		return wrappedTimeZone;
	}
}
