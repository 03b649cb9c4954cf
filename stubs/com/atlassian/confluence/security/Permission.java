package com.atlassian.confluence.security;

/**
 * Stand-in for the host's API: what a user may do with a page.
 */
public enum Permission {
	EDIT
}
