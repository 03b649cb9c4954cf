package com.atlassian.confluence.themes;

/**
 * Stand-in for the host's API: records the key of the global theme. The example host has no themes
 * to draw.
 */
public class ThemeManager {

	private volatile String globalThemeKey;

	public void setGlobalTheme(String themeKey) {
		globalThemeKey = themeKey;
	}
}
