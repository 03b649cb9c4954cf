package com.atlassian.confluence.util;

import host.ExampleHost;

/**
 * Stand-in for the host's API: the host's version number (setting host.version) and its global
 * settings: the base URL and the default locale (setting host.locale).
 */
public class GeneralUtil {

	public static String getVersionNumber() {
		return ExampleHost.setting("version", "8.5.0");
	}

	public static Settings getGlobalSettings() {
		return new Settings();
	}

	public static class Settings {
		public String getBaseUrl() {
			return ExampleHost.baseUrl();
		}

		public String getGlobalDefaultLocale() {
			return ExampleHost.setting("locale", "en");
		}
	}
}
