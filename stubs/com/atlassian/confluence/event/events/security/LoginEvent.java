package com.atlassian.confluence.event.events.security;

/**
 * Stand-in for the host's API: published by the host each time a user logs in.
 */
public class LoginEvent {

	private final String sessionId;

	public LoginEvent(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
