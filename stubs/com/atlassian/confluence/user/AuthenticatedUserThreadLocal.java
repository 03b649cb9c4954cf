package com.atlassian.confluence.user;

/**
 * Stand-in for the host's API: the user of the request this thread serves, set by the host; null
 * when nobody is logged in.
 */
public class AuthenticatedUserThreadLocal {

	private static final ThreadLocal<ConfluenceUser> user = new ThreadLocal<ConfluenceUser>();

	public static void set(ConfluenceUser currentUser) {
		user.set(currentUser);
	}

	public static ConfluenceUser get() {
		return user.get();
	}

	public static ConfluenceUser getUser() {
		return user.get();
	}
}
