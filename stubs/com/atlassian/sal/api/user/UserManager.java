package com.atlassian.sal.api.user;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import host.ExampleHost;

/**
 * Stand-in for the host's API: the user that the host's login page put in the HTTP session, and the
 * system administrators named by the setting host.admins (comma-separated).
 */
public class UserManager {

	public String getRemoteUsername(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		return session == null ? null : (String) session.getAttribute(ExampleHost.SESSION_USER);
	}

	public boolean isSystemAdmin(String username) {
		return Arrays.asList(ExampleHost.setting("admins", "admin").split(",")).contains(username);
	}
}
