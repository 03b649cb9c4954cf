package com.atlassian.confluence.languages;

import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.util.GeneralUtil;
import com.atlassian.jira.web.ExecutingHttpRequest;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the host's API: the locale of the current request (its Accept-Language header),
 * else the global default locale.
 */
public class LocaleManager {

	public Locale getLocale(ConfluenceUser user) {
		HttpServletRequest request = ExecutingHttpRequest.get();
		if (request != null && request.getHeader("Accept-Language") != null) {
			return request.getLocale();
		}
		return new Locale(GeneralUtil.getGlobalSettings().getGlobalDefaultLocale());
	}
}
