package com.atlassian.confluence.security;

import com.atlassian.confluence.user.ConfluenceUser;

/**
 * Stand-in for the host's API: page permissions. The example host keeps no page restrictions, so a
 * logged-in user may edit every page and a visitor who is not logged in (null user) none.
 */
public class PermissionManager {

	public boolean hasPermission(ConfluenceUser user, Permission permission, Object target) {
		return user != null;
	}
}
