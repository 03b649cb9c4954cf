package com.atlassian.jira.web;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the host's API: the HTTP request this thread serves, set by the host.
 */
public class ExecutingHttpRequest {

	private static final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();

	public static void set(HttpServletRequest currentRequest) {
		request.set(currentRequest);
	}

	public static HttpServletRequest get() {
		return request.get();
	}
}
