package com.atlassian.confluence.user;

/**
 * Stand-in for the host's API: a logged-in user.
 */
public interface ConfluenceUser {
	String getName();
}
