package com.valnovia.utils;

import com.atlassian.conf.logger.ISLogger;
import com.atlassian.confluence.util.GeneralUtil;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.preferences.ExtendedPreferences;
import com.atlassian.jira.user.preferences.UserPreferencesManager;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.sal.api.component.ComponentLocator;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.commons.lang.LocaleUtils;

public class JiraUtils {

	/**
	 * Everything from the first character that is neither a digit nor a dot, such as "-SNAPSHOT".
	 */
	private static final String VERSION_QUALIFIER = "[^0-9.].*";

	/**
	 * Determines whether the current plugin version is greater than or equal
	 * to the given version or not
	 * 
	 * @param thisVersion
	 *            the input version to be checked
	 * @return true if the current plugin version is greater than or equal to
	 *         the given version
	 */
	public static boolean isGreaterThanOrEqualTo_Plugin(String thisVersion) {
		boolean isGreaterThanOrEqualToCurrentVersion = false;

		try {
			// A qualifier such as "-SNAPSHOT" is dropped, missing parts stay 0 and a fourth part is
			// ignored, so "2" equals "2.0.0".
			String currentVersionNumber = getPluginVersion().replaceFirst(VERSION_QUALIFIER, "");
			String[] currentVersionNumbers = { "0", "0", "0" };
			int currentVersionIndex = 0;

			StringTokenizer currentVersionStringTokenizer = new StringTokenizer(currentVersionNumber, ".");
			while (currentVersionStringTokenizer.hasMoreTokens() && currentVersionIndex < 3) {
				currentVersionNumbers[currentVersionIndex] = currentVersionStringTokenizer.nextToken();
				currentVersionIndex++;
			}

			int firstCurrentVersionNumber = Integer.valueOf(currentVersionNumbers[0]);
			int secondCurrentVersionNumber = Integer.valueOf(currentVersionNumbers[1]);
			int thirdCurrentVersionNumber = Integer.valueOf(currentVersionNumbers[2]);

			String[] thisVersionNumbers = { "0", "0", "0" };
			int thisVersionIndex = 0;

			StringTokenizer thisVersionStringTokenizer = new StringTokenizer(thisVersion.replaceFirst(VERSION_QUALIFIER, ""), ".");
			while (thisVersionStringTokenizer.hasMoreTokens() && thisVersionIndex < 3) {
				thisVersionNumbers[thisVersionIndex] = thisVersionStringTokenizer.nextToken();
				thisVersionIndex++;
			}

			int thisFirstVersionNumber = Integer.valueOf(thisVersionNumbers[0]);
			int thisSecondVersionNumber = Integer.valueOf(thisVersionNumbers[1]);
			int thisThirdVersionNumber = Integer.valueOf(thisVersionNumbers[2]);

			// This is true when major is greater, or major is equal and minor is greater, or major
			// is equal and both minor and patch are not lower. For example, 2.1.0 against 2.0.5
			// gives true.
			if (firstCurrentVersionNumber > thisFirstVersionNumber //
					|| (firstCurrentVersionNumber == thisFirstVersionNumber //
							&& secondCurrentVersionNumber > thisSecondVersionNumber)//
					|| (firstCurrentVersionNumber == thisFirstVersionNumber //
							&& secondCurrentVersionNumber >= thisSecondVersionNumber//
							&& thirdCurrentVersionNumber >= thisThirdVersionNumber)) {
				isGreaterThanOrEqualToCurrentVersion = true;
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}

		return isGreaterThanOrEqualToCurrentVersion;
	}
	
	/**
	 * Determines whether the first version is greater than or equal to the
	 * second version or not
	 * 
	 * @param pluginVersion
	 *            the version to be compared
	 * @param thisVersion
	 *            the version to compare against
	 * @return true if pluginVersion is greater than or equal to thisVersion
	 */
	public static boolean isGreaterThanOrEqualTo(String pluginVersion, String thisVersion) {
		boolean isGreaterThanOrEqualToCurrentVersion = false;

		try {
			// Both versions need a '.', otherwise the result is false.
			if(pluginVersion != null && thisVersion != null 
					&& pluginVersion.contains(".") && thisVersion.contains(".")) {
				// Only the leading digits and dots are compared, so "8.5.0-m12" compares as 8.5.0.
				pluginVersion = pluginVersion.replaceFirst(VERSION_QUALIFIER, "");
				thisVersion = thisVersion.replaceFirst(VERSION_QUALIFIER, "");
				
				StringTokenizer pluginVersionStringTokenizer = new StringTokenizer(pluginVersion, ".");
				int[] pluginVersionNumbersArray = new int[3];
				for(int pluginVersionIndex = 0 ; pluginVersionStringTokenizer.hasMoreTokens() && pluginVersionIndex < 3 ; pluginVersionIndex++) {
					pluginVersionNumbersArray[pluginVersionIndex] = Integer.valueOf(pluginVersionStringTokenizer.nextToken());
				}
				
				// Parts that are missing stay 0, so "8.1." compares as 8.1.0.
				int[] thisVersionNumbersArray = new int[3];
				StringTokenizer thisVersionStringTokenizer = new StringTokenizer(thisVersion, ".");
				for(int thisVersionIndex = 0 ; thisVersionStringTokenizer.hasMoreTokens() && thisVersionIndex < 3; thisVersionIndex++) {
					thisVersionNumbersArray[thisVersionIndex] = Integer.valueOf(thisVersionStringTokenizer.nextToken());
				}
				
				// The parts are compared major first. A later part only decides the result while
				// every earlier part is equal.
				if(pluginVersionNumbersArray[0] >= thisVersionNumbersArray[0]) {
					isGreaterThanOrEqualToCurrentVersion = true;
				} else {
					isGreaterThanOrEqualToCurrentVersion = false;
				}
				
				if(isGreaterThanOrEqualToCurrentVersion && pluginVersionNumbersArray[0] == thisVersionNumbersArray[0]) {
					if(pluginVersionNumbersArray[1] >= thisVersionNumbersArray[1]) {
						isGreaterThanOrEqualToCurrentVersion = true;
					} else {
						isGreaterThanOrEqualToCurrentVersion = false;
					}
				}
				
				if(isGreaterThanOrEqualToCurrentVersion && pluginVersionNumbersArray[0] == thisVersionNumbersArray[0]
						&& pluginVersionNumbersArray[1] == thisVersionNumbersArray[1]) {
					if(pluginVersionNumbersArray[2] >= thisVersionNumbersArray[2]) {
						isGreaterThanOrEqualToCurrentVersion = true;
					} else {
						isGreaterThanOrEqualToCurrentVersion = false;
					}
				} 
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}

		return isGreaterThanOrEqualToCurrentVersion;
	}

	/**
	 * Return the current user's current date considering the current user's
	 * time
	 * 
	 * @return the current user's current date and time
	 */
	public static Date getUserCurrentDateTime(ApplicationUser applicationUser) {
		Calendar calendar = Calendar.getInstance(getCurrentUserTimeZone(applicationUser), getUserLocale(applicationUser));
		// getTime is the same instant whatever the zone. The conversion shifts only the wall
		// clock.
		return ISUtilities.convertDateToCertainTimeZone(calendar.getTime(), getCurrentUserTimeZone(applicationUser));
	}

	/**
	 * Returns the global default locale
	 * 
	 * @return the global default Locale
	 */
	public static Locale getUserLocale(ApplicationUser applicationUser) {
		// The user argument is ignored. A global setting such as "en_GB" gives language and country.
		String defaultLocale = GeneralUtil.getGlobalSettings().getGlobalDefaultLocale();
		return LocaleUtils.toLocale(defaultLocale);
	}

	/**
	 * Returns the current logged in user time zone
	 * 
	 * @return current time zone
	 */
	public static TimeZone getCurrentUserTimeZone(ApplicationUser applicationUser) {
		try {
			UserPreferencesManager userPreferencesManager = ComponentLocator.getComponent(UserPreferencesManager.class);
			ExtendedPreferences extPref = userPreferencesManager.getExtendedPreferences(applicationUser);

			// The user's zone ID is read from extended preferences under this key.
			String userTimeZone = extPref.getText("jira.user.timezone");

			com.atlassian.confluence.core.TimeZone timeZone = com.atlassian.confluence.core.TimeZone.getInstance(userTimeZone);
			return timeZone.getWrappedTimeZone();
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}

		// This is reached only on failure, and it yields the server's time zone.
		return TimeZone.getDefault();
	}

	/**
	 * Returns plugin version
	 *
	 * @return the plugin version
	 */
	public static String getPluginVersion() {
		PluginAccessor pluginAccessor = ComponentLocator.getComponent(PluginAccessor.class);
		// This version string feeds isGreaterThanOrEqualTo_Plugin, which expects numeric
		// dot-separated parts.
		return pluginAccessor.getPlugin("com.valnovia.confluence.arabic-for-confluence").getPluginInformation().getVersion();
	}

	/**
	 * Determines the version number of Confluence being run
	 * 
	 * @return the version number
	 */
	public static String getJiraVersionNumber() {
		return GeneralUtil.getVersionNumber();
	}

	/**
	 * Determines the name of the operating system of the server being used.
	 * 
	 * @return the operating system name in lower case
	 */
	public static String getOperatingSystem() {
		return System.getProperty("os.name").toLowerCase();
	}

	/**
	 * Determines the architecture used by the operating system.
	 * 
	 * @return the architecture values can be ("x86", "amd64")
	 */
	public static String getOperatingSystemArch() {
		return System.getProperty("os.arch");
	}

	/**
	 * Determines the home download directory using getting the user home
	 * directory and adding "/Downloads"
	 * 
	 * @return the home download directory
	 */
	public static String getHomeDownloadDirectory() {
		String userHomeDirectory = System.getProperty("user.home").concat(File.separator);
		// "/home/u" becomes "/home/u/Downloads/", always with a trailing separator.
		return userHomeDirectory.concat("Downloads").concat(File.separator);
	}

	/**
	 * Determine the Jira home directory
	 * 
	 * @return the Jira home Directory
	 */
	public static String getJiraHomeDirectory() {
		// This is the JVM working directory.
		return System.getProperty("user.dir");
	}
	
	/**
	 * Determine whether Jira is greater than or equals to 8.0.0 or not
	 * 
	 * @return true if the current Jira version is >= 8.0.0, false otherwise
	 */
	public static boolean isJiraEightOrGreater() {
		return JiraUtils.isGreaterThanOrEqualTo(JiraUtils.getJiraVersionNumber(), "8.0.0");
	}

}
