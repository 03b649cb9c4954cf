package com.valnovia.utils;

import com.atlassian.confluence.languages.LocaleManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.sal.api.component.ComponentLocator;

import java.util.Locale;

public class UserUtils {

	// Languages
	public static final String LANG_ENGLISH = "en";
	/**
	 * These are bare language codes that can be compared with getSelectedLanguage.
	 */
	public static final String LANG_ARABIC = "ar";
	
	/**
	 * Return Locale Manager
	 * 
	 * @return Locale Manager instance
	 */
	public static LocaleManager getLocaleManager() {
		return ComponentLocator.getComponent(LocaleManager.class);
	}

	/**
	 * Returns current logged in user object
	 * 
	 * @return current logged in user object
	 */
	public static ConfluenceUser getCurrentConfluenceUser() {
		return AuthenticatedUserThreadLocal.get();
	}

	/**
	 * Returns current logged in user locale
	 * 
	 * @return user Locale
	 */
	public static Locale getCurrentUserLocale() {
		return UserUtils.getLocaleManager().getLocale(AuthenticatedUserThreadLocal.getUser());
	}

	/**
	 * Returns the language of the current logged in user's locale
	 * 
	 * @return selected Language
	 */
	public static String getSelectedLanguage() {
		// This returns only the language code, such as "ar", which matches LANG_ARABIC and carries
		// no country part.
		return UserUtils.getCurrentUserLocale().getLanguage();
	}
}
